/*
 * Shows a swipeable series of entries from one SQLite table, one entry per page. onCreate builds
 * the ordered ID list from intent extras and picks the start page. MyPagesAdapter then builds each
 * page on demand: it queries the full row and fills text, images and audio from the app's assets,
 * plus criteria, region maps and credits. The favourite toggle writes to several database files.
 * The language and cross-link buttons restart this activity with a different database or row. The
 * activity shares several pieces of state between its parts: the ID list, the accumulated IN
 * clause, the credit URLs set by the credits panels, and one MediaPlayer that onDestroy releases.
 */
package ch.ixrotia.natureas;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class ViewActivity extends AppCompatActivity {
    /**
     * Row IDs in display order, one per page, filled once in onCreate; getCount returns its
     * length, so it must be set before the adapter is attached.
     */
    String[] pageData;
    /**
     * One-based page numbers parallel to pageData (pageDataPos[i] is i + 1). Pages use them to
     * hide the previous button on the first page and the next button on the last.
     */
    int[] pageDataPos;
    /**
     * Taken from the system service in onCreate before the adapter is attached, because
     * instantiateItem inflates every page with it.
     */
    LayoutInflater inflater;
    /**
     * URL opened by the origin line of the credits panel. It is assigned by whichever credits
     * listener ran last, on any page, and read only when the line is clicked.
     */
    String txtH;
    /**
     * URL opened by the licence line; assigned like txtH by the sound or text credits listener.
     */
    String txtL;
    /**
     * URL opened by the author line; assigned like txtH by the sound or text credits listener.
     */
    String txtA;
    /**
     * Language code whose database file is resName + "_" + code + ".db", except "en", which maps
     * to resName + ".db". When the preference is unset the code is empty, which gives resName +
     * "_.db".
     */
    String langPref1;
    /**
     * Second language code, mapped to a file name the same way as langPref1; the language button
     * switches between the two.
     */
    String langPref2;
    /**
     * Only "white" and "dark" change page backgrounds; any other value, including the empty
     * default, keeps the layout's own colours.
     */
    String lmlBackcolor;

    /**
     * One player for the whole activity, shared by every page. A new one replaces the old on each
     * play, scrolling stops it, and onDestroy releases it.
     */
    MediaPlayer mediaPlayer;
    private Locale myLocale;
    /**
     * The pager is kept in a field so the previous/next buttons, the page audio listeners and
     * destroyItem can reach it.
     */
    ViewPager vp;

    /**
     * The opening of an SQL IN clause. onCreate appends ",'id'" for each loaded row, and the
     * listeners add the closing ")" when passing it on. For IDs 5 and 9 this yields WHERE ID IN
     * ('0','5','9'). The leading '0' keeps the clause valid even when no IDs are appended.
     */
    String newselectString = "WHERE ID IN ('0'";
    /**
     * Search term to highlight. It is taken from the intent when a page is built with a non-empty
     * term, and forwarded to restarted instances so the highlighting survives a language switch or
     * cross-link.
     */
    String fullText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applies the stored locale to the base resources before setContentView, so the layout and
        // every string looked up afterwards use the chosen language.
        loadLocale();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);

        final TextView textViewMy2 = findViewById(R.id.textMy2);
        // Opens the rating link, built from app_bewertenlink plus "my", in whichever app handles
        // ACTION_VIEW for that URI.
        textViewMy2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.app_bewertenlink) + "my"));
                startActivity(intent);
            }
        });

        // Preferences are read once here, and every page uses these values, so a change only shows
        // in a newly created activity.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ViewActivity.this);
        langPref1 =  sharedPreferences.getString("langPref1", "");
        langPref2 =  sharedPreferences.getString("langPref2", "");
        lmlBackcolor =  sharedPreferences.getString("lmlBackcolor", "");

        // resName serves as the table name and as the prefix for asset files and string resources.
        // databaseName is the file queried. selectString is a WHERE clause appended verbatim.
        // myPosition is the start page, defaulting to 0, and is overridden when myID or myQL
        // matches a row.
        String resName = getIntent().getStringExtra("resName");
        String databaseName = getIntent().getStringExtra("databaseName");
        String selectString = getIntent().getStringExtra("selectString");
        int myPosition = getIntent().getIntExtra("myPosition", 0);
        final String myID = getIntent().getStringExtra("myID");
        final String myQL = getIntent().getStringExtra("myQL");

        // Present only when this activity relaunched itself from the language or cross-link
        // button. It then replaces the caller's selection with the closed IN list of the previous
        // instance.
        String newselectString2 = getIntent().getStringExtra("newselectString");

        if (newselectString2 != null) {
            selectString = newselectString2;
        }

        // For a cross-link, the named row is added with OR, so the target appears even if it was
        // not in the previous list. Single quotes are doubled as SQL string literals require, so
        // it's becomes it''s.
        if (newselectString2 != null && myQL != null) {
            selectString = newselectString2 + " OR IName = '"
                    + getIntent().getStringExtra("myQL").replace("'", "''") + "'";
        }

        List<String> list = new ArrayList<>();
        // Loop counter, reused below to fill pageDataPos.
        int i = 0;

        SQLiteDatabase mydatabase = openOrCreateDatabase(databaseName, MODE_PRIVATE, null);

        // COLLATE LOCALIZED orders names by locale-aware rules rather than raw byte order. This
        // order becomes the page order, and myPosition is an index into it.
        Cursor cursor = mydatabase.rawQuery("SELECT ID, IName FROM " + resName + " " + selectString + " ORDER BY IName COLLATE LOCALIZED ASC"
                ,null);

        cursor.moveToFirst();
        // Starts at -1 and is incremented before each comparison, so it equals the 0-based index
        // of the current row. When several rows match, the last one wins, because each match
        // overwrites myPosition.
        int myPosition2 = -1;
        while (!cursor.isAfterLast()) {
            list.add(cursor.getString(cursor.getColumnIndexOrThrow("ID")));
            newselectString = newselectString + ",'" + cursor.getString(cursor.getColumnIndexOrThrow("ID")) + "'";
            // myQL takes precedence over myID. When neither is set the intent's myPosition is
            // kept, and when nothing matches myPosition also keeps its incoming value.
            if (myQL != null) {
                myPosition2++;
                if (myQL.equals(cursor.getString(cursor.getColumnIndexOrThrow("IName")))) {
                    myPosition = myPosition2;
                }
            } else if (myID != null) {
                myPosition2++;
                if (myID.equals(cursor.getString(cursor.getColumnIndexOrThrow("ID")))) {
                    myPosition = myPosition2;
                }
            }

            cursor.moveToNext();
        }
        // Both are closed before the adapter is created; each page opens the database again for
        // its own row.
        cursor.close();
        mydatabase.close();

        pageData = list.toArray(new String[list.size()]);
        pageDataPos = new int[list.size()];
        // pageDataPos[i] = i + 1, so for three pages it holds 1, 2, 3.
        for (i = 0;i < pageData.length;i++) {
            // hier wird Array gefüllt (bestimmte Daten)
            pageDataPos[i] = i + 1;
        }

        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        vp = findViewById(R.id.viewPager);
        // The adapter is created only after pageData and inflater are set, because both getCount
        // and instantiateItem read them.
        MyPagesAdapter adapter = new MyPagesAdapter();
        vp.setAdapter(adapter);

        // Jumps to the page found above, so the requested entry is shown first instead of the
        // first entry alphabetically.
        vp.setCurrentItem(myPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops only an active player, but releases any existing one, so its native resources are
        // freed even when playback had already been stopped by scrolling.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop(); // Sound stoppen bei Activity beenden
        }
        if (mediaPlayer != null) mediaPlayer.release();
    }

    public void loadLocale()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ViewActivity.this);
        // "langPref" selects the interface language and is separate from langPref1/langPref2,
        // which select database files. An empty value leaves the system locale in place.
        String language = prefs.getString("langPref", "");
        changeLocale(language);
    }

    public void changeLocale(String lang)
    {
        // An empty code returns at once, keeping both the default locale and the resources
        // unchanged.
        if(lang.equalsIgnoreCase(""))
            return;
        myLocale = new Locale(lang);
        // Also changes the JVM default locale, which affects later locale-dependent formatting and
        // string case operations.
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.setLocale(myLocale);
        // A fresh Configuration starts from defaults, so the current font scale is copied across.
        // Without this, the user's font size setting would be lost when the locale is applied.
        config.fontScale = getResources().getConfiguration().fontScale;
        // Updating the base context's resources is what makes later getString calls and layout
        // inflation in this activity use the new locale.
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

    }

    /**
     * Builds each page from scratch, with no view recycling. Every page runs its own query, reads
     * its assets, wires its own listeners and registers a page-change listener on the pager.
     */
    class MyPagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageData.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent; the view is attached to the container only after it is
            // fully wired.
            View view = inflater.inflate(R.layout.view_viewpage, null);

            String resName = getIntent().getStringExtra("resName");
            String databaseName = getIntent().getStringExtra("databaseName");

            // prefix names string resources and imgName names image assets. For resName "abc" and
            // ID 17, the images are img/abc_171.jpg, img/abc_172.jpg and img/abc_173.jpg, and the
            // audio is aud/aud_abc_171.mp3.
            final String prefix = resName + "_";
            final String imgName = resName + "_";
            final String imgNameAud = "aud_" + resName + "_";

            TextView textName = view.findViewById(R.id.textName);
            TextView textWName = view.findViewById(R.id.textWName);
            TextView textGruppe = view.findViewById(R.id.textGruppe);
            final TextView txtLink = view.findViewById(R.id.btnLink);
            final ImageView imgViewButton1 = view.findViewById(R.id.imageView1);
            final ImageView imgViewButton2 = view.findViewById(R.id.imageView2);
            final ImageView imgViewButton3 = view.findViewById(R.id.imageView3);
            final TextView txtText = view.findViewById(R.id.textText);
            final TextView txtSCredits = view.findViewById(R.id.textSCredits);
            final TextView txtHerkunft = view.findViewById(R.id.textHerkunft);
            final TextView txtLizenz = view.findViewById(R.id.textLizenz);
            final TextView txtAuthor = view.findViewById(R.id.textAuthor);
            final TextView txtCriteria = view.findViewById(R.id.textKriterien);

            // The database the chain of language switches started from. On a first launch no store
            // is passed, so the current database and the databaseLang extra take that role.
            String databaseNameStore = getIntent().getStringExtra("databaseNameStore");
            String databaseLangStore = getIntent().getStringExtra("databaseLangStore");
            if (databaseNameStore == null) {
                databaseLangStore = getIntent().getStringExtra("databaseLang");
                databaseNameStore = databaseName;
            }

            // With langPref1 "de" this gives abc_de.db; with "en" it gives the base file abc.db.
            String langDB1 = resName + "_" + langPref1 + ".db";
            if (langPref1.equals("en")) {
                langDB1 = resName + ".db";
            }

            String langDB2 = resName + "_" + langPref2 + ".db";
            if (langPref2.equals("en")) {
                langDB2 = resName + ".db";
            }

            ImageView imgBtnLanguage = view.findViewById(R.id.btnLanguage);
            // The icon shows the language the button will switch to. When viewing the store
            // database it offers langPref2, or langPref1 if the store already is the langPref2
            // file. When viewing any other database it offers the store's language, leading back
            // there.
            if (databaseName.equals(databaseNameStore)) {
                if (!langDB2.equals(databaseNameStore)) {
                    imgBtnLanguage.setImageResource(getResources().getIdentifier("ic_" + langPref2 + "_language", "drawable", getPackageName()));
                } else {
                    imgBtnLanguage.setImageResource(getResources().getIdentifier("ic_" + langPref1 + "_language", "drawable", getPackageName()));
                }
            } else {
                imgBtnLanguage.setImageResource(getResources().getIdentifier("ic_" + databaseLangStore + "_language", "drawable", getPackageName()));
            }


            // The ID comes from pageData, so this query selects the one row for this page.
            final String selectString = "WHERE ID = '" + pageData[position] + "'";

            SQLiteDatabase mydatabase = openOrCreateDatabase(databaseName, MODE_PRIVATE, null);

            Cursor cursor = mydatabase.rawQuery("SELECT * FROM " + resName + " " + selectString
                    ,null);
            // Runs once per row with this ID. If no row has the ID, the loop body is skipped and
            // the page keeps its inflated layout with no data or listeners.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                textName.setText(cursor.getString(cursor.getColumnIndexOrThrow("IName")));
                textWName.setText (cursor.getString(cursor.getColumnIndexOrThrow("IWName")));
                textGruppe.setText (cursor.getString(cursor.getColumnIndexOrThrow("IGruppe")));
                final String DBID = cursor.getString(cursor.getColumnIndexOrThrow("ID"));

                final ImageView imgBtnMerken = view.findViewById(R.id.btnMerken);
                // Only the exact text "True" counts as a favourite. The view tag mirrors the
                // current state, so the click handler can toggle without querying again.
                final String MerkenIn = cursor.getString(cursor.getColumnIndexOrThrow("IMerken"));
                if (MerkenIn.equals("True")) {
                    imgBtnMerken.setImageResource(R.drawable.ic_favorite);
                    imgBtnMerken.setTag("True");
                } else {
                    imgBtnMerken.setImageResource(R.drawable.ic_favorite_border);
                    imgBtnMerken.setTag("");
                }

                // Final copies so the anonymous listeners below can capture these locals.
                final String databaseNameStore2 = databaseNameStore;
                final String langDB1L = langDB1;
                final String langDB2L = langDB2;

                // Toggle the favourite flag in every database copy of this entry
                View.OnClickListener merkenListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing writes the empty string to every copy of the row. The base
                        // resName + ".db" is updated in every case, and each language file only
                        // when its code is not "en", because "en" is the base file. The store file
                        // is updated only if it differs from all three, which avoids a double
                        // write. Example: with langPref1 "de", langPref2 "en" and store abc_fr.db,
                        // the writes go to abc.db, abc_de.db and abc_fr.db.
                        if (String.valueOf(imgBtnMerken.getTag()).equals("True")) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("IMerken", "");

                            SQLiteDatabase mydatabase = openOrCreateDatabase(resName + ".db", MODE_PRIVATE, null);
                            mydatabase.update(resName, contentValues, "ID='" + DBID + "'", null);
                            mydatabase.close();
                            if (!langPref1.equals("en")) {
                                mydatabase = openOrCreateDatabase(langDB1L, MODE_PRIVATE, null);
                                mydatabase.update(resName, contentValues, "ID='" + DBID + "'", null);
                                mydatabase.close();
                            }
                            if (!langPref2.equals("en")) {
                                mydatabase = openOrCreateDatabase(langDB2L, MODE_PRIVATE, null);
                                mydatabase.update(resName, contentValues, "ID='" + DBID + "'", null);
                                mydatabase.close();
                            }
                            if (!databaseNameStore2.equals(langDB1L) && !databaseNameStore2.equals(langDB2L) && !databaseNameStore2.equals(resName + ".db")) {
                                mydatabase = openOrCreateDatabase(databaseNameStore2, MODE_PRIVATE, null);
                                mydatabase.update(resName, contentValues, "ID='" + DBID + "'", null);
                                mydatabase.close();
                            }
                            // Only the icon and tag change here; the page's cursor data is not
                            // re-read, so the tag is the sole record of the new state on this
                            // page.
                            imgBtnMerken.setImageResource(R.drawable.ic_favorite_border);
                            imgBtnMerken.setTag("");
                        } else {
                            // Mirror of the branch above: writes "True" to the same set of
                            // database files and switches the icon to the filled state.
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("IMerken", "True");

                            SQLiteDatabase mydatabase = openOrCreateDatabase(resName + ".db", MODE_PRIVATE, null);
                            mydatabase.update(resName, contentValues, "ID='" + DBID + "'", null);
                            mydatabase.close();
                            if (!langPref1.equals("en")) {
                                mydatabase = openOrCreateDatabase(langDB1L, MODE_PRIVATE, null);
                                mydatabase.update(resName, contentValues, "ID='" + DBID + "'", null);
                                mydatabase.close();
                            }
                            if (!langPref2.equals("en")) {
                                mydatabase = openOrCreateDatabase(langDB2L, MODE_PRIVATE, null);
                                mydatabase.update(resName, contentValues, "ID='" + DBID + "'", null);
                                mydatabase.close();
                            }
                            if (!databaseNameStore2.equals(langDB1L) && !databaseNameStore2.equals(langDB2L) && !databaseNameStore2.equals(resName + ".db")) {
                                mydatabase = openOrCreateDatabase(databaseNameStore2, MODE_PRIVATE, null);
                                mydatabase.update(resName, contentValues, "ID='" + DBID + "'", null);
                                mydatabase.close();
                            }
                            imgBtnMerken.setImageResource(R.drawable.ic_favorite);
                            imgBtnMerken.setTag("True");
                        }
                    }
                };
                imgBtnMerken.setOnClickListener(merkenListener);

                ImageView imgBtnWarning = view.findViewById(R.id.btnWarning);
                // The warning icon stays visible only when this column holds text.
                final String iGiftig = cursor.getString(cursor.getColumnIndexOrThrow("IGiftig"));
                if (iGiftig.equals("")) {
                    imgBtnWarning.setVisibility(View.GONE);
                }

                // The link label comes from a fixed resource; the row only decides whether the
                // link is shown and which URI it opens.
                final String iLink = cursor.getString(cursor.getColumnIndexOrThrow("ILink"));
                txtLink.setText(getResources().getString(R.string.Blink));
                if (iLink.equals("")) {
                    txtLink.setVisibility(View.GONE);
                }

                // Candidate names only; an image counts as present only if its asset both opens
                // and decodes.
                String imgNameExist1 = imgName + cursor.getString(cursor.getColumnIndexOrThrow("ID")) + "1.jpg";
                String imgNameExist2 = imgName + cursor.getString(cursor.getColumnIndexOrThrow("ID")) + "2.jpg";
                String imgNameExist3 = imgName + cursor.getString(cursor.getColumnIndexOrThrow("ID")) + "3.jpg";

                Context context = null;
                try {
                    // Assets are read through a context for this app's own package, created here
                    // once per row.
                    context=createPackageContext(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                AssetManager assetManager=context.getAssets();

                // Each open failure is caught and leaves the stream null.
                // BitmapFactory.decodeStream returns null for a null stream, which the checks
                // below treat as a missing image.
                InputStream is1 = null;
                try {
                    is1 = assetManager.open("img/" + imgNameExist1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                InputStream is2 = null;
                try {
                    is2 = assetManager.open("img/" + imgNameExist2);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                InputStream is3 = null;
                try {
                    is3 = assetManager.open("img/" + imgNameExist3);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The sample size shrinks each decoded dimension to save memory. It is set to 2
                // for the first image, and then 3 is set once and reused for both the second and
                // third.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize=2;
                Bitmap bitmap = BitmapFactory.decodeStream(is1,null,options);
                if (bitmap == null) {
                    imgViewButton1.setVisibility(View.GONE);
                    // Blanking the name means the image viewer receives an empty name for any
                    // image that did not load.
                    imgNameExist1 = "";
                } else {
                    imgViewButton1.setImageBitmap(bitmap);
                }

                options.inSampleSize=3;
                bitmap = BitmapFactory.decodeStream(is2,null,options);
                if (bitmap == null) {
                    imgViewButton2.setVisibility(View.GONE);
                    imgNameExist2 = "";
                } else {
                    imgViewButton2.setImageBitmap(bitmap);
                }

                bitmap = BitmapFactory.decodeStream(is3,null,options);
                if (bitmap == null) {
                    imgViewButton3.setVisibility(View.GONE);
                    imgNameExist3 = "";
                } else {
                    imgViewButton3.setImageBitmap(bitmap);
                }
                // Streams are closed only after decoding; streams that never opened are null and
                // are skipped.
                for (InputStream stream : new InputStream[] {is1, is2, is3}) {
                    try {
                        if (stream != null) stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Remove bracketed references, zero-width marks and reference numbers following words
                String replaceText = cursor.getString(cursor.getColumnIndexOrThrow("IText")).replaceAll("\\[[a-\u00fcA-\u00dc_0-9\\.\\* ]+?\\]", "");
                // Drops a zero-width space together with one optional digit just before it, so
                // "leaf3" followed by U+200B becomes "leaf".
                replaceText = replaceText.replaceAll("[0-9]?\u200B", "");
                // Strips reference numbers glued to a word of at least three letters, optionally
                // after one ".", "," and ":". Comma-separated runs are stripped too. For
                // "leaves.12,14", group 1 is "leaves.", group 2 is "12" and group 3 is ",14", and
                // the replacement keeps only "leaves.". Words shorter than three letters keep
                // their digits.
                replaceText = replaceText.replaceAll("([a-\u00fcA-\u00dc\\)\"]{3,}\\.?\\,?\\:?)([0-9]+)((,[0-9]+)+)?", "$1");
                // Bold short title lines that contain one of the configured title words
                String replaceText2 = replaceText.replaceAll("(\r\n\r\n)((?i)(.{0,20}(" + getString(getResources().getIdentifier("app_textTitleBold", "string", getPackageName())) + ").{0,30}))(\r\n)", "$1<b>$2</b>$5");

                // Highlighting runs only when a search term was passed. Pattern.quote makes the
                // term match literally, (?i) ignores case, and $0 wraps each match in a coloured
                // font tag, which is rendered as HTML below.
                if (!getIntent().getStringExtra("fullText").equals("")) {
                    fullText = getIntent().getStringExtra("fullText");
                    replaceText2 = replaceText2.replaceAll("(?i)(" + Pattern.quote(fullText) + ")","<font color=\"#FF4081\">$0</font>");
                }

                final ImageView imgBtnTSize = view.findViewById(R.id.btnTSize);
                // The page's original size in pixels, captured once, as the fixed point the size
                // button toggles around.
                final float TextSize = txtText.getTextSize();

                imgBtnTSize.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles between the original size and 125 percent of it, so 40 px
                        // becomes 50 px and back to 40 px. COMPLEX_UNIT_PX is needed because
                        // getTextSize returns pixels and the default unit would scale the value
                        // again.
                        float size = txtText.getTextSize();

                        if (size == TextSize) {
                            size = TextSize + TextSize / 4;
                        } else {
                            size = TextSize;
                        }

                        txtText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    }
                });

                // Without text the size button has nothing to resize, so it is hidden before the
                // placeholder text is filled in.
                if (replaceText2.equals("")) {
                    imgBtnTSize.setVisibility(View.GONE);
                }

                if (replaceText2.equals("")) {
                    replaceText2 = getResources().getString(R.string.TextNoEntry);
                }

                // Html.fromHtml treats line breaks as plain whitespace, so CRLF pairs must become
                // <br> tags to keep the paragraphs.
                replaceText2 = replaceText2.replaceAll("\r\n", "<br>");

                // FROM_HTML_MODE_LEGACY exists from API 24; older devices use the one-argument
                // overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    txtText.setText(Html.fromHtml(replaceText2,Html.FROM_HTML_MODE_LEGACY));
                } else {
                    txtText.setText(Html.fromHtml(replaceText2));
                 }

                if (replaceText2.equals("")) {
                    txtText.setVisibility(View.GONE);
                }

                // On the first page (number 1) the previous button is hidden. With three pages,
                // position 0 hides previous, and position 2 has number 3, which is not below the
                // length of 3, so it hides next.
                if (pageDataPos[position] <= 1) {
                    view.findViewById(R.id.btnPrevImage).setVisibility(View.GONE);
                }
                view.findViewById(R.id.btnPrevImage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves relative to the pager's current item. The button belongs to the
                        // visible page, so this equals stepping from this page.
                        vp.setCurrentItem(vp.getCurrentItem() - 1);
                    }
                });

                if (pageDataPos[position] >= pageData.length) {
                    view.findViewById(R.id.btnNextImage).setVisibility(View.GONE);
                }
                view.findViewById(R.id.btnNextImage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp.setCurrentItem(vp.getCurrentItem() + 1);
                    }
                });

                // Audio credit columns are copied into finals so the sound credits listener can
                // show them after the cursor is closed.
                final String txtC = cursor.getString(cursor.getColumnIndexOrThrow("IAudio1Nachweis"));
                final String txtSH = cursor.getString(cursor.getColumnIndexOrThrow("IAudio1Herkunft"));
                final String txtSL = cursor.getString(cursor.getColumnIndexOrThrow("IAudio1Lizenz"));
                final String txtSA = cursor.getString(cursor.getColumnIndexOrThrow("IAudio1Urheber"));

                final String txtTH = cursor.getString(cursor.getColumnIndexOrThrow("ITextHerkunft"));
                final String txtTL = cursor.getString(cursor.getColumnIndexOrThrow("ITextLizenz"));
                final String txtTA = cursor.getString(cursor.getColumnIndexOrThrow("ITextAuthor"));

                String Merkmal1 = cursor.getString(cursor.getColumnIndexOrThrow("IMerkmal1"));
                // Cuts from the first ": " to the end of the line, so "shape: round" becomes
                // "shape".
                Merkmal1 = Merkmal1.replaceAll(": .+","");
                // The label resource is looked up by name as resName + "_Bmerkmal1", so every
                // resName used needs its own set of label strings.
                String compMerkmal1 = getResources().getString(getResources().getIdentifier(prefix + "Bmerkmal1", "string", getPackageName()));
                String Criteria = "";
                // Each criterion adds a "label value" line only when its value is non-empty, so
                // with no values txtCriteria is set to an empty string.
                if(!Merkmal1.equals("")) {
                    Criteria = compMerkmal1 + " " + Merkmal1 + System.getProperty("line.separator");
                }

                String Merkmal2 = cursor.getString(cursor.getColumnIndexOrThrow("IMerkmal2"));
                Merkmal2 = Merkmal2.replaceAll(": .+","");
                String compMerkmal2 = getResources().getString(getResources().getIdentifier(prefix + "Bmerkmal2", "string", getPackageName()));
                if(!Merkmal2.equals("")) {
                    Criteria = Criteria + compMerkmal2 + " " +  Merkmal2 + System.getProperty("line.separator");
                }

                String Farbe1 = cursor.getString(cursor.getColumnIndexOrThrow("IFarbe1"));
                String compFarbe1 = getResources().getString(getResources().getIdentifier(prefix + "Bfarbe", "string", getPackageName()));
                if(!Farbe1.equals("")) {
                    Criteria = Criteria + compFarbe1 + " " + Farbe1 + System.getProperty("line.separator");
                }

                // Unlike the first two criteria, this value is shown as stored, without stripping
                // text after a colon.
                String Merkmal3 = cursor.getString(cursor.getColumnIndexOrThrow("IMerkmal3"));
                String compMerkmal3 = getResources().getString(getResources().getIdentifier(prefix + "Bmerkmal3", "string", getPackageName()));
                if(!Merkmal3.equals("")) {
                    Criteria = Criteria + compMerkmal3 + " " + Merkmal3 + System.getProperty("line.separator");
                }

                String Habitat = cursor.getString(cursor.getColumnIndexOrThrow("ILebensraum"));
                String compHabitat = getResources().getString(getResources().getIdentifier(prefix + "Blebensraum", "string", getPackageName()));
                if(!Habitat.equals("")) {
                    Criteria = Criteria + compHabitat + " " + Habitat + System.getProperty("line.separator");
                }

                String Region = cursor.getString(cursor.getColumnIndexOrThrow("IRegion"));
                String compRegion = getResources().getString(getResources().getIdentifier(prefix + "Bregion", "string", getPackageName()));
                if(!Region.equals("")) {
                    Criteria = Criteria + compRegion + " " + Region + System.getProperty("line.separator");
                }
                txtCriteria.setText(Criteria);

                ImageView imgMapNA = view.findViewById(R.id.imgMap1);
                // Each of the six maps uses its variant 2 drawable when the region text contains a
                // keyword and variant 1 otherwise. Both sides are lowercased, so matching ignores
                // case. The tests are plain substring checks, so a short key like "oc" matches
                // anywhere in the text.
                if (Region.toLowerCase().contains("Nor".toLowerCase())) {
                    imgMapNA.setImageResource(R.drawable.mapna2);
                } else {
                    imgMapNA.setImageResource(R.drawable.mapna1);
                }

                ImageView imgMapSA = view.findViewById(R.id.imgMap2);
                if (Region.toLowerCase().contains("Sud".toLowerCase()) || Region.toLowerCase().contains("S\u00fcd".toLowerCase()) || Region.toLowerCase().contains("Sou".toLowerCase())) {
                    imgMapSA.setImageResource(R.drawable.mapsa2);
                } else {
                    imgMapSA.setImageResource(R.drawable.mapsa1);
                }

                ImageView imgMapEU = view.findViewById(R.id.imgMap3);
                if (Region.toLowerCase().contains("Eur".toLowerCase())) {
                    imgMapEU.setImageResource(R.drawable.mapeu2);
                } else {
                    imgMapEU.setImageResource(R.drawable.mapeu1);
                }

                ImageView imgMapAF = view.findViewById(R.id.imgMap4);
                if (Region.toLowerCase().contains("fri".toLowerCase())) {
                    imgMapAF.setImageResource(R.drawable.mapaf2);
                } else {
                    imgMapAF.setImageResource(R.drawable.mapaf1);
                }

                ImageView imgMapAS = view.findViewById(R.id.imgMap5);
                if (Region.toLowerCase().contains("Asi".toLowerCase())) {
                    imgMapAS.setImageResource(R.drawable.mapas2);
                } else {
                    imgMapAS.setImageResource(R.drawable.mapas1);
                }

                ImageView imgMapOC = view.findViewById(R.id.imgMap6);
                if (Region.toLowerCase().contains("Oc".toLowerCase()) || Region.toLowerCase().contains("Oz".toLowerCase())) {
                    imgMapOC.setImageResource(R.drawable.mapoc2);
                } else {
                    imgMapOC.setImageResource(R.drawable.mapoc1);
                }

                // With no region the whole map container is hidden, regardless of which variants
                // were chosen above.
                if (Region.equals("")) {
                    view.findViewById(R.id.imgMap).setVisibility(View.GONE);
                }

                // Credits for all three images are passed to the image viewer whichever image was
                // tapped.
                final String txtB1 = cursor.getString(cursor.getColumnIndexOrThrow("IBild1Nachweis"));
                final String txtU1 = cursor.getString(cursor.getColumnIndexOrThrow("IBild1Urheber"));
                final String txtH1 = cursor.getString(cursor.getColumnIndexOrThrow("IBild1Herkunft"));
                final String txtL1 = cursor.getString(cursor.getColumnIndexOrThrow("IBild1Lizenz"));

                final String txtB2 = cursor.getString(cursor.getColumnIndexOrThrow("IBild2Nachweis"));
                final String txtU2 = cursor.getString(cursor.getColumnIndexOrThrow("IBild2Urheber"));
                final String txtH2 = cursor.getString(cursor.getColumnIndexOrThrow("IBild2Herkunft"));
                final String txtL2 = cursor.getString(cursor.getColumnIndexOrThrow("IBild2Lizenz"));

                final String txtB3 = cursor.getString(cursor.getColumnIndexOrThrow("IBild3Nachweis"));
                final String txtU3 = cursor.getString(cursor.getColumnIndexOrThrow("IBild3Urheber"));
                final String txtH3 = cursor.getString(cursor.getColumnIndexOrThrow("IBild3Herkunft"));
                final String txtL3 = cursor.getString(cursor.getColumnIndexOrThrow("IBild3Lizenz"));

                final String txtQL = cursor.getString(cursor.getColumnIndexOrThrow("IQuerLink"));
                final String txtID = cursor.getString(cursor.getColumnIndexOrThrow("ID"));

                // Final copies taken after the failed images were blanked, so the viewer receives
                // empty names for them.
                final String imgName1exist = imgNameExist1;
                final String imgName2exist = imgNameExist2;
                final String imgName3exist = imgNameExist3;


                final String databaseLangStore2b = databaseLangStore;

                // The three image listeners differ only in myPosition (1, 2 or 3), which tells
                // ImageActivity which image to open first.
                View.OnClickListener imageListener1 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), ImageActivity.class);
                        intent.putExtra("myPosition", 1);
                        intent.putExtra("imgName1", imgName1exist);
                        intent.putExtra("textB1", txtB1);
                        intent.putExtra("textU1", txtU1);
                        intent.putExtra("textH1", txtH1);
                        intent.putExtra("textL1", txtL1);
                        intent.putExtra("imgName2", imgName2exist);
                        intent.putExtra("textB2", txtB2);
                        intent.putExtra("textU2", txtU2);
                        intent.putExtra("textH2", txtH2);
                        intent.putExtra("textL2", txtL2);
                        intent.putExtra("imgName3", imgName3exist);
                        intent.putExtra("textB3", txtB3);
                        intent.putExtra("textU3", txtU3);
                        intent.putExtra("textH3", txtH3);
                        intent.putExtra("textL3", txtL3);
                        startActivity(intent);
                    }
                };
                imgViewButton1.setOnClickListener(imageListener1);

                View.OnClickListener imageListener2 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), ImageActivity.class);
                        intent.putExtra("myPosition", 2);
                        intent.putExtra("imgName1", imgName1exist);
                        intent.putExtra("textB1", txtB1);
                        intent.putExtra("textU1", txtU1);
                        intent.putExtra("textH1", txtH1);
                        intent.putExtra("textL1", txtL1);
                        intent.putExtra("imgName2", imgName2exist);
                        intent.putExtra("textB2", txtB2);
                        intent.putExtra("textU2", txtU2);
                        intent.putExtra("textH2", txtH2);
                        intent.putExtra("textL2", txtL2);
                        intent.putExtra("imgName3", imgName3exist);
                        intent.putExtra("textB3", txtB3);
                        intent.putExtra("textU3", txtU3);
                        intent.putExtra("textH3", txtH3);
                        intent.putExtra("textL3", txtL3);
                        startActivity(intent);
                    }
                };
                imgViewButton2.setOnClickListener(imageListener2);

                View.OnClickListener imageListener3 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), ImageActivity.class);
                        intent.putExtra("myPosition", 3);
                        intent.putExtra("imgName1", imgName1exist);
                        intent.putExtra("textB1", txtB1);
                        intent.putExtra("textU1", txtU1);
                        intent.putExtra("textH1", txtH1);
                        intent.putExtra("textL1", txtL1);
                        intent.putExtra("imgName2", imgName2exist);
                        intent.putExtra("textB2", txtB2);
                        intent.putExtra("textU2", txtU2);
                        intent.putExtra("textH2", txtH2);
                        intent.putExtra("textL2", txtL2);
                        intent.putExtra("imgName3", imgName3exist);
                        intent.putExtra("textB3", txtB3);
                        intent.putExtra("textU3", txtU3);
                        intent.putExtra("textH3", txtH3);
                        intent.putExtra("textL3", txtL3);
                        startActivity(intent);
                    }
                };
                imgViewButton3.setOnClickListener(imageListener3);


                // Opens the row's ILink value with ACTION_VIEW. The link is hidden when ILink is
                // empty, so it is only clickable with a value.
                View.OnClickListener LinkListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(iLink));
                        startActivity(intent);
                    }
                };
                txtLink.setOnClickListener(LinkListener);

                // Reads the txtH field at click time, not at page build, so it opens whatever URL
                // the most recent credits listener stored.
                View.OnClickListener HerkunftListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(txtH));
                        startActivity(intent);
                    }
                };
                txtHerkunft.setOnClickListener(HerkunftListener);

                View.OnClickListener LizenzListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(txtL));
                        startActivity(intent);
                    }
                };
                txtLizenz.setOnClickListener(LizenzListener);

                View.OnClickListener AuthorListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(txtA));
                        startActivity(intent);
                    }
                };
                txtAuthor.setOnClickListener(AuthorListener);

                final ScrollView ICreditsL = view.findViewById(R.id.ICredits);
                // The credits panel starts hidden and is shown only by the sound or text credits
                // listener.
                ICreditsL.setVisibility(View.GONE);

                final TextView soundCreditsView = view.findViewById(R.id.soundCredits);
                View.OnClickListener soundCreditsListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows all four lines, then hides any line whose value is empty. The URL
                        // fields are set before the panel appears, so the link listeners open the
                        // audio sources.
                        txtSCredits.setVisibility(View.VISIBLE);
                        txtHerkunft.setVisibility(View.VISIBLE);
                        txtLizenz.setVisibility(View.VISIBLE);
                        txtAuthor.setVisibility(View.VISIBLE);
                        String Bsounds = getResources().getString(R.string.Bnachweis);
                        txtSCredits.setText(Bsounds + System.getProperty("line.separator") + txtC);
                        if (txtC.equals("")) {
                            txtSCredits.setVisibility(View.GONE);
                        }

                        txtH = txtSH;
                        Bsounds = getResources().getString(R.string.Bherkunft);
                        txtHerkunft.setText(Bsounds + System.getProperty("line.separator") + txtSH);
                        if (txtH.equals("")) {
                            txtHerkunft.setVisibility(View.GONE);
                        }

                        txtL = txtSL;
                        Bsounds = getResources().getString(R.string.Blizenz);
                        txtLizenz.setText(Bsounds + System.getProperty("line.separator") + txtSL);
                        if (txtL.equals("")) {
                            txtLizenz.setVisibility(View.GONE);
                        }

                        txtA = txtSA;
                        Bsounds = getResources().getString(R.string.Burheber);
                        txtAuthor.setText(Bsounds + System.getProperty("line.separator") + txtSA);
                        if (txtA.equals("")) {
                            txtAuthor.setVisibility(View.GONE);
                        }

                        ICreditsL.setVisibility(View.VISIBLE);
                    }
                };
                soundCreditsView.setOnClickListener(soundCreditsListener);

                // The sound credits button is shown only when the audio origin is present.
                if (txtSH.equals("")) {
                    soundCreditsView.setVisibility(View.GONE);
                }

                TextView textCreditsView = view.findViewById(R.id.textCredits);
                View.OnClickListener textCreditsListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Text credits have no separate credit line, so that view is hidden, and
                        // the author label uses Bauthor instead of the audio label.
                        txtSCredits.setVisibility(View.GONE);
                        txtHerkunft.setVisibility(View.VISIBLE);
                        txtLizenz.setVisibility(View.VISIBLE);
                        txtAuthor.setVisibility(View.VISIBLE);

                        txtH = txtTH;
                        String Btexts = getResources().getString(R.string.Bherkunft);
                        txtHerkunft.setText(Btexts + System.getProperty("line.separator") + txtTH);
                        if (txtH.equals("")) {
                            txtHerkunft.setVisibility(View.GONE);
                        }

                        txtL = txtTL;
                        Btexts = getResources().getString(R.string.Blizenz);
                        txtLizenz.setText(Btexts + System.getProperty("line.separator") + txtTL);
                        if (txtL.equals("")) {
                            txtLizenz.setVisibility(View.GONE);
                        }

                        txtA = txtTA;
                        Btexts = getResources().getString(R.string.Bauthor);
                        txtAuthor.setText(Btexts + System.getProperty("line.separator") + txtTA);
                        if (txtA.equals("")) {
                            txtAuthor.setVisibility(View.GONE);
                        }

                        ICreditsL.setVisibility(View.VISIBLE);
                    }
                };
                textCreditsView.setOnClickListener(textCreditsListener);

                // The text credits button is shown only when the text origin is present.
                if (txtTH.equals("")) {
                    textCreditsView.setVisibility(View.GONE);
                }

                TextView textClose = view.findViewById(R.id.textClose);
                View.OnClickListener textCloseListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ICreditsL.setVisibility(View.GONE);
                    }
                };
                textClose.setOnClickListener(textCloseListener);

                final ImageView imgBtnAud = view.findViewById(R.id.btnAudio);
                // The asset name depends on the row ID, so ID 17 under resName "abc" gives
                // aud/aud_abc_171.mp3.
                final String audName2 = imgNameAud + txtID + "1.mp3";

                // Existence is probed by opening the asset. A failure leaves the stream null and
                // hides the button; an open stream is closed at once, because playback opens the
                // file again.
                InputStream is = null;
                try {
                    is = assetManager.open("aud/" + audName2);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (is == null) {
                    imgBtnAud.setVisibility(View.GONE);
                } else {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    imgBtnAud.setImageResource(R.drawable.ic_audiotrack);
                    imgBtnAud.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // openFd only works for assets stored uncompressed in the package,
                            // which matters for the mp3 files.
                            AssetFileDescriptor assetFileDescriptor = null;
                            Context audioContext = null;
                            try {
                                audioContext = createPackageContext(getPackageName(), 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            AssetManager audioAssets = audioContext.getAssets();

                            try {
                                assetFileDescriptor= audioAssets.openFd("aud/" + audName2);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // The same button toggles playback. A playing player is stopped but
                            // kept until the next play releases it. Otherwise any old player is
                            // released and a new one is fed the asset's offset and length within
                            // the package, prepared synchronously and started.
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                mediaPlayer.stop(); // Sound anhalten
                                imgBtnAud.setImageResource(R.drawable.ic_audiotrack);
                            } else {
                                if (mediaPlayer != null) mediaPlayer.release();
                                mediaPlayer = new MediaPlayer();
                                try {
                                    mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    mediaPlayer.prepare();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                mediaPlayer.start(); // Sound starten
                                imgBtnAud.setImageResource(R.drawable.ic_audiostop);
                            }
                            // The descriptor is closed once setDataSource has run, because the
                            // player no longer needs this handle to play.
                            if (assetFileDescriptor != null) {
                                try {
                                    assetFileDescriptor.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Registered on the current player at each click, so the icon returns
                            // to the play symbol when a track finishes.
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    imgBtnAud.setImageResource(R.drawable.ic_audiotrack);
                                }
                            });
                        }
                    });
                }

                // Each page registers its own listener. Any scroll movement, even a partial drag,
                // stops the shared player and resets this page's icon, so no audio keeps playing
                // after leaving its page.
                ViewPager.OnPageChangeListener audioStopListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int state) {}
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop(); // Sound anhalten
                        }
                        imgBtnAud.setImageResource(R.drawable.ic_audiotrack);
                    }
                    @Override
                    public void onPageSelected(int position) {
                    }
                };
                vp.addOnPageChangeListener(audioStopListener);
                // The tag lets destroyItem find and unregister this listener. Otherwise listeners
                // from destroyed pages would stay on the pager and keep their views reachable.
                view.setTag(audioStopListener); // removed with the page in destroyItem

                ImageView imgBtnLanguageSwitch = view.findViewById(R.id.btnLanguage);
                // Relaunches this activity on the other language database. The chosen database
                // follows the same rule as the icon above. It passes the closed IN list so the
                // same entries appear, the current ID so the same page opens, the store
                // information so it can switch back, and the search term. FLAG_ACTIVITY_CLEAR_TOP
                // removes activities above an existing ViewActivity in the task instead of
                // stacking a new one on top.
                View.OnClickListener LanguageListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), ViewActivity.class);
                        intent.putExtra("resName", resName);
                        if (databaseName.equals(databaseNameStore2)) {
                            if (!langDB2L.equals(databaseNameStore2)) {
                                intent.putExtra("databaseName", langDB2L);
                            } else {
                                intent.putExtra("databaseName", langDB1L);
                            }
                        } else {
                            intent.putExtra("databaseName", databaseNameStore2);
                        }
                        intent.putExtra("databaseNameStore", databaseNameStore2);
                        intent.putExtra("databaseLangStore", databaseLangStore2b);
                        intent.putExtra("newselectString", newselectString + ")");
                        intent.putExtra("myID", txtID);
                        intent.putExtra("fullText", fullText);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                };
                imgBtnLanguageSwitch.setOnClickListener(LanguageListener);

                final TextView qLinkView = view.findViewById(R.id.textQLink);
                final String Blink = getResources().getString(getResources().getIdentifier("Bqlink", "string", getPackageName()));
                // The label is looked up by name as "Bqlink" and followed by the linked entry's
                // name.
                qLinkView.setText(Blink + " " + txtQL);

                // Relaunches on the same database. myQL makes onCreate add the named row to the
                // list and open on it. The store information and search term are carried along as
                // for the language switch.
                View.OnClickListener qLinkListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), ViewActivity.class);
                        intent.putExtra("resName", resName);
                        intent.putExtra("databaseName", databaseName);
                        intent.putExtra("myID", txtID);
                        intent.putExtra("myQL", txtQL);
                        intent.putExtra("newselectString", newselectString + ")");
                        intent.putExtra("databaseNameStore", databaseNameStore2);
                        intent.putExtra("databaseLangStore", databaseLangStore2b);
                        intent.putExtra("fullText", fullText);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                };
                qLinkView.setOnClickListener(qLinkListener);

                if (txtQL.equals("")) {
                    qLinkView.setVisibility(View.GONE);
                }

                TextView textImprove = view.findViewById(R.id.textImprove);
                // Name fields are URI-encoded because they can contain spaces or symbols; the ID
                // and resName are appended as they are.
                final String name = cursor.getString(cursor.getColumnIndexOrThrow("IName"));
                final String wname = cursor.getString(cursor.getColumnIndexOrThrow("IWName"));
                String urlImprove = getResources().getString(R.string.app_websitelink) + "/app/improve"
                        + getResources().getString(R.string.app_lang_db) + ".asp?name=" + Uri.encode(name)
                        + "&sname=" + Uri.encode(wname) + "&id=" + txtID + "&res=" + resName
                        + "&lan=" + getResources().getString(R.string.app_lang_db)
                        + "&vers=" + getResources().getString(R.string.app_name);

                View.OnClickListener improveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(urlImprove));
                        startActivity(intent);
                    }
                };
                textImprove.setOnClickListener(improveListener);

                view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finishing returns to whatever screen started this activity.
                        ViewActivity.this.finish();
                    }
                });

                view.findViewById(R.id.btnHome).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // CLEAR_TOP brings an existing MainActivity back to the top, and the
                        // "returnMain" extra is passed to it, before this activity finishes.
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("returnMain", "yes");
                        startActivity(intent);
                        finish();
                    }
                });


                view.findViewById(R.id.btnSelect).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Audio is stopped before opening the selection screen. This activity is
                        // not finished, so going back returns to the same page.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop(); // Sound anhalten
                        }
                        imgBtnAud.setImageResource(R.drawable.ic_audiotrack);

                        Intent intent = new Intent(getApplicationContext(), SpinnerActivity.class);
                        intent.putExtra("resName", resName);
                        startActivity(intent);
                    }
                });

                // The main and bottom layouts are the only views recoloured, and only for the two
                // recognised values.
                if (lmlBackcolor.equals("white")) {
                    LinearLayout MainLayout = view.findViewById(R.id.mainLayout);
                    MainLayout.setBackgroundColor(getResources().getColor(R.color.appcolorBackImage));
                    LinearLayout BottomLayout = view.findViewById(R.id.bottomLayout);
                    BottomLayout.setBackgroundColor(getResources().getColor(R.color.appcolorBackImage));
                }
                if (lmlBackcolor.equals("dark")) {
                    LinearLayout MainLayout = view.findViewById(R.id.mainLayout);
                    MainLayout.setBackgroundColor(getResources().getColor(R.color.appcolorBackDark));
                    LinearLayout BottomLayout = view.findViewById(R.id.bottomLayout);
                    BottomLayout.setBackgroundColor(getResources().getColor(R.color.appcolorBackDark));
                }

                // With unique IDs there is a single row, so this ends the loop after one pass.
                cursor.moveToNext();
            }
            // The listeners hold their own copies of the column strings, so closing the cursor and
            // database here leaves them working.
            cursor.close();
            mydatabase.close();

            // The returned view doubles as the page key, matching the identity check in
            // isViewFromObject.
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page and unregisters the scroll listener stored in its tag. The cast to
            // ViewPager holds because this adapter is only set on vp.
            container.removeView((View) object);
            ((ViewPager) container).removeOnPageChangeListener((ViewPager.OnPageChangeListener) ((View) object).getTag());
        }

    }
}
