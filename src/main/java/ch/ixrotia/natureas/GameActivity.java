/*
 * Runs a two-mode screen chosen by the "resName" intent extra. Without it, a setup form of
 * category checkboxes and a region spinner draws a random category and entry ID, then relaunches
 * this activity with them. With it, onCreate refreshes that category's bundled databases through
 * AssetDatabaseOpenHelper and collects the matching IDs into pageData. MyPagesAdapter then builds
 * one ViewPager page per ID, and each page keeps its details hidden until the solution button
 * relaunches with "hide" set. Each next button draws another entry, carrying the IDs already shown
 * in exklID extras per category. DB_NAME is shared state and must be set before every openDatabase
 * call.
 */
package ch.ixrotia.natureas;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class GameActivity extends AppCompatActivity {

    /**
     * Pager that shows one page per entry of pageData; the previous and next buttons on each page
     * move it by one.
     */
    ViewPager vp;
    /**
     * Entry IDs of the current selection in IName order; its length is the page count, and pager
     * position i shows pageData[i].
     */
    String[] pageData;
    /**
     * One-based position of each page, so pageDataPos[k] == k + 1; it is compared against 1 and
     * pageData.length to hide the previous button on the first page and the next button on the
     * last.
     */
    int[] pageDataPos;
    /**
     * Inflates each page layout in instantiateItem; it is set in onCreate before the adapter is
     * attached.
     */
    LayoutInflater inflater;
    /**
     * Single player shared by all pages, so starting audio on one page releases the player left by
     * another; it is stopped and released in onDestroy.
     */
    MediaPlayer mediaPlayer;
    /**
     * Region spinner of the setup form; it is hidden when regions are disabled, but the delete
     * button still resets it.
     */
    private Spinner spinner6;
    /**
     * Text of the selected region, null until the first selection callback; it is compared against
     * app_select_all to decide whether to filter by IRegion.
     */
    private String vspinner6;
    /**
     * Two language codes from the default preferences. "en" maps to the base file resName.db and
     * any other code to resName_<code>.db. Both decide which language database files are kept and
     * which ones favourites are written to.
     */
    String langPref1;
    String langPref2;
    /**
     * Background scheme from preferences; only "white" and "dark" change the layout colours, and
     * any other value, including the empty default, keeps the layout's own.
     */
    String lmlBackcolor;
    /**
     * Link targets for the credit lines, set by the sound or text credits button of whichever page
     * was tapped last; as activity fields they are shared by all pages and opened as URIs by the
     * Herkunft, Lizenz and Author lines.
     */
    String txtH;
    String txtA;
    String txtL;
    /**
     * Collects every loaded ID, so IDs 5 and 9 give "WHERE ID IN ('0','5','9'". Relaunches append
     * ")" so the new activity reloads the same set. The leading '0' keeps the list valid when no
     * ID was added.
     */
    String newselectString = "WHERE ID IN ('0'";
    /**
     * Version stored under "<db file>_version" in the ListActivity preferences after each copy.
     * Any other stored value makes openDatabase refresh the file, and the next buttons only draw
     * from a database whose stored version equals this one.
     */
    String databaseVersion = "46";
    /**
     * Stored versions below this number, including the default "0", get their file deleted and
     * recopied; versions from this number up are renamed to old.db so favourites can be carried
     * into the fresh copy.
     */
    int deleteVersionless = 3;
    /**
     * File name the helper works on; onCreate reassigns it before each openDatabase call.
     */
    String DB_NAME = "";
    /**
     * Category code from the "resName" extra; it is also the table name and the prefix of the
     * database, image and audio asset names.
     */
    String resName = "";
    /**
     * Table queried for IDs and favourites; it equals resName in the viewer branch.
     */
    String tableName = "";
    private Locale myLocale;

    /**
     * Loads the locale, then builds one of the two modes. A non-empty "resName" runs the viewer
     * branch, which reads its query from the "selectString" extra, or from "newselectString" when
     * a page relaunches it. Otherwise the setup form replaces the layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applies the saved language to the resources before the activity is created and any
        // layout is inflated.
        loadLocale();
        super.onCreate(savedInstanceState);

        // Viewer layout; the setup branch below replaces it with activity_game.
        setContentView(R.layout.activity_view);

        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        langPref1=mySharedPreferences.getString("langPref1", "");
        langPref2=mySharedPreferences.getString("langPref2", "");
        // Missing preferences read as empty strings, which match neither colour check further
        // down.
        lmlBackcolor=mySharedPreferences.getString("lmlBackcolor", "");

        Intent intentOContent = getIntent();
        resName = intentOContent.getStringExtra("resName");

        // An absent or empty "resName" selects the setup form below.
        if (resName != null && !resName.equals("")) {
            TextView textMy2 = findViewById(R.id.textMy2);
            // Opens the link from app_bewertenlink with "my" appended, in whatever app handles
            // ACTION_VIEW for it.
            textMy2.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("UseCompatLoadingForDrawables")

                @Override
                public void onClick(View v) {
                    Intent shareIntent = new Intent(Intent.ACTION_VIEW);
                    shareIntent.setData(Uri.parse(getString(R.string.app_bewertenlink) + "my"));
                    startActivity(shareIntent);
                }
            });

            String databaseName = intentOContent.getStringExtra("databaseName");
            tableName = resName;

            // The base database resName.db is refreshed first, because the language copies
            // refreshed afterwards take their favourites from it.
            AssetDatabaseOpenHelper dbHelper = new AssetDatabaseOpenHelper(this);
            DB_NAME = resName + ".db";
            // Opening runs the version check and asset copy; the returned handle is closed at
            // once, since only the file on disk is needed.
            dbHelper.openDatabase().close();

            SharedPreferences sharedListActivityPrefs = getSharedPreferences("ListActivity", MODE_PRIVATE);

            // A language copy is kept and refreshed only when it belongs to one of the two
            // preferred languages or is the database this round displays. Otherwise its version
            // entry and file are removed, so it is recopied from assets if chosen later. Example:
            // langPref1 "de", langPref2 "fr" and databaseName resName_de.db delete the _it and _es
            // files.
            DB_NAME = resName + "_de.db";
            if (DB_NAME.equals(resName+"_"+langPref1+".db") || DB_NAME.equals(resName+"_"+langPref2+".db") || DB_NAME.equals(databaseName)) {
                dbHelper.openDatabase().close();
            } else { sharedListActivityPrefs.edit().remove(DB_NAME + "_version").apply();
                File dbFile = getDatabasePath(DB_NAME);
                if (dbFile.exists()) {dbFile.delete();} }

            DB_NAME = resName + "_fr.db";
            if (DB_NAME.equals(resName+"_"+langPref1+".db") || DB_NAME.equals(resName+"_"+langPref2+".db") || DB_NAME.equals(databaseName)) {
                dbHelper.openDatabase().close();
            } else { sharedListActivityPrefs.edit().remove(DB_NAME + "_version").apply();
                File dbFile = getDatabasePath(DB_NAME);
                if (dbFile.exists()) {dbFile.delete();} }

            DB_NAME = resName + "_it.db";
            if (DB_NAME.equals(resName+"_"+langPref1+".db") || DB_NAME.equals(resName+"_"+langPref2+".db") || DB_NAME.equals(databaseName)) {
                dbHelper.openDatabase().close();
            } else { sharedListActivityPrefs.edit().remove(DB_NAME + "_version").apply();
                File dbFile = getDatabasePath(DB_NAME);
                if (dbFile.exists()) {dbFile.delete();} }

            DB_NAME = resName + "_es.db";
            if (DB_NAME.equals(resName+"_"+langPref1+".db") || DB_NAME.equals(resName+"_"+langPref2+".db") || DB_NAME.equals(databaseName)) {
                dbHelper.openDatabase().close();
            } else { sharedListActivityPrefs.edit().remove(DB_NAME + "_version").apply();
                File dbFile = getDatabasePath(DB_NAME);
                if (dbFile.exists()) {dbFile.delete();} }

            // Query tail such as "WHERE ID = '12'" from the caller; myPosition, myID and myQL
            // decide which page opens first.
            String selectString = intentOContent.getStringExtra("selectString");
            int myPosition = intentOContent.getIntExtra("myPosition",0);
            String myID = intentOContent.getStringExtra("myID");
            String myQL = intentOContent.getStringExtra("myQL");

            // Produce special search window for "next" function ---------------------------
            String neselectString = intentOContent.getStringExtra("newselectString");
            // A relaunch from a page passes the previous ID list as newselectString. With a myQL
            // name, the entry carrying that IName is added by OR, so the linked entry is among the
            // pages even if it was not in the list. Quotes in the name are doubled for SQL.
            if (neselectString != null) {
                if (myQL != null ) {
                    selectString = neselectString + " OR IName = '" + intentOContent.getStringExtra("myQL").replace("'", "''") + "'"; }
                else {
                    selectString = neselectString; } }
            // -----------------------------------------------------------------------------

            List<String> dbIDsD = new ArrayList<String>();
            // Reads the IDs from the database file this round displays, named by the
            // "databaseName" extra.
            SQLiteDatabase dbViewCursor = openOrCreateDatabase(databaseName, MODE_PRIVATE, null);
            Cursor viewCursor = null;

            // ID '0' means no entry could be drawn. With a region, the alphabetically first entry
            // whose IRegion contains it is shown; without one, the entry with ID '1' is shown.
            if (selectString.equals("WHERE ID = '0'")) {
                String vregion = intentOContent.getStringExtra("vregion");
                if (vregion != null) {
                    viewCursor = dbViewCursor.rawQuery("SELECT ID, IName FROM " + tableName + " WHERE IRegion like '%" + vregion.replace("'", "''") + "%' ORDER BY IName COLLATE LOCALIZED ASC LIMIT 1", null);
                } else {
                    viewCursor = dbViewCursor.rawQuery("SELECT ID, IName FROM " + tableName + " WHERE ID = '1' ORDER BY IName COLLATE LOCALIZED ASC", null); }
            } else {
                // COLLATE LOCALIZED sorts by the database locale, so the page order follows IName
                // alphabetically.
                viewCursor = dbViewCursor.rawQuery("SELECT ID, IName FROM " + tableName  + " " + selectString + " ORDER BY IName COLLATE LOCALIZED ASC", null); }

            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and pageData stays empty.
            viewCursor.moveToFirst();
            // d counts rows only while myQL or myID is given, and a match stores its row index;
            // myQL takes precedence over myID. Example: rows A(3), B(7), C(9) with myID "7" give
            // myPosition 1.
            int d = -1;
            while (!viewCursor.isAfterLast()) {
                dbIDsD.add(viewCursor.getString(viewCursor.getColumnIndexOrThrow("ID")));
                // Every loaded ID is also appended to newselectString, so the page buttons can
                // relaunch with the same set.
                newselectString = newselectString + ",'" + viewCursor.getString(viewCursor.getColumnIndexOrThrow("ID")) + "'";

                if (myQL != null ) { d = d + 1;
                    if (myQL.equals(viewCursor.getString(viewCursor.getColumnIndexOrThrow("IName")))) {
                        myPosition = d; }
                } else {
                    if (myID != null ) { d = d + 1;
                        if (myID.equals(viewCursor.getString(viewCursor.getColumnIndexOrThrow("ID")))) {
                            myPosition = d; } } }

                viewCursor.moveToNext();
            }
            // Both handles are closed before the pager opens its own per page.
            viewCursor.close();
            dbViewCursor.close();

            pageData = dbIDsD.toArray(new String[dbIDsD.size()]);

            pageDataPos = new int[pageData.length];
            for ( int k = 0; k < pageData.length; k++ ) { pageDataPos[k] = k + 1; }

            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            vp = findViewById(R.id.viewPager);
            // The adapter reads pageData, pageDataPos and inflater, so these are filled before it
            // is attached.
            vp.setAdapter(new MyPagesAdapter());
            // Opens at the page found above, or at the "myPosition" extra when no ID or name
            // matched.
            vp.setCurrentItem(myPosition);


        } else {

            // -----------------------------------------------------------------------------------
            // --- Main Builder --------------------------------------------------------------------------
            // -----------------------------------------------------------------------------------

            setContentView(R.layout.activity_game);

            // Same link as in the viewer, wired on the setup layout.
            TextView textMy2 = findViewById(R.id.textMy2);
            textMy2.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("UseCompatLoadingForDrawables")

                @Override
                public void onClick(View v) {
                    Intent shareIntent = new Intent(Intent.ACTION_VIEW);
                    shareIntent.setData(Uri.parse(getString(R.string.app_bewertenlink) + "my"));
                    startActivity(shareIntent);
                }
            });

            // Region names and the on/off flag are string resources looked up by name at run time
            // through getIdentifier.
            String regions[] = getResources().getStringArray(getResources().getIdentifier("fi_region", "array", getPackageName()));
            String regionEnabled = getString(getResources().getIdentifier("fi_regionEnabled", "string", getPackageName()));

            // Only the exact text "true" turns on the region spinner and its label.
            if (regionEnabled.equals("true")) {

                spinner6 = findViewById(R.id.spinner6);
                ArrayAdapter<String> adapterR = new ArrayAdapter<String>(GameActivity.this, R.layout.spinner_items, regions);
                adapterR.setDropDownViewResource(R.layout.spinner_items);
                spinner6.setAdapter(adapterR);
                spinner6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        // Remembers the chosen region as text; the select button compares it with
                        // app_select_all.
                        vspinner6 = String.valueOf(spinner6.getSelectedItem());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {

                    }

                });

                // Restores the region of a previous round; getPosition matches the spinner entry
                // by equal text.
                String vregion = getIntent().getStringExtra("vregion");
                if (vregion != null) {
                    int spinnerRegion = adapterR.getPosition(vregion);
                    spinner6.setSelection(spinnerRegion);
                }
            } else {
                // With regions disabled the spinner is hidden, vspinner6 stays null and no region
                // filter is applied.
                spinner6 = findViewById(R.id.spinner6);
                spinner6.setVisibility(View.GONE);
            }

            // The label text comes from the fi_Bregion string, also looked up by name.
            if (regionEnabled.equals("true")) {
                TextView tRegion = findViewById(R.id.textView6);
                tRegion.setText(getResources().getIdentifier("fi_Bregion", "string", getPackageName()));
            } else {
                TextView tRegion = findViewById(R.id.textView6);
                tRegion.setVisibility(View.GONE);
            }

            // One checkbox per category code; the ticked boxes become the list of codes that this
            // round and every later next button draw from.
            CheckBox cbSA = findViewById(R.id.ResetFavoriteSA);
            CheckBox cbRA = findViewById(R.id.ResetFavoriteRA);
            CheckBox cbVO = findViewById(R.id.ResetFavoriteVO);
            CheckBox cbPB = findViewById(R.id.ResetFavoritePB);
            CheckBox cbIW = findViewById(R.id.ResetFavoriteIW);
            CheckBox cbPI = findViewById(R.id.ResetFavoritePI);
            CheckBox cbFI = findViewById(R.id.ResetFavoriteFI);

            // Button function: previous -----------------------------------------------
            View imgBtnGamePrevious = findViewById(R.id.btnBack);
            // Back closes the setup screen.
            imgBtnGamePrevious.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("UseCompatLoadingForDrawables")
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            // Button function: home ---------------------------------------------------
            View imgBtnGMain = findViewById(R.id.btnHome);
            // Home starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP and the extra "returnMain" set
            // to "yes", then finishes this screen.
            imgBtnGMain.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("UseCompatLoadingForDrawables")

                @Override
                public void onClick(View v) {
                    Intent intent2 = new Intent(getApplicationContext(), MainActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent2.putExtra("returnMain", "yes");
                    startActivity(intent2);
                    finish();
                }
            });

            View btnGSearchFilter = findViewById(R.id.btnSelect);
            // Draws a random category among the ticked codes and a random entry from it, then
            // starts the viewer with all settings as extras; with no box ticked the click does
            // nothing.
            btnGSearchFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getApplicationContext(), GameActivity.class);

                    // Codes are collected in a fixed order: sa, ra, vo, pb, iw, pi, fi.
                    List<String> bothList2 = new ArrayList<String>();
                    if (cbSA.isChecked()) { bothList2.add("sa"); }
                    if (cbRA.isChecked()) { bothList2.add("ra"); }
                    if (cbVO.isChecked()) { bothList2.add("vo"); }
                    if (cbPB.isChecked()) { bothList2.add("pb"); }
                    if (cbIW.isChecked()) { bothList2.add("iw"); }
                    if (cbPI.isChecked()) { bothList2.add("pi"); }
                    if (cbFI.isChecked()) { bothList2.add("fi"); }
                    String[] myFilterListBox = bothList2.toArray(new String[bothList2.size()]);

                    if (myFilterListBox.length == 0) {
                    } else {

                        Random r = new Random();
                        // Each ticked code is equally likely; with sa and fi ticked, nextInt(2)
                        // picks index 0 or 1.
                        String whereResName = myFilterListBox[r.nextInt(myFilterListBox.length)];

                        List<String> idList = new ArrayList<String>();
                        SharedPreferences sharedListActivityPrefs = getSharedPreferences("ListActivity", MODE_PRIVATE);
                        // The draw only queries a database whose stored version equals
                        // databaseVersion, meaning it has been copied at the current version;
                        // otherwise whereID stays "0" and the viewer shows its fallback entry.
                        String versionNr = sharedListActivityPrefs.getString(whereResName + getResources().getString(R.string.app_lang_db) + ".db_version", "0");
                        String whereID = "0";
        
                        if (versionNr.equals(databaseVersion)) {

						    String allArea = getResources().getString(R.string.app_select_all);
                            String regionClause = "";
                            // A region other than the "all" entry restricts the draw to rows whose
                            // IRegion contains it, with quotes doubled for SQL.
                            if (vspinner6 != null && !vspinner6.equals(allArea) ) {
                                regionClause = " WHERE IRegion like '%" + vspinner6.replace("'", "''") + "%'"; }

                            // The file name is the category code plus app_lang_db, the same name
                            // handed to the viewer as databaseName.
                            SQLiteDatabase dbCursor = openOrCreateDatabase(whereResName + getResources().getString(R.string.app_lang_db) + ".db", MODE_PRIVATE, null);
                            Cursor gameListCursor = dbCursor.rawQuery("SELECT ID FROM " + whereResName + regionClause, null);
                            gameListCursor.moveToFirst();
                            while (!gameListCursor.isAfterLast()) {
                                idList.add(gameListCursor.getString(gameListCursor.getColumnIndexOrThrow("ID")));
                                gameListCursor.moveToNext(); }
                            gameListCursor.close();
                            dbCursor.close();
                            // Shuffling and taking the first element gives each ID the same
                            // chance; an empty result keeps "0".
                            Collections.shuffle(idList);
                            if (!idList.isEmpty()) { whereID = idList.get(0); } }

                        // listArr keeps all ticked codes, so the next buttons can draw again from
                        // the same set.
                        intent.putExtra("resName", whereResName);
                        intent.putExtra("listArr", myFilterListBox);
                        intent.putExtra("databaseName", whereResName + getResources().getString(R.string.app_lang_db) + ".db");
                        intent.putExtra("databaseLang", getResources().getString(R.string.app_lang));
                        intent.putExtra("selectString", "WHERE ID = '" + whereID + "'");
                        // The viewer opens at page 0, the single drawn entry.
                        intent.putExtra("myPosition", 0);

                        // The region goes along, so the viewer's fallback and later draws stay
                        // inside it.
                        if (regionEnabled.equals("true")) {
                            String allArea = getResources().getString(R.string.app_select_all);
                            if (vspinner6 != null && !vspinner6.equals(allArea) ) {
                                intent.putExtra("vregion", vspinner6); } }

                        // Exclusion lists start the round: the drawn category's list holds the
                        // shown ID, and every other list holds "'0'" as a placeholder that keeps a
                        // later NOT IN list non-empty. Example: drawing ID 7 from sa gives
                        // exklIDsa "'7'" and the other six "'0'".
                        if (whereResName.equals("fi")) {
                            intent.putExtra("exklIDfi", "'" + whereID + "'"); } else {
                            intent.putExtra("exklIDfi", "'0'"); }
                        if (whereResName.equals("iw")) {
                            intent.putExtra("exklIDiw", "'" + whereID + "'"); } else {
                            intent.putExtra("exklIDiw", "'0'"); }
                        if (whereResName.equals("pb")) {
                            intent.putExtra("exklIDpb", "'" + whereID + "'"); } else {
                            intent.putExtra("exklIDpb", "'0'"); }
                        if (whereResName.equals("pi")) {
                            intent.putExtra("exklIDpi", "'" + whereID + "'"); } else {
                            intent.putExtra("exklIDpi", "'0'"); }
                        if (whereResName.equals("ra")) {
                            intent.putExtra("exklIDra", "'" + whereID + "'"); } else {
                            intent.putExtra("exklIDra", "'0'"); }
                        if (whereResName.equals("sa")) {
                            intent.putExtra("exklIDsa", "'" + whereID + "'"); } else {
                            intent.putExtra("exklIDsa", "'0'"); }
                        if (whereResName.equals("vo")) {
                            intent.putExtra("exklIDvo", "'" + whereID + "'"); } else {
                            intent.putExtra("exklIDvo", "'0'"); }

                        // The setup screen is not finished, so back from the viewer returns to it.
                        startActivity(intent);
                    }
                }
            });

            View btnGDelete = findViewById(R.id.btnDelete);
            btnGDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the form back to the first region entry with no category ticked.
                    spinner6.setSelection(0);
                    cbSA.setChecked(false);
                    cbRA.setChecked(false);
                    cbVO.setChecked(false);
                    cbPB.setChecked(false);
                    cbIW.setChecked(false);
                    cbPI.setChecked(false);
                    cbFI.setChecked(false);
                } });

            // Background colours for the setup layout; each page repeats the same choice for its
            // own layouts.
            if (lmlBackcolor.equals("white")) {
                LinearLayout getMainLayout = findViewById(R.id.mainLayout);
                getMainLayout.setBackgroundColor(getResources().getColor(R.color.appcolorBackImage));
                LinearLayout getBottomLayout = findViewById(R.id.bottomLayout);
                getBottomLayout.setBackgroundColor(getResources().getColor(R.color.appcolorBackImage));
            }
            if (lmlBackcolor.equals("dark")) {
                LinearLayout getMainLayout = findViewById(R.id.mainLayout);
                getMainLayout.setBackgroundColor(getResources().getColor(R.color.appcolorBackDark));
                LinearLayout getBottomLayout = findViewById(R.id.bottomLayout);
                getBottomLayout.setBackgroundColor(getResources().getColor(R.color.appcolorBackDark));
            }

            //  End Game Builder ------------------------------------------------------------------------------

        }
    }

    /**
     * Stops playback that is still running and releases the player together with the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if( mediaPlayer !=null && mediaPlayer.isPlaying() ) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) mediaPlayer.release();
    }

    // ---------------------------------------------------------------------------------------------
    //  View Adapter
    // ---------------------------------------------------------------------------------------------

    class MyPagesAdapter extends PagerAdapter {

        /**
         * Builds one fully wired page per entry of pageData, so the page count is the number of
         * IDs loaded in onCreate.
         */
        @Override
        public int getCount() {
            return pageData.length;
        }

        /**
         * Inflates a page and reads its row from the displayed database. It fills text, images,
         * maps and credits, then wires every button. The view is added to the container and
         * returned as its own key, matching isViewFromObject. Buttons that change round, language
         * or mode start a new GameActivity with extras rebuilt from this activity's intent.
         */
        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflated without a parent; it is added to the container after the row has been
            // applied.
            View view = inflater.inflate(R.layout.view_viewpage, null);

            // Settings are read from the intent again on each page, so all pages share the same
            // round data.
            Intent intentO = getIntent();
            String resName = intentO.getStringExtra("resName");
            String databaseName = intentO.getStringExtra("databaseName");

            // Prefix for the string resource names ("<resName>_Bmerkmal1"), the image assets
            // ("<resName>_<ID>1.jpg") and the audio assets ("aud_<resName>_<ID>1.mp3").
            String prefix = resName + "_";
            String imgName = resName + "_";
            String imgNameAud = "aud_" + resName + "_";

            TextView textVname = view.findViewById(R.id.textName);
            TextView textVwname = view.findViewById(R.id.textWName);
            TextView textVgruppe = view.findViewById(R.id.textGruppe);
            TextView textVlink = view.findViewById(R.id.btnLink);
            ImageView imgView1 = view.findViewById(R.id.imageView1);
            ImageView imgView2 = view.findViewById(R.id.imageView2);
            ImageView imgView3 = view.findViewById(R.id.imageView3);
            TextView textVtext = view.findViewById(R.id.textText);
            TextView txtSCredits = view.findViewById(R.id.textSCredits);
            TextView txtHerkunft = view.findViewById(R.id.textHerkunft);
            TextView txtLizenz = view.findViewById(R.id.textLizenz);
            TextView txtAuthor = view.findViewById(R.id.textAuthor);
            TextView txtKriterien = view.findViewById(R.id.textKriterien);

            // databaseNameStore is the database the round started with. It is absent on the first
            // launch and then falls back to databaseName, while language switches carry it forward
            // so the button can switch back.
            String sdatabaseName = intentO.getStringExtra("databaseNameStore");
            String sdatabaseLang = intentO.getStringExtra("databaseLangStore");
            if (sdatabaseName == null) {
                sdatabaseLang = intentO.getStringExtra("databaseLang");
                sdatabaseName = databaseName; }
            String databaseNameStore = sdatabaseName;
            String databaseLangStore = sdatabaseLang;

            // Files for the two preferred languages, where "en" maps to the base file. Example:
            // resName "sa" with langPref1 "de" gives sa_de.db, and with langPref1 "en" gives
            // sa.db.
            String dbName1 = langPref1.equals("en") ? resName + ".db" : resName + "_" + langPref1 + ".db";
            String dbName2 = langPref2.equals("en") ? resName + ".db" : resName + "_" + langPref2 + ".db";

            // The flag shows the language the button switches to. From the starting database that
            // is langPref2's file, or langPref1's when langPref2's file is the start itself. From
            // any other database it is the starting language, databaseLangStore.
            ImageView imgButtonLang = view.findViewById(R.id.btnLanguage);
            if ( databaseName.equals(sdatabaseName) ) {
                if ( !dbName2.equals(sdatabaseName) ) {
                    imgButtonLang.setImageResource(getResources().getIdentifier("ic_"+langPref2+"_language", "drawable", getPackageName())); } else {
                    imgButtonLang.setImageResource(getResources().getIdentifier("ic_"+langPref1+"_language", "drawable", getPackageName())); } } else {
                imgButtonLang.setImageResource(getResources().getIdentifier("ic_"+sdatabaseLang+"_language", "drawable", getPackageName())); }

            // Selects this page's row. The loop wires the page once per row found, and leaves the
            // page unfilled when none is found.
            String selectString = "WHERE ID = '" + pageData[position] + "'";
            // This handle is closed before instantiateItem returns, so the favourite toggles open
            // their own handles when tapped.
            SQLiteDatabase myDatabaseGame = openOrCreateDatabase(databaseName, MODE_PRIVATE, null);
            Cursor gameCursor = myDatabaseGame.rawQuery("SELECT * FROM " + resName  + " " + selectString, null);
            gameCursor.moveToFirst();
            while (!gameCursor.isAfterLast()) {

                // Name, IWName and group fill the header; they are hidden further down while the
                // solution is not shown.
                textVname.setText(gameCursor.getString(gameCursor.getColumnIndexOrThrow("IName")));
                textVwname.setText(gameCursor.getString(gameCursor.getColumnIndexOrThrow("IWName")));
                textVgruppe.setText(gameCursor.getString(gameCursor.getColumnIndexOrThrow("IGruppe")));
                String IMerkenR = gameCursor.getString(gameCursor.getColumnIndexOrThrow("IMerken"));
                // The row ID is captured for the favourite updates, which address the same ID in
                // every database copy.
                String DBID = gameCursor.getString(gameCursor.getColumnIndexOrThrow("ID"));
                ImageView imgBtnMerken = view.findViewById(R.id.btnMerken);
                // IMerken holds "True" for favourites; the tag mirrors that, so the click handler
                // knows the current state without reading the database.
                if (IMerkenR.equals("True")) {
                    imgBtnMerken.setImageResource(R.drawable.ic_favorite);
                    imgBtnMerken.setTag("True"); } else {
                    imgBtnMerken.setImageResource(R.drawable.ic_favorite_border);
                    imgBtnMerken.setTag(""); }
                imgBtnMerken.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("UseCompatLoadingForDrawables")

                    public void onClick(View v) {
                        // Unsetting writes an empty IMerken and setting writes "True". The value
                        // goes to the base file, to each preferred-language file whose code is not
                        // "en" (that one is the base file), and to the starting database when it
                        // is none of those. Every copy then shows the same state, and afterwards
                        // the icon and tag flip.
                        if (String.valueOf(imgBtnMerken.getTag()).equals("True")) {
                            ContentValues values = new ContentValues();
                            values.put("IMerken", "");
                            SQLiteDatabase myDatabaseL1 = openOrCreateDatabase(resName + ".db", MODE_PRIVATE, null);
                            String where = "ID='" + DBID + "'";
                            myDatabaseL1.update(resName, values, where, null);
                            myDatabaseL1.close();
                            if (!langPref1.equals("en")) {
                                SQLiteDatabase myDatabaseL2 = openOrCreateDatabase(dbName1, MODE_PRIVATE, null);
                                String whereL2 = "ID='" + DBID + "'";
                                myDatabaseL2.update(resName, values, whereL2, null);
                                myDatabaseL2.close(); }
                            if (!langPref2.equals("en")) {
                                SQLiteDatabase myDatabaseL22 = openOrCreateDatabase(dbName2, MODE_PRIVATE, null);
                                String whereL22 = "ID='" + DBID + "'";
                                myDatabaseL22.update(resName, values, whereL22, null);
                                myDatabaseL22.close(); }
                            if (!databaseNameStore.equals(dbName1) && !databaseNameStore.equals(dbName2) && !databaseNameStore.equals(resName + ".db")) {
                                SQLiteDatabase myDatabaseL3 = openOrCreateDatabase(databaseNameStore, MODE_PRIVATE, null);
                                String whereL3 = "ID='" + DBID + "'";
                                myDatabaseL3.update(resName, values, whereL3, null);
                                myDatabaseL3.close(); }
                            imgBtnMerken.setImageResource(R.drawable.ic_favorite_border);
                            imgBtnMerken.setTag(""); } else {
                            ContentValues values = new ContentValues();
                            values.put("IMerken", "True");
                            SQLiteDatabase myDatabaseL1 = openOrCreateDatabase(resName + ".db", MODE_PRIVATE, null);
                            String where = "ID='" + DBID + "'";
                            myDatabaseL1.update(resName, values, where, null);
                            myDatabaseL1.close();
                            if (!langPref1.equals("en")) {
                                SQLiteDatabase myDatabaseL2 = openOrCreateDatabase(dbName1, MODE_PRIVATE, null);
                                String whereL2 = "ID='" + DBID + "'";
                                myDatabaseL2.update(resName, values, whereL2, null);
                                myDatabaseL2.close(); }
                            if (!langPref2.equals("en")) {
                                SQLiteDatabase myDatabaseL22 = openOrCreateDatabase(dbName2, MODE_PRIVATE, null);
                                String whereL22 = "ID='" + DBID + "'";
                                myDatabaseL22.update(resName, values, whereL22, null);
                                myDatabaseL22.close(); }
                            if (!databaseNameStore.equals(dbName1) && !databaseNameStore.equals(dbName2) && !databaseNameStore.equals(resName + ".db")) {
                                SQLiteDatabase myDatabaseL3 = openOrCreateDatabase(databaseNameStore, MODE_PRIVATE, null);
                                String whereL3 = "ID='" + DBID + "'";
                                myDatabaseL3.update(resName, values, whereL3, null);
                                myDatabaseL3.close(); }
                            imgBtnMerken.setImageResource(R.drawable.ic_favorite);
                            imgBtnMerken.setTag("True"); }
                    }
                });

                ImageView imageButtonWarning = view.findViewById(R.id.btnWarning);
                // The warning icon stays visible only when IGiftig has text.
                if (gameCursor.getString(gameCursor.getColumnIndexOrThrow("IGiftig")).equals("")) {
                    imageButtonWarning.setVisibility(View.GONE); }

                // The link view keeps its resource label and is hidden when the row has no link;
                // while details are hidden, the same view is reused further down as the solution
                // button.
                String iLink = gameCursor.getString(gameCursor.getColumnIndexOrThrow("ILink"));
                textVlink.setText(getResources().getString(R.string.Blink));
                if (iLink.equals("")) {
                    textVlink.setVisibility(View.GONE); }

                // Up to three photos per entry, named "<resName>_<ID>1.jpg" to "3.jpg" under img/
                // in the assets.
                String gname = imgName + gameCursor.getString(gameCursor.getColumnIndexOrThrow("ID")) + "1.jpg";
                String gname2 = imgName + gameCursor.getString(gameCursor.getColumnIndexOrThrow("ID")) + "2.jpg";
                String gname3 = imgName + gameCursor.getString(gameCursor.getColumnIndexOrThrow("ID")) + "3.jpg";

                AssetManager assetManager = null;
                Context context = null;
                // Assets are read through a package context created for this app's own package.
                try { context = createPackageContext(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }
                assetManager = context.getAssets();

                InputStream istr = null;
                // A missing image only logs the IOException and leaves its stream null.
                try { istr = assetManager.open("img/" + gname); }
                catch (IOException e) { e.printStackTrace(); }
                InputStream istr2 = null;
                try { istr2 = assetManager.open("img/" + gname2); }
                catch (IOException e) { e.printStackTrace(); }
                InputStream istr3 = null;
                try { istr3 = assetManager.open("img/" + gname3); }
                catch (IOException e) { e.printStackTrace(); }

                // inSampleSize 2 decodes the first photo at half width and height, so a 1200x800
                // file becomes 600x400. The second and third photos use 3, a third per side,
                // because the same options object is reused.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeStream(istr, null, options);
                // When no bitmap results, the view is hidden and the name blanked, so
                // ImageActivity receives an empty name for that slot.
                if (bitmap == null) {
                    gname = "";
                    imgView1.setVisibility(View.GONE); } else {
                    imgView1.setImageBitmap(bitmap); }

                options.inSampleSize = 3;
                Bitmap bitmap2 = BitmapFactory.decodeStream(istr2, null, options);
                if (bitmap2 == null) {
                    gname2 = "";
                    imgView2.setVisibility(View.GONE); } else {
                    imgView2.setImageBitmap(bitmap2); }

                Bitmap bitmap3 = BitmapFactory.decodeStream(istr3, null, options);
                if (bitmap3 == null) {
                    gname3 = "";
                    imgView3.setVisibility(View.GONE); } else {
                    imgView3.setImageBitmap(bitmap3); }
                // All three streams are closed after decoding; null ones, from missing files, are
                // skipped.
                for (InputStream stream : new InputStream[] {istr, istr2, istr3}) {
                    try { if (stream != null) stream.close();
                    } catch (IOException e) { e.printStackTrace(); } }

                // Bearbeite Text-----------------------------------------------------------------------------------------------------------------------------
                String textA = gameCursor.getString(gameCursor.getColumnIndexOrThrow("IText"));
                // Cleans the entry text in four passes. Bracketed tags of letters, digits,
                // underscores, dots, asterisks and spaces are dropped, such as "[12]" or "[Bild
                // 1]". A zero-width space goes with one digit before it. Digit references after
                // three or more letters, a parenthesis or a quote are cut, so "Wald.12,14" becomes
                // "Wald.". A line after a blank line that contains the app_textTitleBold pattern,
                // within 20 and 30 surrounding characters, is wrapped in <b>.
                textA = textA.replaceAll("\\[[a-üA-Ü_0-9\\.\\* ]+?\\]","");
                // Ziffer mit nachfolgendem Nullbreite-Leerzeichen entfernen ----
                textA = textA.replaceAll("[0-9]?\u200b", "");
                // Zahlenverweise nach Wörtern entfernen ----
                textA = textA.replaceAll("([a-üA-Ü\\)\"]{3,}\\.?\\,?\\:?)([0-9]+)((,[0-9]+)+)?","$1");
                // Überschriften fett darstellen ----
                textA = textA.replaceAll("(\r\n\r\n)((?i)(.{0,20}("+getString(getResources().getIdentifier("app_textTitleBold", "string", getPackageName()))+").{0,30}))(\r\n)", "$1<b>$2</b>$5");
                ImageView imageButtonTextS = view.findViewById(R.id.btnTSize);
                // The text size at build time is the lower bound; the button toggles between it
                // and a quarter more, for example 40 px and 50 px. Sizes are set in pixels, the
                // unit getTextSize reports.
                final float minimalTextSize = textVtext.getTextSize();
                imageButtonTextS.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        float size = textVtext.getTextSize();
                        float maximalTextSize = minimalTextSize + minimalTextSize / 4.0f;
                        if (size == minimalTextSize) {
                            textVtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, maximalTextSize); } else {
                            textVtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, minimalTextSize); }
                    }
                });
                // An entry without text hides the size button and shows TextNoEntry instead.
                if (textA.equals("")) { imageButtonTextS.setVisibility(View.GONE); }
                if (textA.equals("")) { textA = getResources().getString(R.string.TextNoEntry); }
                // Line breaks become <br> because the text is rendered as HTML, which also applies
                // the <b> headings; API 24 and later takes the explicit legacy mode flag.
                textA = textA.replaceAll("\r\n", "<br>");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textVtext.setText(Html.fromHtml(textA, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    textVtext.setText(Html.fromHtml(textA)); }


                if (textA.equals("")) { textVtext.setVisibility(View.GONE); }

                // ----------------------------------------------------------------------------------------------------------------------------------------------

                if (pageDataPos[position]<=1) {
					// pageDataPos is one-based, so of three pages, page 1 hides the previous
					// button and page 3 hides the next button.
					view.findViewById(R.id.btnPrevImage).setVisibility(View.GONE); }

			    // Previous and next move the pager by one page rather than starting a new round.
			    view.findViewById(R.id.btnPrevImage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp.setCurrentItem(vp.getCurrentItem()-1); } });

                if (pageDataPos[position]>=pageData.length) {
                    view.findViewById(R.id.btnNextImage).setVisibility(View.GONE); }

                view.findViewById(R.id.btnNextImage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp.setCurrentItem(vp.getCurrentItem()+1); } });

                // Audio and text credit fields, shown in the credits box by the two credit buttons
                // further down.
                String txtC = gameCursor.getString(gameCursor.getColumnIndexOrThrow("IAudio1Nachweis"));
                String txtSH = gameCursor.getString(gameCursor.getColumnIndexOrThrow("IAudio1Herkunft"));
                String txtSL = gameCursor.getString(gameCursor.getColumnIndexOrThrow("IAudio1Lizenz"));
                String txtSA = gameCursor.getString(gameCursor.getColumnIndexOrThrow("IAudio1Urheber"));
                String txtTH = gameCursor.getString(gameCursor.getColumnIndexOrThrow("ITextHerkunft"));
                String txtTL = gameCursor.getString(gameCursor.getColumnIndexOrThrow("ITextLizenz"));
                String txtTA = gameCursor.getString(gameCursor.getColumnIndexOrThrow("ITextAuthor"));

                // Merkmale 1 ---------------------------------------------------------------------------------------------------------------
                String vSearchKriterien = gameCursor.getString(gameCursor.getColumnIndexOrThrow("IMerkmal1")).replaceAll(": .+","");
                // Builds the traits block: each non-empty field adds one line holding its label, a
                // string resource named after resName, then the value. For both IMerkmal fields
                // only the text before ": " is kept, so "Rot: hell" becomes "Rot".
                String mNamePrefix = getResources().getString(getResources().getIdentifier(prefix+"Bmerkmal1", "string", getPackageName()));
                String mFinalPrefix = "";
                if (!vSearchKriterien.equals("")) {
                    mFinalPrefix = mNamePrefix + " " + vSearchKriterien + System.getProperty("line.separator"); }
                // Merkmale 2 ---------------------------------------------------------------------------------------------------------------
                String vSearchKriterien2 = gameCursor.getString(gameCursor.getColumnIndexOrThrow("IMerkmal2")).replaceAll(": .+","");
                String mNamePrefix2 = getResources().getString(getResources().getIdentifier(prefix+"Bmerkmal2", "string", getPackageName()));
                if (!vSearchKriterien2.equals("")) {
                    mFinalPrefix = mFinalPrefix + mNamePrefix2 + " " + vSearchKriterien2 + System.getProperty("line.separator"); }
                // Farbe ---------------------------------------------------------------------------------------------------------------
                String vSearchKriterien3 = gameCursor.getString(gameCursor.getColumnIndexOrThrow("IFarbe1"));
                // Colour, the third trait, habitat and region are added whole, without trimming.
                String mNamePrefix3 = getResources().getString(getResources().getIdentifier(prefix+"Bfarbe", "string", getPackageName()));
                if (!vSearchKriterien3.equals("")) {
                    mFinalPrefix = mFinalPrefix + mNamePrefix3 + " " + vSearchKriterien3 + System.getProperty("line.separator"); }
                // Merkmale 3 ---------------------------------------------------------------------------------------------------------------
                String vSearchKriterien4 = gameCursor.getString(gameCursor.getColumnIndexOrThrow("IMerkmal3"));
                String mNamePrefix4 = getResources().getString(getResources().getIdentifier(prefix+"Bmerkmal3", "string", getPackageName()));
                if (!vSearchKriterien4.equals("")) {
                    mFinalPrefix = mFinalPrefix + mNamePrefix4 + " " + vSearchKriterien4 + System.getProperty("line.separator"); }
                // Lebensraum ---------------------------------------------------------------------------------------------------------------
                String vSearchKriterien5 = gameCursor.getString(gameCursor.getColumnIndexOrThrow("ILebensraum"));
                String mNamePrefix5 = getResources().getString(getResources().getIdentifier(prefix+"Blebensraum", "string", getPackageName()));
                if (!vSearchKriterien5.equals("")) {
                    mFinalPrefix = mFinalPrefix + mNamePrefix5 + " " + vSearchKriterien5 + System.getProperty("line.separator"); }
                // Region ---------------------------------------------------------------------------------------------------------------
                String vSearchKriterien6 = gameCursor.getString(gameCursor.getColumnIndexOrThrow("IRegion"));
                String mNamePrefix6 = getResources().getString(getResources().getIdentifier(prefix+"Bregion", "string", getPackageName()));
                if (!vSearchKriterien6.equals("")) {
                    mFinalPrefix = mFinalPrefix + mNamePrefix6 + " " + vSearchKriterien6 + System.getProperty("line.separator"); }

                txtKriterien.setText(mFinalPrefix);

                // Each of the six map views switches to its highlighted drawable (suffix 2) when
                // the region text contains the matching fragment, compared in lower case: nor;
                // sud, süd or sou; eur; fri; asi; oc or oz. One region text can light several
                // maps.
                ImageView imageMA = view.findViewById(R.id.imgMap1);
                if (vSearchKriterien6.toLowerCase().contains("Nor".toLowerCase())) {
                    imageMA.setImageResource(R.drawable.mapna2); } else {
                    imageMA.setImageResource(R.drawable.mapna1); }
                ImageView imageMS = view.findViewById(R.id.imgMap2);
                if (vSearchKriterien6.toLowerCase().contains("Sud".toLowerCase()) || vSearchKriterien6.toLowerCase().contains("Süd".toLowerCase()) || vSearchKriterien6.toLowerCase().contains("Sou".toLowerCase())) {
                    imageMS.setImageResource(R.drawable.mapsa2); } else {
                    imageMS.setImageResource(R.drawable.mapsa1); }
                ImageView imageME = view.findViewById(R.id.imgMap3);
                if (vSearchKriterien6.toLowerCase().contains("Eur".toLowerCase())) {
                    imageME.setImageResource(R.drawable.mapeu2); } else {
                    imageME.setImageResource(R.drawable.mapeu1); }
                ImageView imageMF = view.findViewById(R.id.imgMap4);
                if (vSearchKriterien6.toLowerCase().contains("fri".toLowerCase())) {
                    imageMF.setImageResource(R.drawable.mapaf2); } else {
                    imageMF.setImageResource(R.drawable.mapaf1); }
                ImageView imageMAS = view.findViewById(R.id.imgMap5);
                if (vSearchKriterien6.toLowerCase().contains("Asi".toLowerCase())) {
                    imageMAS.setImageResource(R.drawable.mapas2); } else {
                    imageMAS.setImageResource(R.drawable.mapas1); }
                ImageView imageMO = view.findViewById(R.id.imgMap6);
                if (vSearchKriterien6.toLowerCase().contains("Oc".toLowerCase()) || vSearchKriterien6.toLowerCase().contains("Oz".toLowerCase())) {
                    imageMO.setImageResource(R.drawable.mapoc2); } else {
                    imageMO.setImageResource(R.drawable.mapoc1); }

                // Image Nachweis Bild 1
                String txtB1 = gameCursor.getString(gameCursor.getColumnIndexOrThrow("IBild1Nachweis"));

                // Image Author Bild 1
                String txtU1 = gameCursor.getString(gameCursor.getColumnIndexOrThrow("IBild1Urheber"));

                // Image Herkunft Bild 1
                String txtH1 = gameCursor.getString(gameCursor.getColumnIndexOrThrow("IBild1Herkunft"));

                // Image Lizenz Bild 1
                String txtL1 = gameCursor.getString(gameCursor.getColumnIndexOrThrow("IBild1Lizenz"));

                // Image Nachweise 2 ---------------------------------------------------------------------------------------------------------------
                String txtB2 = gameCursor.getString(gameCursor.getColumnIndexOrThrow("IBild2Nachweis"));

                // Image Author Bild 2
                String txtU2 = gameCursor.getString(gameCursor.getColumnIndexOrThrow("IBild2Urheber"));

                // Image Herkunft Bild 2
                String txtH2 = gameCursor.getString(gameCursor.getColumnIndexOrThrow("IBild2Herkunft"));

                // Image Lizenz Bild 2
                String txtL2 = gameCursor.getString(gameCursor.getColumnIndexOrThrow("IBild2Lizenz"));

                // Image Nachweise 3 ---------------------------------------------------------------------------------------------------------------
                String txtB3 = gameCursor.getString(gameCursor.getColumnIndexOrThrow("IBild3Nachweis"));

                // Image Author Bild 3
                String txtU3 = gameCursor.getString(gameCursor.getColumnIndexOrThrow("IBild3Urheber"));

                // Image Herkunft Bild 3
                String txtH3 = gameCursor.getString(gameCursor.getColumnIndexOrThrow("IBild3Herkunft"));

                // Copies of the image names that may have been blanked above; gname, gname2 and
                // gname3 are reassigned and so are not effectively final, which the click
                // listeners need for captured variables.
                String gname2x = gname2;

                // Image Lizenz Bild 3
                String txtL3 = gameCursor.getString(gameCursor.getColumnIndexOrThrow("IBild3Lizenz"));

                String gname3x = gname3;

                //Quarlifizierer Link
                String txtQLa = gameCursor.getString(gameCursor.getColumnIndexOrThrow("IQuerLink"));

                //Database ID
                String DBIDx = gameCursor.getString(gameCursor.getColumnIndexOrThrow("ID"));

                String gnamex = gname;


                // Each photo opens ImageActivity with all three names and credit fields; only
                // myPosition differs, 1, 2 or 3 for the photo tapped.
                imgView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent iomgDet1 = new Intent(getApplicationContext(), ImageActivity.class);
                        iomgDet1.putExtra("myPosition", 1);
                        iomgDet1.putExtra("imgName1", gnamex);
                        iomgDet1.putExtra("textB1", txtB1);
                        iomgDet1.putExtra("textU1", txtU1);
                        iomgDet1.putExtra("textH1", txtH1);
                        iomgDet1.putExtra("textL1", txtL1);
                        iomgDet1.putExtra("imgName2", gname2x);
                        iomgDet1.putExtra("textB2", txtB2);
                        iomgDet1.putExtra("textU2", txtU2);
                        iomgDet1.putExtra("textH2", txtH2);
                        iomgDet1.putExtra("textL2", txtL2);
                        iomgDet1.putExtra("imgName3", gname3x);
                        iomgDet1.putExtra("textB3", txtB3);
                        iomgDet1.putExtra("textU3", txtU3);
                        iomgDet1.putExtra("textH3", txtH3);
                        iomgDet1.putExtra("textL3", txtL3);
                        startActivity(iomgDet1);
                    }
                });
                imgView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent iomgDet2 = new Intent(getApplicationContext(), ImageActivity.class);
                        iomgDet2.putExtra("myPosition", 2);
                        iomgDet2.putExtra("imgName1", gnamex);
                        iomgDet2.putExtra("textB1", txtB1);
                        iomgDet2.putExtra("textU1", txtU1);
                        iomgDet2.putExtra("textH1", txtH1);
                        iomgDet2.putExtra("textL1", txtL1);
                        iomgDet2.putExtra("imgName2", gname2x);
                        iomgDet2.putExtra("textB2", txtB2);
                        iomgDet2.putExtra("textU2", txtU2);
                        iomgDet2.putExtra("textH2", txtH2);
                        iomgDet2.putExtra("textL2", txtL2);
                        iomgDet2.putExtra("imgName3", gname3x);
                        iomgDet2.putExtra("textB3", txtB3);
                        iomgDet2.putExtra("textU3", txtU3);
                        iomgDet2.putExtra("textH3", txtH3);
                        iomgDet2.putExtra("textL3", txtL3);
                        startActivity(iomgDet2);
                    }
                });
                imgView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent iomgDet3 = new Intent(getApplicationContext(), ImageActivity.class);
                        iomgDet3.putExtra("myPosition", 3);
                        iomgDet3.putExtra("imgName1", gnamex);
                        iomgDet3.putExtra("textB1", txtB1);
                        iomgDet3.putExtra("textU1", txtU1);
                        iomgDet3.putExtra("textH1", txtH1);
                        iomgDet3.putExtra("textL1", txtL1);
                        iomgDet3.putExtra("imgName2", gname2x);
                        iomgDet3.putExtra("textB2", txtB2);
                        iomgDet3.putExtra("textU2", txtU2);
                        iomgDet3.putExtra("textH2", txtH2);
                        iomgDet3.putExtra("textL2", txtL2);
                        iomgDet3.putExtra("imgName3", gname3x);
                        iomgDet3.putExtra("textB3", txtB3);
                        iomgDet3.putExtra("textU3", txtU3);
                        iomgDet3.putExtra("textH3", txtH3);
                        iomgDet3.putExtra("textL3", txtL3);
                        startActivity(iomgDet3);
                    }
                });


                // Opens the row's ILink in whatever app handles ACTION_VIEW for it.
                textVlink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent shareIntent = new Intent(Intent.ACTION_VIEW);
                        shareIntent.setData(Uri.parse(iLink));
                        startActivity(shareIntent);
                    }
                });

                // These three links read the activity fields txtH, txtL and txtA at tap time, so
                // they open what the last credits button set, on any page.
                txtHerkunft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent shareIntent = new Intent(Intent.ACTION_VIEW);
                        shareIntent.setData(Uri.parse(txtH));
                        startActivity(shareIntent);
                    }
                });
                txtLizenz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent shareIntent = new Intent(Intent.ACTION_VIEW);
                        shareIntent.setData(Uri.parse(txtL));
                        startActivity(shareIntent);
                    }
                });
                txtAuthor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent shareIntent = new Intent(Intent.ACTION_VIEW);
                        shareIntent.setData(Uri.parse(txtA));
                        startActivity(shareIntent);
                    }
                });

                // Credits Box ---------------------------------------------------------------------------------------------------------------------------
                ScrollView ICredits = view.findViewById(R.id.ICredits);
                // The credits box starts hidden; the sound and text credit buttons fill it, and
                // the close text hides it again.
                ICredits.setVisibility(View.GONE);
                TextView soundCredits = view.findViewById(R.id.soundCredits);
                soundCredits.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fills the box with the audio credits. Each line shows a label and value
                        // and is hidden when the value is empty, and txtH, txtL and txtA take the
                        // audio values for the link clicks.
                        txtSCredits.setVisibility(View.VISIBLE);
                        txtHerkunft.setVisibility(View.VISIBLE); txtLizenz.setVisibility(View.VISIBLE); txtAuthor.setVisibility(View.VISIBLE);
                        String textTI = getResources().getString(R.string.Bnachweis);
                        txtSCredits.setText(textTI + System.getProperty("line.separator") + txtC);
                        if (txtC.equals("")) {txtSCredits.setVisibility(View.GONE);}
                        txtH = txtSH;
                        String textHI = getResources().getString(R.string.Bherkunft);
                        txtHerkunft.setText(textHI + System.getProperty("line.separator") + txtSH);
                        if (txtH.equals("")) {txtHerkunft.setVisibility(View.GONE);}
                        txtL = txtSL;
                        String textLI = getResources().getString(R.string.Blizenz);
                        txtLizenz.setText(textLI + System.getProperty("line.separator") + txtSL);
                        if (txtL.equals("")) {txtLizenz.setVisibility(View.GONE);}
                        txtA = txtSA;
                        String textAI = getResources().getString(R.string.Burheber);
                        txtAuthor.setText(textAI + System.getProperty("line.separator") + txtSA);
                        if (txtA.equals("")) {txtAuthor.setVisibility(View.GONE);}
                        ICredits.setVisibility(View.VISIBLE);
                    }
                });
                // The sound credits button is offered only when the audio source field has text.
                if (txtSH.equals("")) {soundCredits.setVisibility(View.GONE);}
                // ---------------------------------------------------------------------------------------------------------------------------------------
                TextView textCredits = view.findViewById(R.id.textCredits);
                textCredits.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text credits have no credit line, so it is hidden; otherwise this
                        // matches the sound credits, using the text's source, licence and author.
                        txtSCredits.setVisibility(View.GONE);
                        txtHerkunft.setVisibility(View.VISIBLE); txtLizenz.setVisibility(View.VISIBLE); txtAuthor.setVisibility(View.VISIBLE);
                        txtH = txtTH;
                        String textHI = getResources().getString(R.string.Bherkunft);
                        txtHerkunft.setText(textHI + System.getProperty("line.separator") + txtTH);
                        if (txtH.equals("")) {txtHerkunft.setVisibility(View.GONE);}
                        txtL = txtTL;
                        String textLI = getResources().getString(R.string.Blizenz);
                        txtLizenz.setText(textLI + System.getProperty("line.separator") + txtTL);
                        if (txtL.equals("")) {txtLizenz.setVisibility(View.GONE);}
                        txtA = txtTA;
                        String textAI = getResources().getString(R.string.Bauthor);
                        txtAuthor.setText(textAI + System.getProperty("line.separator") + txtTA);
                        if (txtA.equals("")) {txtAuthor.setVisibility(View.GONE);}
                        ICredits.setVisibility(View.VISIBLE);
                    }
                });
                // Offered only when the text source field has text.
                if (txtTH.equals("")) {textCredits.setVisibility(View.GONE);}
                // ---------------------------------------------------------------------------------------------------------------------------------------
                TextView textClose = view.findViewById(R.id.textClose);
                textClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ICredits.setVisibility(View.GONE);
                    }
                });
                // ---------------------------------------------------------------------------------------------------------------------------------------
                ImageView imgButtonAudio = view.findViewById(R.id.btnAudio);

                    // The audio button shows only when "aud_<resName>_<ID>1.mp3" exists under aud/
                    // in the assets; opening it here serves as the existence check, and the stream
                    // is closed right away.
                    String audioName = imgNameAud + DBIDx + "1.mp3";

                    InputStream testInput1 = null;
                    try { testInput1 = assetManager.open("aud/" + audioName);
                    } catch (IOException e) { e.printStackTrace(); }

                    if (testInput1 == null) {
                        imgButtonAudio.setVisibility(View.GONE);
                    } else {
                        try { testInput1.close();
                        } catch (IOException e) { e.printStackTrace(); }
                        // The icon toggles between ic_audiotrack and ic_audiostop to show the
                        // playback state.
                        imgButtonAudio.setImageResource(R.drawable.ic_audiotrack);
                        imgButtonAudio.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                AssetFileDescriptor afd = null;
                                Context context3 = null;
                                try { context3 = createPackageContext(getPackageName(), 0);
                                } catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }
                                AssetManager assetManager = context3.getAssets();
                                try { afd = assetManager.openFd("aud/" + audioName);
                                } catch (IOException e) { e.printStackTrace(); }
                                // A tap while playing stops playback. Otherwise the previous
                                // player is released and a new one plays this file, using the
                                // offset and length that openFd gives for the file inside the
                                // packed assets.
                                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                    imgButtonAudio.setImageResource(R.drawable.ic_audiotrack);
                                } else {
                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = new MediaPlayer();
                                    try { mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                    } catch (IOException e) { e.printStackTrace(); }
                                    try { mediaPlayer.prepare();
                                    } catch (IOException e) { e.printStackTrace(); }
                                    mediaPlayer.start();
                                    imgButtonAudio.setImageResource(R.drawable.ic_audiostop);
                                }
                                // The descriptor is closed once the player has been set up; the
                                // completion listener resets the icon when playback ends.
                                if (afd != null) {
                                    try { afd.close();
                                    } catch (IOException e) { e.printStackTrace(); } }
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) { imgButtonAudio.setImageResource(R.drawable.ic_audiotrack); }
                                });
                            }
                        });
                    }
                // Any scroll of the pager stops playback and resets this page's audio icon; one
                // such listener is registered for each built page.
                ViewPager.OnPageChangeListener audioStopListener = new ViewPager.OnPageChangeListener() {
                    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) { mediaPlayer.stop(); }
                        imgButtonAudio.setImageResource(R.drawable.ic_audiotrack); }
                    @Override public void onPageScrollStateChanged(int state) { }
                    @Override public void onPageSelected(int position) { } };
                vp.addOnPageChangeListener(audioStopListener);
                view.setTag(audioStopListener); // removed with the page in destroyItem


                // Relaunches on the same ID list with this entry as myID, switching databaseName
                // by the same rule as the flag icon; databaseNameStore and databaseLangStore
                // travel along, so the way back stays known.
                ImageView imgButtonLangA = view.findViewById(R.id.btnLanguage);
                imgButtonLangA.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent vIntent = new Intent(getApplicationContext(), GameActivity.class);
                        vIntent.putExtra("resName", resName);
                        // hide and listArr are passed on, so a language switch keeps the hidden or
                        // shown state and the draw pool.
                        vIntent.putExtra("hide", intentO.getStringExtra("hide"));
                        vIntent.putExtra("listArr", intentO.getStringArrayExtra("listArr"));
                        if (databaseName.equals(databaseNameStore)) {
                            if ( !dbName2.equals(databaseNameStore) ) {
                                vIntent.putExtra("databaseName", dbName2); } else {
                                vIntent.putExtra("databaseName", dbName1); } } else {
                            vIntent.putExtra("databaseName", databaseNameStore); }
                        vIntent.putExtra("databaseNameStore", databaseNameStore);
                        vIntent.putExtra("databaseLangStore", databaseLangStore);

                        vIntent.putExtra("newselectString", newselectString + ")" );
                        vIntent.putExtra("myID", DBIDx);
                        String vregion = intentO.getStringExtra("vregion");
                        if (vregion != null) {
                            vIntent.putExtra("vregion", vregion); }

                        // Exclusion lists pass through unchanged, so the round's history survives
                        // a language switch.
                        vIntent.putExtra("exklIDfi", intentO.getStringExtra("exklIDfi"));
                        vIntent.putExtra("exklIDiw", intentO.getStringExtra("exklIDiw"));
                        vIntent.putExtra("exklIDpb", intentO.getStringExtra("exklIDpb"));
                        vIntent.putExtra("exklIDpi", intentO.getStringExtra("exklIDpi"));
                        vIntent.putExtra("exklIDra", intentO.getStringExtra("exklIDra"));
                        vIntent.putExtra("exklIDsa", intentO.getStringExtra("exklIDsa"));
                        vIntent.putExtra("exklIDvo", intentO.getStringExtra("exklIDvo"));

                        vIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(vIntent);
                    }
                });


                // Qlink ---------------------------------------------------------------------------------------------------------------
                TextView textVquerlink = view.findViewById(R.id.textQLink);
                // Cross-link label followed by the related name from IQuerLink. Tapping it
                // relaunches on the same ID list with myQL set, so onCreate adds the entry with
                // that name and opens at it.
                String textQLink = getResources().getString(getResources().getIdentifier("Bqlink", "string", getPackageName()));
                textVquerlink.setText(textQLink + " " + txtQLa);
                textVquerlink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent vIntent = new Intent(getApplicationContext(), GameActivity.class);
                        vIntent.putExtra("resName", resName);
                        vIntent.putExtra("hide", intentO.getStringExtra("hide"));
                        vIntent.putExtra("listArr", intentO.getStringArrayExtra("listArr"));
                        // The cross-link stays in the current language database.
                        vIntent.putExtra("databaseName", databaseName);
                        vIntent.putExtra("myID", DBIDx);
                        vIntent.putExtra("myQL", txtQLa);
                        vIntent.putExtra("newselectString", newselectString + ")" );
                        vIntent.putExtra("databaseNameStore", databaseNameStore);
                        vIntent.putExtra("databaseLangStore", databaseLangStore);
                        String vregion = intentO.getStringExtra("vregion");
                        if (vregion != null) {
                            vIntent.putExtra("vregion", vregion); }
                        vIntent.putExtra("exklIDfi", intentO.getStringExtra("exklIDfi"));
                        vIntent.putExtra("exklIDiw", intentO.getStringExtra("exklIDiw"));
                        vIntent.putExtra("exklIDpb", intentO.getStringExtra("exklIDpb"));
                        vIntent.putExtra("exklIDpi", intentO.getStringExtra("exklIDpi"));
                        vIntent.putExtra("exklIDra", intentO.getStringExtra("exklIDra"));
                        vIntent.putExtra("exklIDsa", intentO.getStringExtra("exklIDsa"));
                        vIntent.putExtra("exklIDvo", intentO.getStringExtra("exklIDvo"));
                        vIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(vIntent);
                    }
                });
                // Hidden when the row names no related entry.
                if (txtQLa.equals("")) { textVquerlink.setVisibility(View.GONE); }
                // --------------------------------------------------------------------------

                // Improve -----------------------------------------------------------------
                TextView textVim = view.findViewById(R.id.textImprove);
                String Name = gameCursor.getString(gameCursor.getColumnIndexOrThrow("IName"));
                String WName = gameCursor.getString(gameCursor.getColumnIndexOrThrow("IWName"));
                // Feedback page address carrying the name, IWName, ID, category, language and app
                // name as query parameters; the two names are percent-encoded because they can
                // contain spaces and other characters.
                String ImproveAdd = getResources().getString(R.string.app_websitelink) + "/app/improve" + getResources().getString(R.string.app_lang_db) + ".asp?name=" + Uri.encode(Name) + "&sname=" + Uri.encode(WName) + "&id=" + DBIDx + "&res=" + resName + "&lan=" + getResources().getString(R.string.app_lang_db) + "&vers=" + getResources().getString(R.string.app_name);

                textVim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent shareIntent = new Intent(Intent.ACTION_VIEW);
                        shareIntent.setData(Uri.parse(ImproveAdd));
                        startActivity(shareIntent);
                    }
                });

                // Button function: previous -----------------------------------------------
                View imgBtnGamePrevious = view.findViewById(R.id.btnBack);
                // Back and home behave as on the setup form.
                imgBtnGamePrevious.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("UseCompatLoadingForDrawables")
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

                // Button function: home ---------------------------------------------------
                View imgBtnGMain = view.findViewById(R.id.btnHome);
                imgBtnGMain.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("UseCompatLoadingForDrawables")

                    @Override
                    public void onClick(View v) {
                        Intent intent2 = new Intent(getApplicationContext(), MainActivity.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent2.putExtra("returnMain", "yes");
                        startActivity(intent2);
                        finish();
                    }
                });

                // Button function: solution -----------------------------------------------
                String hideView = intentO.getStringExtra("hide");
                // Without a "hide" extra the page keeps its answer hidden: name, details, flag,
                // favourite, maps, text and credits disappear, and the link view becomes the
                // solution button. The solution relaunches with hide "true", the same ID list and
                // this entry as myID, so the same entry opens with everything shown.
                if ( hideView == null || hideView.equals("") ) {

                    textVlink.setVisibility(View.GONE);
                    // btnLink is the same view as textVlink, so hiding it above and showing it
                    // here leaves it visible, with the solution label and handler replacing the
                    // link ones.
                    Button btnSolution = view.findViewById(R.id.btnLink);
                    btnSolution.setText(getResources().getString(getResources().getIdentifier("app_GameSolution", "string", getPackageName())));
                    btnSolution.setVisibility(View.VISIBLE);

                    btnSolution.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent viaIntent = new Intent(getApplicationContext(), GameActivity.class);
                            viaIntent.putExtra("resName", resName);
                            viaIntent.putExtra("hide", "true");
                            viaIntent.putExtra("listArr", intentO.getStringArrayExtra("listArr"));
                            viaIntent.putExtra("databaseName", databaseName);

                            viaIntent.putExtra("myID", DBIDx);
                            viaIntent.putExtra("newselectString", newselectString + ")" );
                            viaIntent.putExtra("databaseNameStore", databaseNameStore);
                            viaIntent.putExtra("databaseLangStore", databaseLangStore);

                            String vregion = intentO.getStringExtra("vregion");
                            if (vregion != null) {
                                viaIntent.putExtra("vregion", vregion); }

                            viaIntent.putExtra("exklIDfi", intentO.getStringExtra("exklIDfi"));
                            viaIntent.putExtra("exklIDiw", intentO.getStringExtra("exklIDiw"));
                            viaIntent.putExtra("exklIDpb", intentO.getStringExtra("exklIDpb"));
                            viaIntent.putExtra("exklIDpi", intentO.getStringExtra("exklIDpi"));
                            viaIntent.putExtra("exklIDra", intentO.getStringExtra("exklIDra"));
                            viaIntent.putExtra("exklIDsa", intentO.getStringExtra("exklIDsa"));
                            viaIntent.putExtra("exklIDvo", intentO.getStringExtra("exklIDvo"));

                            viaIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(viaIntent);
                        } });

                    view.findViewById(R.id.textName).setVisibility(View.GONE);
                    view.findViewById(R.id.textWName).setVisibility(View.GONE);
                    view.findViewById(R.id.textGruppe).setVisibility(View.GONE);
                    view.findViewById(R.id.btnLanguage).setVisibility(View.GONE);
                    view.findViewById(R.id.btnMerken).setVisibility(View.GONE);
                    view.findViewById(R.id.imgMap).setVisibility(View.GONE);
                    view.findViewById(R.id.btnWarning).setVisibility(View.GONE);
                    view.findViewById(R.id.btnTSize).setVisibility(View.GONE);
                    view.findViewById(R.id.textText).setVisibility(View.GONE);
                    view.findViewById(R.id.textCredits).setVisibility(View.GONE);
                    view.findViewById(R.id.textKriterien).setVisibility(View.GONE);
                    view.findViewById(R.id.textImprove).setVisibility(View.GONE);
                    // Only the cross-link label is shown, without the related name.
                    textVquerlink.setText(textQLink);
                }
                // Button function: GameNext -----------------------------------------------
                Button btnGameNext = view.findViewById(R.id.btnSelect);
                // Next starts a new round: a random category from listArr and a random entry not
                // yet shown in it, after which this activity finishes.
                btnGameNext.setText(getResources().getString(getResources().getIdentifier("app_GameNext", "string", getPackageName())));
                view.findViewById(R.id.btnSelect).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getApplicationContext(), GameActivity.class);

                        String [] myFilterListBoxN = intentO.getStringArrayExtra("listArr");
                        Random rn = new Random();
                        // listArr comes from the setup form, and each code is equally likely
                        // again.
                        String whereResName = myFilterListBoxN[rn.nextInt(myFilterListBoxN.length)];

                        // Only the assignment for the drawn code runs, and each variable starts
                        // from the one before. exklIDvo therefore ends as the drawn category's
                        // exclusion list. For a code outside the seven it stays empty and nothing
                        // is excluded.
                        String exklIDfi = "";
                        if (whereResName.equals("fi")) {
                            exklIDfi = intentO.getStringExtra("exklIDfi"); }
                        String exklIDiw = exklIDfi;
                        if (whereResName.equals("iw")) {
                            exklIDiw = intentO.getStringExtra("exklIDiw"); }
                        String exklIDpb = exklIDiw;
                        if (whereResName.equals("pb")) {
                            exklIDpb = intentO.getStringExtra("exklIDpb"); }
                        String exklIDpi = exklIDpb;
                        if (whereResName.equals("pi")) {
                            exklIDpi = intentO.getStringExtra("exklIDpi"); }
                        String exklIDra = exklIDpi;
                        if (whereResName.equals("ra")) {
                            exklIDra = intentO.getStringExtra("exklIDra"); }
                        String exklIDsa = exklIDra;
                        if (whereResName.equals("sa")) {
                            exklIDsa = intentO.getStringExtra("exklIDsa"); }
                        String exklIDvo = exklIDsa;
                        if (whereResName.equals("vo")) {
                            exklIDvo = intentO.getStringExtra("exklIDvo"); }

                        // Example: exklIDsa "'7','12'" gives " WHERE ID NOT IN ('7','12')".
                        String exclusionClause = "";
                        if ( !exklIDvo.equals("") ) {
                            exclusionClause = " WHERE ID NOT IN (" + exklIDvo + ")"; }

                        List<String> idList = new ArrayList<String>();
                        SharedPreferences sharedListActivityPrefs = getSharedPreferences("ListActivity", MODE_PRIVATE);
                        // As in the setup form, only a database copied at the current version is
                        // drawn from.
                        String versionNr = sharedListActivityPrefs.getString(whereResName + getResources().getString(R.string.app_lang_db) + ".db_version", "0");
                        String whereID = "0";

                        if (versionNr.equals(databaseVersion)) {

                            String vregion = intentO.getStringExtra("vregion");

                            String regionClause = "";
                            // The region is added with AND only when an exclusion clause exists to
                            // attach it to.
                            if (vregion != null && !exclusionClause.equals("") ) {
                                regionClause = " AND IRegion like '%" + vregion.replace("'", "''") + "%'"; }

                            SQLiteDatabase dbCursor = openOrCreateDatabase(whereResName + getResources().getString(R.string.app_lang_db) + ".db", MODE_PRIVATE, null);
                            // Example query: "SELECT ID FROM sa WHERE ID NOT IN ('7','12') AND
                            // IRegion like '%X%'" for region X.
                            Cursor gameListCursor = dbCursor.rawQuery("SELECT ID FROM " + whereResName + exclusionClause + regionClause, null);
                            gameListCursor.moveToFirst();
                            while (!gameListCursor.isAfterLast()) {
                                idList.add(gameListCursor.getString(gameListCursor.getColumnIndexOrThrow("ID")));
                                gameListCursor.moveToNext(); }
                            gameListCursor.close();
                            dbCursor.close();
                            Collections.shuffle(idList);
                            // With no entry left, whereID stays 0 and the round shows the region's first entry, or entry 1.
                            if (!idList.isEmpty()) { whereID = idList.get(0); }
                        }

                        intent.putExtra("resName", whereResName);
                        intent.putExtra("listArr", myFilterListBoxN);
                        intent.putExtra("databaseName", whereResName + getResources().getString(R.string.app_lang_db) + ".db");
                        intent.putExtra("databaseLang", getResources().getString(R.string.app_lang));

                        intent.putExtra("selectString", "WHERE ID = '" + whereID + "'");
                        intent.putExtra("myPosition", 0);

                        // The region follows into every later round.
                        String vregion = intentO.getStringExtra("vregion");
                        if (vregion != null) {
                            intent.putExtra("vregion", vregion); }

                        // The drawn category's list grows by the new ID, so "'7'" becomes
                        // "'7','12'"; the other lists pass through unchanged.
                        if (whereResName.equals("fi")) {
                            intent.putExtra("exklIDfi", exklIDfi + ",'"+whereID+"'"); } else {
                            intent.putExtra("exklIDfi", intentO.getStringExtra("exklIDfi")); }
                        if (whereResName.equals("iw")) {
                            intent.putExtra("exklIDiw", exklIDiw + ",'"+whereID+"'"); } else {
                            intent.putExtra("exklIDiw", intentO.getStringExtra("exklIDiw")); }
                        if (whereResName.equals("pb")) {
                            intent.putExtra("exklIDpb", exklIDpb + ",'"+whereID+"'"); } else {
                            intent.putExtra("exklIDpb", intentO.getStringExtra("exklIDpb")); }
                        if (whereResName.equals("pi")) {
                            intent.putExtra("exklIDpi", exklIDpi + ",'"+whereID+"'"); } else {
                            intent.putExtra("exklIDpi", intentO.getStringExtra("exklIDpi")); }
                        if (whereResName.equals("ra")) {
                            intent.putExtra("exklIDra", exklIDra + ",'"+whereID+"'"); } else {
                            intent.putExtra("exklIDra", intentO.getStringExtra("exklIDra")); }
                        if (whereResName.equals("sa")) {
                            intent.putExtra("exklIDsa", exklIDsa + ",'"+whereID+"'"); } else {
                            intent.putExtra("exklIDsa", intentO.getStringExtra("exklIDsa")); }
                        if (whereResName.equals("vo")) {
                            intent.putExtra("exklIDvo", exklIDvo + ",'"+whereID+"'"); } else {
                            intent.putExtra("exklIDvo", intentO.getStringExtra("exklIDvo")); }

                        // When at most one candidate was left, the drawn category's list restarts
                        // with just the new ID, so the next draw from it can pick every other
                        // entry again; with no candidate, that ID is "0".
                        if ( idList.size() < 2 ) {
                            intent.putExtra("exklID" + whereResName, "'" + whereID + "'");
                        }
                        startActivity(intent);
                        finish();
                    }
                });
                // --------------------------------------------------------------------------

                if (lmlBackcolor.equals("white")) {
                    // Same colour choice as the setup form, applied to this page's own layouts.
                    LinearLayout getMainLayout = view.findViewById(R.id.mainLayout);
                    getMainLayout.setBackgroundColor(getResources().getColor(R.color.appcolorBackImage));
                    LinearLayout getBottomLayout = view.findViewById(R.id.bottomLayout);
                    getBottomLayout.setBackgroundColor(getResources().getColor(R.color.appcolorBackImage));
                }
                if (lmlBackcolor.equals("dark")) {
                    LinearLayout getMainLayout = view.findViewById(R.id.mainLayout);
                    getMainLayout.setBackgroundColor(getResources().getColor(R.color.appcolorBackDark));
                    LinearLayout getBottomLayout = view.findViewById(R.id.bottomLayout);
                    getBottomLayout.setBackgroundColor(getResources().getColor(R.color.appcolorBackDark));
                }


                gameCursor.moveToNext();
            }
            gameCursor.close();
            myDatabaseGame.close();
            container.addView(view, 0);

            return view;
        }

        /**
         * A page is identified by its own view, the object instantiateItem returns.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object; }

        /**
         * Removes the page from the container and unregisters the scroll listener that
         * instantiateItem stored in the view's tag.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object);
            ((ViewPager) container).removeOnPageChangeListener((ViewPager.OnPageChangeListener) ((View) object).getTag()); }

    }

    // ---------------------------------------------------------------------------------------------
    private class AssetDatabaseOpenHelper {

        /**
         * Copies a bundled database from the assets into the app's database folder when the
         * version recorded in the preferences differs from databaseVersion, carrying favourites
         * over. It works on the outer DB_NAME as it stands at call time and records the new
         * version after each copy.
         */
        private Context context;
        /**
         * Set to "True" once favourites should be carried into the fresh copy; it is never
         * cleared, so it stays set for later copies made by the same helper.
         */
        String copyTrue = "";

        private AssetDatabaseOpenHelper(Context context) { this.context = context; }

        /**
         * Chooses between delete-and-copy, rename-and-copy or reuse, then opens the file
         * read-only. Stored "0" (never copied) is below 3, so any file is deleted. Stored "45"
         * renames the file to old.db, and favourites come from old.db for the base file or from
         * resName.db for a language copy. Stored "46" reuses the file.
         */
        private SQLiteDatabase openDatabase() {
            File dbFile = context.getDatabasePath(DB_NAME);
            SharedPreferences sharedListActivityPrefs = getSharedPreferences("ListActivity", MODE_PRIVATE);
            String versionNr = sharedListActivityPrefs.getString(DB_NAME + "_version", "0");
            if (!versionNr.equals(databaseVersion)) {
                if ( Integer.parseInt(versionNr) < deleteVersionless ) {
                    context.deleteDatabase(DB_NAME);
                    // After deletion the base file has nothing to take favourites from, so only
                    // language copies migrate in this branch.
                    if (!DB_NAME.equals(resName + ".db")) { copyTrue = "True"; }
                } else {
                    if (dbFile.exists()) {
                        File newName2 = new File(dbFile.getParentFile(), "old.db");
                        // The old file moves aside to old.db, freeing its name so that the copy
                        // below runs.
                        dbFile.renameTo(newName2);
                        copyTrue = "True"; } } }

            // This also copies when the version matches but the file is missing.
            if (!dbFile.exists()) {
                try {
                    // Creating and closing an empty database first makes sure the databases folder
                    // exists before the FileOutputStream writes there.
                    SQLiteDatabase checkDB = context.openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);
                    if (checkDB != null) {
                        checkDB.close(); }
                    copyDatabase(dbFile);
                } catch (IOException e) { throw new RuntimeException("Error creating source database", e); }
            }
            // Read-only is enough, since callers close the handle right away.
            return SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        }

        /**
         * Overwrites dbFile with the asset of the same name in 1 KB chunks. When copyTrue is set,
         * every ID with IMerken "True" in the source (old.db for the base file, resName.db for a
         * language copy) is marked in the fresh copy, and old.db is deleted. The version is
         * recorded last, so a copy that throws leaves the old value and is retried on the next
         * open.
         */
        private void copyDatabase(File dbFile) throws IOException {
            SQLiteDatabase checkDB = context.openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);
            checkDB.close();

            InputStream unpackedDatabase = context.getAssets().open(DB_NAME);
            OutputStream databaseOutputStream = new FileOutputStream(dbFile);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((length = unpackedDatabase.read(buffer)) > 0) {
                databaseOutputStream.write(buffer, 0, length); }
            databaseOutputStream.flush();
            databaseOutputStream.close();
            unpackedDatabase.close();

            if (copyTrue.equals("True")) {
                String dbNameZ;
                if ( DB_NAME.equals(resName + ".db") ) { dbNameZ = "old.db"; } else { dbNameZ = resName + ".db"; }
                SQLiteDatabase dbViewCursor = openOrCreateDatabase(dbNameZ, MODE_PRIVATE, null);
                Cursor viewCursor = dbViewCursor.rawQuery("SELECT ID FROM " + tableName + " WHERE IMerken = 'True'", null);
                viewCursor.moveToFirst();
                while (!viewCursor.isAfterLast()) {
                    String vkey = viewCursor.getString(viewCursor.getColumnIndexOrThrow("ID"));
                    ContentValues values = new ContentValues();
                    values.put("IMerken", "True");
                    // Each favourite ID is written by its own update, on a fresh handle to the new
                    // copy.
                    SQLiteDatabase myDatabaseL33 = openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);
                    String whereL33 = "ID='" + vkey + "'";
                    myDatabaseL33.update(resName, values, whereL33, null);
                    myDatabaseL33.close();
                    viewCursor.moveToNext();
                }
                viewCursor.close();
                dbViewCursor.close();
                // old.db, whether it held the renamed base file or a language file, is removed
                // after the migration.
                context.deleteDatabase("old.db");
            }
            SharedPreferences sharedListActivityPrefs = getSharedPreferences("ListActivity", MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor2 = sharedListActivityPrefs.edit();
            prefsEditor2.putString(DB_NAME + "_version", databaseVersion);
            prefsEditor2.apply();
        }
    }

    /**
     * Applies the language saved under "langPref"; an empty value leaves the system language in
     * place.
     */
    public void loadLocale() {
        SharedPreferences settingsPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String language = settingsPrefs.getString("langPref", "");
        changeLocale(language);
    }

    /**
     * Sets the default Locale and updates the base context's resource configuration; the new
     * Configuration copies the current font scale, so the user's text size is kept.
     */
    public void changeLocale(String lang) {
        if (lang.equalsIgnoreCase("")) return;
        myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.setLocale(myLocale);
        config.fontScale = getResources().getConfiguration().fontScale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

}
