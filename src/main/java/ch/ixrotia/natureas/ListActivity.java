/*
 * Shows a searchable, filterable list of rows from a per-resource SQLite database whose name and
 * filters arrive as intent extras. onCreate first brings the base and language database files up
 * to the bundled version through AssetDatabaseOpenHelper. It then turns the extras into a SQL
 * WHERE clause kept in selectString, and updateListView runs getItems with that clause and hands
 * the rows to ItemAdapter. Search text rebuilds selectString directly, while the favorites, reset
 * and region buttons replace the intent and recreate the activity, so the intent extras are the
 * state that survives each rebuild. Opening a row passes the clause and position to ViewActivity,
 * and its result makes the list reload.
 */
package ch.ixrotia.natureas;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import ch.ixrotia.natureas.model.DB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListActivity extends AppCompatActivity implements SearchView.OnQueryTextListener{

    private ListView listView;
    /**
     * Rows of the latest query; ItemAdapter.getView and showItem both index into this field by
     * position, so reassigning it changes what both see.
     */
    private List<DB> mItems;

    private Locale myLocale;

    /**
     * Assigned only at the end of onCreate; every listener that touches it runs after onCreate has
     * returned.
     */
    SearchView editsearch;

    /**
     * Base WHERE clause for live search, captured after the first load; outside favorites mode
     * onQueryTextChange appends the typed text to it.
     */
    String vsearch = "";

    /**
     * Resource key from the intent; it names the table, the thumbnail prefix and every database
     * file handled here.
     */
    String resName        = "";

    String databaseName   = "";
    String imgPreName     = "";
    String tableName      = "";
    /**
     * Bundled database version; openDatabase compares it with the string stored under DB_NAME +
     * "_version" and recopies the asset on any mismatch.
     */
    String databaseVersion = "46";
    /**
     * Stored versions numerically below this, including the default "0" of a never-installed file,
     * get the old file deleted instead of renamed to old.db.
     */
    int deleteVersionless = 3;

    /**
     * Current WHERE clause; it always begins with WHERE so filters can append " AND ..." and
     * getItems can place it right after the table name.
     */
    String selectString   = "";
    /**
     * File name AssetDatabaseOpenHelper works on; it must be set before each openDatabase call
     * because the helper reads this field instead of taking a parameter.
     */
    String DB_NAME        = "";

    /**
     * Selects which branch of the news-banner logic in onCreate runs.
     */
    String showNews       = "free";

    //for news
    int checkNewsDBOld  = 44;
    /**
     * Written to the checkNews preference on every start, so later starts read 44 and no longer
     * count as an older news version.
     */
    int checkNewsDBNew  = 44;
    /**
     * In free mode the banner appears when the stored start counter, read before it is
     * incremented, equals this value.
     */
    int checkNewsCount  = 10;

    /**
     * Favorites clause from the intent; non-null means favorites mode, which getItems turns into a
     * fixed ID list.
     */
    String vmerken = "";
    /**
     * Accumulates ",'id'" fragments for the IN list that getItems builds in favorites mode.
     */
    String selectStringMerken   = "";
    /**
     * Raw full-text term handed to ViewActivity; stays empty unless vfull was set.
     */
    String fullText = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView so the layout and strings load in the
        // chosen language.
        loadLocale();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        //My-Key
        TextView myTextView2 = findViewById(R.id.textMy2);
        myTextView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String appPackageName = getString(R.string.app_bewertenlink) + "my";
                intent.setData(Uri.parse(appPackageName));
                startActivity(intent);
            }
        });

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor editor = prefs.edit();
        // lang1 and lang2 name extra languages whose databases are kept below; empty values match
        // no language file.
        String lang1 = prefs.getString("langPref1", "");
        String lang2 = prefs.getString("langPref2", "");

        //DB
        resName = getIntent().getStringExtra("resName");
        // For example resName "birds" with an app_lang_db value of "_de" gives "birds_de.db";
        // getItems reads this file and showItem passes its name on.
        databaseName = resName + getResources().getString(R.string.app_lang_db) + ".db";
        // getView appends the row ID and "1", so ID "12" looks up the raw resource
        // "tmb_birds_121".
        imgPreName = "tmb_" + resName + "_";
        tableName = resName;

        //DB-Version
        final AssetDatabaseOpenHelper myDbHelper = new AssetDatabaseOpenHelper(ListActivity.this);
        // The base database is prepared first, so a language database copied afterwards can take
        // its favorites from an already current resName.db.
        DB_NAME = resName + ".db";
        // Opening only forces the copy or upgrade; the returned handle is closed at once.
        final SQLiteDatabase db1 = myDbHelper.openDatabase();
        db1.close();

        // Same preference file the helper keeps its version keys in, so removing a key here makes
        // a later open treat that file as never installed.
        final SharedPreferences sharedPref2 = getPreferences(Context.MODE_PRIVATE);
        //Fremdsprachendatenbanken mit Versionsabgleich löschen falls vorhanden
        DB_NAME = resName + "_de.db";
        // Each of the four language files is kept, and upgraded by opening it, when it matches
        // lang1, lang2 or databaseName; otherwise its version key and file are removed. Example:
        // resName "birds", lang1 "fr", lang2 empty and databaseName "birds_de.db" keep birds_de.db
        // and birds_fr.db and delete birds_it.db and birds_es.db.
        if (DB_NAME.equals(resName + "_" + lang1 + ".db") ||
                DB_NAME.equals(resName + "_" + lang2 + ".db") ||
                DB_NAME.equals(databaseName)) {
            final SQLiteDatabase db2 = myDbHelper.openDatabase();
            db2.close();
        } else {
            sharedPref2.edit().remove(DB_NAME + "_version").apply();
            File databaseTmp = getDatabasePath(DB_NAME);
            if (databaseTmp.exists()) {databaseTmp.delete();}
        }
        // Same keep-or-delete rule, repeated for the remaining language files.
        DB_NAME = resName + "_fr.db";
        if (DB_NAME.equals(resName + "_" + lang1 + ".db") ||
                DB_NAME.equals(resName + "_" + lang2 + ".db") ||
                DB_NAME.equals(databaseName)) {
            final SQLiteDatabase db2 = myDbHelper.openDatabase();
            db2.close();
        } else {
            sharedPref2.edit().remove(DB_NAME + "_version").apply();
            File databaseTmp = getDatabasePath(DB_NAME);
            if (databaseTmp.exists()) {databaseTmp.delete();}
        }
        DB_NAME = resName + "_it.db";
        if (DB_NAME.equals(resName + "_" + lang1 + ".db") ||
                DB_NAME.equals(resName + "_" + lang2 + ".db") ||
                DB_NAME.equals(databaseName)) {
            final SQLiteDatabase db2 = myDbHelper.openDatabase();
            db2.close();
        } else {
            sharedPref2.edit().remove(DB_NAME + "_version").apply();
            File databaseTmp = getDatabasePath(DB_NAME);
            if (databaseTmp.exists()) {databaseTmp.delete();}
        }
        DB_NAME = resName + "_es.db";
        if (DB_NAME.equals(resName + "_" + lang1 + ".db") ||
                DB_NAME.equals(resName + "_" + lang2 + ".db") ||
                DB_NAME.equals(databaseName)) {
            final SQLiteDatabase db2 = myDbHelper.openDatabase();
            db2.close();
        } else {
            sharedPref2.edit().remove(DB_NAME + "_version").apply();
            File databaseTmp = getDatabasePath(DB_NAME);
            if (databaseTmp.exists()) {databaseTmp.delete();}
        }

        listView = findViewById(R.id.listView);

        // Shown by the ListView whenever the adapter holds no rows, such as when a filter matches
        // nothing.
        listView.setEmptyView(findViewById(R.id.scrollViewEmpty));
        TextView myTextView = findViewById(R.id.getAppEmpty);
        myTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String appPackageName = getString(R.string.app_bewertenlink) + "my";
                intent.setData(Uri.parse(appPackageName));
                startActivity(intent);
            }
        });

        TextView textImprove = findViewById(R.id.textImprove);
        textImprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The query string carries the database language resource and the app name.
                String appPackageName = getResources().getString(R.string.app_websitelink) + "/app/improve"+ getResources().getString(R.string.app_lang_db) +".asp?lan=" + getResources().getString(R.string.app_lang_db) + "&vers=" + getResources().getString(R.string.app_name);
                intent.setData(Uri.parse(appPackageName));
                startActivity(intent);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            showItem(position);
            }
        });

        //SearchViewLost when clicked at listView
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the list still handle the touch for scrolling and item
                // clicks.
                editsearch.clearFocus();
                return false;
            }
        });
        // The empty view gets the same focus handling, since it replaces the list when there are
        // no rows.
        findViewById(R.id.scrollViewEmpty).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editsearch.clearFocus();
                return false;
            }
        });

        //Filter
        final String vname = getIntent().getStringExtra("vname");
        // A null extra means that filter was never set; spinner values equal to app_select_all are
        // treated the same way below.
        final String vfull = getIntent().getStringExtra("vfull");
        final String vgruppe = getIntent().getStringExtra("vgruppe");
        final String vmerkmal1 = getIntent().getStringExtra("vmerkmal1");
        final String vmerkmal2 = getIntent().getStringExtra("vmerkmal2");
        final String vfarbe1 = getIntent().getStringExtra("vfarbe1");
        final String vfarbe2 = getIntent().getStringExtra("vfarbe2");
        final String vmerkmal3 = getIntent().getStringExtra("vmerkmal3");
        final String vlebensraum = getIntent().getStringExtra("vlebensraum");
        final String vregion = getIntent().getStringExtra("vregion");

        // With no name the clause still needs a WHERE so the AND filters below can be appended;
        // like '%' matches every non-null IName.
        if (vname == null || vname.equals("")) {
            selectString = "WHERE IName like '%'";
        } else {
            // Quotes are doubled for the SQL literal and ß is folded to ss on both sides of the
            // comparison; hyphens are dropped only for the name columns. Example: "Groß-Ente" is
            // searched as "Gross-Ente" in IText and as "GrossEnte" in IName and IWName.
            String vnameR = vname.replace("'", "''");
            vnameR = vnameR.replace("ß", "ss");
            String vnameRg = vnameR.replace("-", "");
            // A set vfull extends the match to IText and keeps the unmodified term in fullText.
            if (vfull != null) {
                selectString = "WHERE (replace(replace(IName,'-',''),'ß','ss') like '%" + vnameRg + "%' OR replace(replace(IWName,'-',''),'ß','ss') like '%" + vnameRg + "%' OR replace(IText,'ß','ss') like '%" + vnameR + "%')";
                fullText = vname;
            } else {
                selectString = "WHERE (replace(replace(IName,'-',''),'ß','ss') like '%" + vnameRg + "%' OR replace(replace(IWName,'-',''),'ß','ss') like '%" + vnameRg + "%')";
            }
        }

        //My-selection
        vmerken = getIntent().getStringExtra("vmerken");
        // Favorites mode replaces the name clause entirely; the attribute filters below are still
        // appended to it.
        if (vmerken != null) {selectString = vmerken;}

        // Spinner choice meaning all; an extra equal to it adds no condition.
        final String vall = getResources().getString(R.string.app_select_all);
        // Group and IMerkmal columns use exact = matches, while the colour, ILebensraum and
        // IRegion filters use like '%value%' so the value may appear anywhere in the column.
        if (vgruppe != null && !vgruppe.equals(vall)) {
            String vgruppeR = vgruppe.replace("'", "''");
            selectString += " AND IGruppe = '" + vgruppeR + "'";
        }
        if (vmerkmal1 != null && !vmerkmal1.equals(vall)) {
            String vmerkmal1R = vmerkmal1.replace("'", "''");
            selectString += " AND IMerkmal1 = '" + vmerkmal1R + "'";
        }
        if (vmerkmal2 != null && !vmerkmal2.equals(vall)) {
            String vmerkmal2R = vmerkmal2.replace("'", "''");
            selectString += " AND IMerkmal2 = '" + vmerkmal2R + "'";
        }
        if (vfarbe1 != null && !vfarbe1.equals(vall)) {
            String vfarbe1R = vfarbe1.replace("'", "''");
            selectString += " AND IFarbe1 like '%" + vfarbe1R + "%'";
        }
        if (vfarbe2 != null && !vfarbe2.equals(vall)) {
            String vfarbe2R = vfarbe2.replace("'", "''");
            selectString += " AND IFarbe1 like '%" + vfarbe2R + "%'";
        }
        if (vmerkmal3 != null && !vmerkmal3.equals(vall)) {
            String vmerkmal3R = vmerkmal3.replace("'", "''");
            selectString += " AND IMerkmal3 = '" + vmerkmal3R + "'";
        }
        if (vlebensraum != null && !vlebensraum.equals(vall)) {
            String vlebensraumR = vlebensraum.replace("'", "''");
            selectString += " AND ILebensraum like '%" + vlebensraumR + "%'";
        }
        if (vregion != null && !vregion.equals(vall)) {
            String vregionR = vregion.replace("'", "''");
            selectString += " AND IRegion like '%" + vregionR + "%'";
        }

        // Hands the current filter extras to SpinnerActivity so its choices start from this list's
        // filters; vmerken is not passed along.
        final View.OnClickListener selectListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getApplicationContext(), SpinnerActivity.class);
                intent.putExtra("resName", resName);
                if (vname != null) {intent.putExtra("vname", vname);}
                if (vfull != null) {intent.putExtra("vfull", "true");}
                if (vgruppe != null) {intent.putExtra("vgruppe", vgruppe);}
                if (vmerkmal1 != null) {intent.putExtra("vmerkmal1", vmerkmal1);}
                if (vmerkmal2 != null) {intent.putExtra("vmerkmal2", vmerkmal2);}
                if (vfarbe1 != null) {intent.putExtra("vfarbe1", vfarbe1);}
                if (vfarbe2 != null) {intent.putExtra("vfarbe2", vfarbe2);}
                if (vmerkmal3 != null) {intent.putExtra("vmerkmal3", vmerkmal3);}
                if (vlebensraum != null) {intent.putExtra("vlebensraum", vlebensraum);}
                if (vregion != null) {intent.putExtra("vregion", vregion);}
                startActivity(intent);
                editsearch.clearFocus();
            }
        };
        findViewById(R.id.btnSelect).setOnClickListener(selectListener);

        // onQueryTextChange repeats this same choice when the search box is emptied and switches
        // to the link colour while text is entered.
        if (vmerken != null) {
            ((ImageView) findViewById(R.id.btnMerken)).setImageResource(R.drawable.ic_favorite_active);
        } else {
            if (vname == null) {
                ((TextView) findViewById(R.id.btnDelete)).setTextColor(getResources().getColor(R.color.appcolorActive)); //disable
            } else {
                ((TextView) findViewById(R.id.btnSelect)).setTextColor(getResources().getColor(R.color.appcolorActive)); //disable
            }
        }

        // The region bar shows only for a real region filter; its X relaunches with every extra
        // except vregion, dropping just that filter.
        if (vregion != null && !vregion.equals(vall)) {
            findViewById(R.id.LayoutRegion).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.textRegion)).setText(vregion);

            View.OnClickListener regionXListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent intent1 = new Intent(getApplicationContext(), ListActivity.class);
                    intent1.putExtra("resName", resName);
                    if (vname != null) {intent1.putExtra("vname", vname);}
                    if (vfull != null) {intent1.putExtra("vfull", "true");}
                    if (vgruppe != null) {intent1.putExtra("vgruppe", vgruppe);}
                    if (vmerkmal1 != null) {intent1.putExtra("vmerkmal1", vmerkmal1);}
                    if (vmerkmal2 != null) {intent1.putExtra("vmerkmal2", vmerkmal2);}
                    if (vfarbe1 != null) {intent1.putExtra("vfarbe1", vfarbe1);}
                    if (vfarbe2 != null) {intent1.putExtra("vfarbe2", vfarbe2);}
                    if (vmerkmal3 != null) {intent1.putExtra("vmerkmal3", vmerkmal3);}
                    if (vlebensraum != null) {intent1.putExtra("vlebensraum", vlebensraum);}
                    // setIntent before recreate makes the new instance read these extras in its
                    // onCreate.
                    setIntent(intent1);
                    recreate();
                    //Refresh list
                    updateListView();
                    editsearch.clearFocus();
                }
            };
            findViewById(R.id.textRegionX).setOnClickListener(regionXListener);
        } else {
            findViewById(R.id.LayoutRegion).setVisibility(View.GONE);
        }

        //Backcolor
        String lmlBackcolor = prefs.getString("lmlBackcolor", "");
        // Any value other than white or dark keeps the layout's own background.
        if (lmlBackcolor.equals("white")) {
            findViewById(R.id.mainLayout).setBackgroundColor(getResources().getColor(R.color.appcolorBackImage));
            findViewById(R.id.bottomLayout).setBackgroundColor(getResources().getColor(R.color.appcolorBackImage));
        }
        if (lmlBackcolor.equals("dark")) {
            findViewById(R.id.mainLayout).setBackgroundColor(getResources().getColor(R.color.appcolorBackDark));
            findViewById(R.id.bottomLayout).setBackgroundColor(getResources().getColor(R.color.appcolorBackDark));
        }

        // Reset keeps only resName and the region filter, so every other filter and favorites mode
        // are cleared.
        findViewById(R.id.btnDelete).setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getApplicationContext(), ListActivity.class);
                intent.putExtra("resName", resName);
                if (vregion != null) {intent.putExtra("vregion", vregion);}
                //deselect
                setIntent(intent);
                recreate();
                editsearch.setQuery("", false);
                editsearch.clearFocus();
            }
        }));

        // Enters favorites mode with the initial IMerken clause; getItems then replaces it in the
        // intent with a fixed ID list.
        findViewById(R.id.btnMerken).setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getApplicationContext(), ListActivity.class);
                intent.putExtra("resName", resName);
                intent.putExtra("vmerken", "WHERE IMerken = 'True'");
                if (vregion != null) {intent.putExtra("vregion", vregion);}
                setIntent(intent);
                recreate();
                editsearch.setQuery("", false);
                editsearch.clearFocus();
            }
        }));

       // Back and home act the same: they bring up MainActivity with the activities above it
       // cleared, tell it through returnMain, and finish this list.
       findViewById(R.id.btnBack).setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent myIntentMain = new Intent(ListActivity.this.getApplicationContext(), MainActivity.class);
                myIntentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myIntentMain.putExtra("returnMain", "yes"); // send value to MainActivity.java to call getStringExtra
                startActivity(myIntentMain);
                finish();
            }
        }));

        findViewById(R.id.btnHome).setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent myIntentMain = new Intent(ListActivity.this.getApplicationContext(), MainActivity.class);
                myIntentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myIntentMain.putExtra("returnMain", "yes"); // send value to MainActivity.java to call getStringExtra
                startActivity(myIntentMain);
                finish();
            }
        }));



        //NEWS_INFO
        final RelativeLayout Banner = findViewById(R.id.NewsLayout);
        Banner.setVisibility(View.GONE);
        // Both counters default to 0 when never stored.
        int checkNews = prefs.getInt("checkNews", 0);
        int checkCount = prefs.getInt("checkCount", 0);

        // Only with showNews "my" does a stored checkNews from an older version (1 to 43) show the
        // banner directly.
        if (showNews.equals("my") && checkNews < checkNewsDBOld && checkNews > 0) {
            Banner.setVisibility(View.VISIBLE);
        }
        // A stored checkNews of 1 to 43 restarts the counter at 1; otherwise it grows by one per
        // creation, recreates included. The check uses the value read before this write, so
        // starting from 0 the banner appears on the eleventh creation (read 10) and, as the
        // counter keeps rising, not again until a restart.
        if (showNews.equals("free")) {
            if (checkNews < checkNewsDBOld && checkNews > 0) {
                editor.putInt("checkCount", 1);
            } else {
                editor.putInt("checkCount", checkCount + 1);
            }
            if (checkCount == checkNewsCount) {
                Banner.setVisibility(View.VISIBLE);
            }
        }

        TextView textClose;
        textClose = findViewById(R.id.textClose);
        textClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the banner for this instance only; nothing is stored.
                Banner.setVisibility(View.GONE);
            }
        });

        TextView appTextLink;
        appTextLink = findViewById(R.id.getApp);
        appTextLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String appPackageName = getString(R.string.app_bewertenlink) + "my";
                intent.setData(Uri.parse(appPackageName));
                startActivity(intent);
            }
        });

        TextView appTextLink2;
        appTextLink2 = findViewById(R.id.getOther);
        appTextLink2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String appPackageName = getString(R.string.app_newsOtherLink);
                intent.setData(Uri.parse(appPackageName));
                startActivity(intent);
            }
        });

        // Written after the checks so this start still compared against the previously stored
        // value.
        editor.putInt("checkNews", checkNewsDBNew);
        editor.apply();
        //END_NEWS_INFO

        updateListView();

        //Listener for Searchview
        editsearch = findViewById(R.id.search);
        // Text changes go straight to onQueryTextChange, which rebuilds the clause each time.
        editsearch.setOnQueryTextListener(this);
        // Captured after the first load because in favorites mode getItems has already replaced
        // selectString with its ID-list form.
        vsearch = selectString;

    }

    /**
     * Builds a new clause on each keystroke from a base clause plus a match on IName, IWName or
     * IGruppe, then reloads the list. Empty text yields like '%%', which matches any non-null
     * value, so clearing the box brings back the unsearched rows.
     */
    public boolean onQueryTextChange(String newText) {

        // Same quote doubling, ß folding and hyphen removal as the name filter in onCreate.
        String vnameR = newText.replace("'", "''");
        vnameR = vnameR.replace("ß", "ss");
        String vnameRg = vnameR.replace("-", "");

        vmerken = getIntent().getStringExtra("vmerken");
        // Favorites mode reads the intent's ID-list clause set by getItems, so search narrows only
        // the remembered favorites.
        if (vmerken != null) {
            selectString = vmerken + " AND (replace(replace(IName,'-',''),'ß','ss') like '%" + vnameRg + "%' OR replace(replace(IWName,'-',''),'ß','ss') like '%" + vnameRg + "%' OR replace(replace(IGruppe,'-',''),'ß','ss') like '%" + vnameRg + "%')";
        } else {
            selectString = vsearch + " AND (replace(replace(IName,'-',''),'ß','ss') like '%" + vnameRg + "%' OR replace(replace(IWName,'-',''),'ß','ss') like '%" + vnameRg + "%' OR replace(replace(IGruppe,'-',''),'ß','ss') like '%" + vnameRg + "%')";
        }
        String vallx = getResources().getString(R.string.app_select_all);
        final String vregion = getIntent().getStringExtra("vregion");
        // The region condition is added to the rebuilt clause for both bases.
        if (vregion != null && !vregion.equals(vallx)) {
            String vregionR = vregion.replace("'", "''");
            selectString += " AND IRegion like '%" + vregionR + "%'";
        }
        final String vname = getIntent().getStringExtra("vname");

        if (newText.isEmpty()) {
            if (vmerken != null) {
                ((ImageView) findViewById(R.id.btnMerken)).setImageResource(R.drawable.ic_favorite_active);
            } else {
                if (vname == null) {
                    ((TextView) findViewById(R.id.btnDelete)).setTextColor(getResources().getColor(R.color.appcolorActive)); //disable
                } else {
                    ((TextView) findViewById(R.id.btnSelect)).setTextColor(getResources().getColor(R.color.appcolorActive)); //disable
                }
            }
        } else {
            if (vmerken != null) {
                ((ImageView) findViewById(R.id.btnMerken)).setImageResource(R.drawable.ic_favorite_search);
            } else {
                if (vname == null) {
                    ((TextView) findViewById(R.id.btnDelete)).setTextColor(getResources().getColor(R.color.appcolorLink)); //enable
                } else {
                    ((TextView) findViewById(R.id.btnSelect)).setTextColor(getResources().getColor(R.color.appcolorLink)); //enable
                }
            }
        }
        updateListView();
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    public boolean onQueryTextSubmit(String query) {
        // Nothing happens on submit; the list is already filtered by onQueryTextChange.
        return false;
    }

    /**
     * Runs selectString against databaseName, ordered by IName with localized collation, and maps
     * each row to a DB item, storing IRegion through setIMap. With no rows moveToFirst leaves the
     * cursor after the last, so the loop is skipped and an empty list is returned.
     */
    private List<DB> getItems() {
        vmerken = getIntent().getStringExtra("vmerken");
        selectStringMerken = "";

        List<DB> items = new ArrayList<>();
        // Opens the copy the helper placed under databaseName; the table named by tableName must
        // exist in it.
        SQLiteDatabase db1 = openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
        Cursor cursor1 = db1.rawQuery("SELECT ID, IName, IWName, IGruppe, IMerken, IRegion FROM " + tableName + " " + selectString + " ORDER BY IName COLLATE LOCALIZED ASC", null);
        cursor1.moveToFirst();
        while (!cursor1.isAfterLast()) {
            DB item = new DB();
            item.setID(cursor1.getString(cursor1.getColumnIndexOrThrow("ID")));
            item.setIName(cursor1.getString(cursor1.getColumnIndexOrThrow("IName")));
            item.setIWName(cursor1.getString(cursor1.getColumnIndexOrThrow("IWName")));
            item.setIGruppe(cursor1.getString(cursor1.getColumnIndexOrThrow("IGruppe")));
            item.setIMerken(cursor1.getString(cursor1.getColumnIndexOrThrow("IMerken")));
            item.setIMap(cursor1.getString(cursor1.getColumnIndexOrThrow("IRegion")));
            items.add(item);

            // Collects every returned ID, so IDs 5 and 7 give ",'5','7'".
            if (vmerken != null) {
                selectStringMerken = selectStringMerken + ",'" + cursor1.getString(cursor1.getColumnIndexOrThrow("ID")) + "'";
            }
            cursor1.moveToNext();
        }
        cursor1.close();
        db1.close();

        if (vmerken != null) {
            // The clause becomes a fixed list such as WHERE (IMerken = 'XXX' OR ID IN
            // ('0','5','7')); the leading '0' keeps the IN list valid when nothing matched.
            selectString = "WHERE (IMerken = 'XXX' OR ID IN ('0'" + selectStringMerken + "))";
            final Intent intent = new Intent(getApplicationContext(), ListActivity.class);
            intent.putExtra("resName", resName);
            // Only the initial IMerken clause is swapped into the intent; after that the intent
            // keeps the first ID list, so rows unmarked in ViewActivity stay listed after a
            // reload, while selectString follows the current search result.
            if (vmerken.contains("WHERE IMerken = 'True'")) {
                intent.putExtra("vmerken", selectString);
            } else {
                intent.putExtra("vmerken", vmerken);
            }
            if (getIntent().getStringExtra("vregion") != null) {intent.putExtra("vregion", getIntent().getStringExtra("vregion"));}
            // setIntent changes what later getIntent calls here and in onQueryTextChange return,
            // without restarting the activity.
            setIntent(intent);
        }

        return items;
    }

    /**
     * Reloads the rows and attaches a new adapter built on them; onCreate and each search
     * keystroke go through here.
     */
    private void updateListView() {
        mItems = getItems();
        ItemAdapter adapter = new ItemAdapter(this, mItems);
        listView.setAdapter(adapter);
    }

    /**
     * Binds DB items to activity_listitem rows; getView reads the outer mItems field, which
     * onActivityResult reassigns before it invalidates the views.
     */
    private class ItemAdapter extends ArrayAdapter<DB> {

        private ItemAdapter(Context context, List<DB> users) {
            // Resource id 0 is passed because getView inflates each row itself.
            super(context, 0, users);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mainViewholder = null;
            // New rows are inflated once and tagged with a ViewHolder; recycled rows reuse the
            // holder instead of looking up their children again.
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.activity_listitem, parent, false);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.txtName = convertView.findViewById(R.id.textName);
                viewHolder.txtWName = convertView.findViewById(R.id.textWName);
                viewHolder.txtGruppe = convertView.findViewById(R.id.textGruppe);
                viewHolder.imgView = convertView.findViewById(R.id.imageViewList);
                viewHolder.imgMerken = convertView.findViewById(R.id.imgMerken);
                viewHolder.imgMap1 = convertView.findViewById(R.id.imgMap1);
                viewHolder.imgMap2 = convertView.findViewById(R.id.imgMap2);
                viewHolder.imgMap3 = convertView.findViewById(R.id.imgMap3);
                viewHolder.imgMap4 = convertView.findViewById(R.id.imgMap4);
                viewHolder.imgMap5 = convertView.findViewById(R.id.imgMap5);
                viewHolder.imgMap6 = convertView.findViewById(R.id.imgMap6);
                convertView.setTag(viewHolder);
                mainViewholder = viewHolder;
            } else {
                mainViewholder = (ViewHolder) convertView.getTag();
            }

            DB item = mItems.get(position);
            mainViewholder.txtName.setText(item.getIName());
            mainViewholder.txtWName.setText(item.getIWName());
            mainViewholder.txtGruppe.setText(item.getIGruppe());
            String imgName = imgPreName + item.getID() + "1";
            // getIdentifier returns 0 when no raw resource has that name.
            int imageResourceId = getResources().getIdentifier(imgName, "raw", getPackageName());
            mainViewholder.imgView.setImageResource(imageResourceId);
            if (!item.getIMerken().equals("True")) {
                mainViewholder.imgMerken.setImageResource(R.drawable.ic_favorite_inactive);
            } else {
                mainViewholder.imgMerken.setImageResource(R.drawable.ic_favorite_active);
            }
            // Each of the six map icons switches to its highlighted drawable when a
            // case-insensitive substring appears in IRegion, so several can light at once; for
            // example "Europa, Afrika" highlights the Europe (Eur) and Africa (fri) icons.
            String region = item.getIMap();
            //Nord
            if (region.toLowerCase().contains("Nor".toLowerCase())) {
                mainViewholder.imgMap1.setImageResource(R.drawable.mapna2);
            } else {
                mainViewholder.imgMap1.setImageResource(R.drawable.mapna1);
            }
            //Süd
            if (region.toLowerCase().contains("Sud".toLowerCase()) || region.toLowerCase().contains("Süd".toLowerCase()) || region.toLowerCase().contains("Sou".toLowerCase())) {
                mainViewholder.imgMap2.setImageResource(R.drawable.mapsa2);
            } else {
                mainViewholder.imgMap2.setImageResource(R.drawable.mapsa1);
            }
            //Europa
            if (region.toLowerCase().contains("Eur".toLowerCase())) {
                mainViewholder.imgMap3.setImageResource(R.drawable.mapeu2);
            } else {
                mainViewholder.imgMap3.setImageResource(R.drawable.mapeu1);
            }
            //Afrika
            if (region.toLowerCase().contains("fri".toLowerCase())) {
                mainViewholder.imgMap4.setImageResource(R.drawable.mapaf2);
            } else {
                mainViewholder.imgMap4.setImageResource(R.drawable.mapaf1);
            }
            //Asien
            if (region.toLowerCase().contains("Asi".toLowerCase())) {
                mainViewholder.imgMap5.setImageResource(R.drawable.mapas2);
            } else {
                mainViewholder.imgMap5.setImageResource(R.drawable.mapas1);
            }
            //Ozeanien
            if (region.toLowerCase().contains("Oc".toLowerCase()) || region.toLowerCase().contains("Oz".toLowerCase())) {
                mainViewholder.imgMap6.setImageResource(R.drawable.mapoc2);
            } else {
                mainViewholder.imgMap6.setImageResource(R.drawable.mapoc1);
            }
            //empty region: no maps
            int mapVisibility = region.equals("") ? View.GONE : View.VISIBLE;
            // Visibility is set on every bind, for both cases, because a recycled row may come
            // from a row with the other state.
            mainViewholder.imgMap1.setVisibility(mapVisibility);
            mainViewholder.imgMap2.setVisibility(mapVisibility);
            mainViewholder.imgMap3.setVisibility(mapVisibility);
            mainViewholder.imgMap4.setVisibility(mapVisibility);
            mainViewholder.imgMap5.setVisibility(mapVisibility);
            mainViewholder.imgMap6.setVisibility(mapVisibility);

            return convertView;
        }
    }

    /**
     * Holds the row's child views in the row's tag so getView can skip lookups for recycled rows.
     */
    private class ViewHolder {
        TextView txtName;
        TextView txtWName;
        TextView txtGruppe;
        ImageView imgView;
        ImageView imgMerken;
        ImageView imgMap1;
        ImageView imgMap2;
        ImageView imgMap3;
        ImageView imgMap4;
        ImageView imgMap5;
        ImageView imgMap6;
    }

    /**
     * Passes the clause and the row's position rather than the item itself; request code 2 is the
     * one onActivityResult checks.
     */
    private void showItem(int position) {
        final DB selectedItem = mItems.get(position);
        final Intent intent = new Intent(this, ViewActivity.class);
        intent.putExtra("resName", resName);
        intent.putExtra("databaseName", databaseName);
        intent.putExtra("databaseLang", getResources().getString(R.string.app_lang));
        intent.putExtra("selectString", selectString);
        intent.putExtra("myPosition", position);
        intent.putExtra("fullText", fullText);
        startActivityForResult(intent, 2);
    }

    //update list after changes in ViewActivity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check which request we're responding to
        if (requestCode == 2) {
            // Reloads mItems without a new adapter and redraws the visible rows, so favorite
            // states changed in ViewActivity appear; in favorites mode the intent's fixed ID list
            // keeps unmarked rows in view.
            mItems = getItems();
            listView.invalidateViews();
            editsearch.clearFocus();
        }
    }

    public void loadLocale() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty langPref keeps the device language, since changeLocale returns at once.
        String language = prefs.getString("langPref","");
        changeLocale(language);
    }

    public void changeLocale(String lang) {
        if (lang.equalsIgnoreCase(""))
            return;
        // Setting the default locale as well keeps locale-dependent formatting in line with the
        // resources.
        myLocale = new Locale(lang);
        Locale.setDefault(myLocale);

        android.content.res.Configuration conf = new android.content.res.Configuration();
        conf.setLocale(myLocale);
        //noinspection deprecation
        conf.fontScale = getResources().getConfiguration().fontScale;
        // The current font scale is copied into the fresh Configuration so the user's text size
        // carries over when it replaces the base context's configuration.
        getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
    }

    ///////////////
    // PRIVATE CLASS
    //////////////
    private class AssetDatabaseOpenHelper {
        /**
         * Set to "True" by openDatabase when favorites must be moved into the newly copied file;
         * copyDatabase checks it after the copy.
         */
        String copyTrue = "";
        private Context context;

        private AssetDatabaseOpenHelper(Context context) {
            this.context = context;
        }

        /**
         * Upgrades the file named by DB_NAME when its stored version differs from databaseVersion,
         * then opens it. Example: a stored "0" (never installed) is below 3, so any file is
         * deleted and, for a language file, favorites will come from resName.db; a stored "45"
         * renames the existing file to old.db so favorites come from there. A matching version
         * goes straight to opening.
         */
        private SQLiteDatabase openDatabase() {

            File dbFile = context.getDatabasePath(DB_NAME);

            final SharedPreferences prefsX = getPreferences(Context.MODE_PRIVATE);
            String installedDatabaseVersion = prefsX.getString(DB_NAME + "_version", "0");

            if (!installedDatabaseVersion.equals(databaseVersion)) {
                if (Integer.parseInt(installedDatabaseVersion) < deleteVersionless) {
                    context.deleteDatabase(DB_NAME);
                    // The base file has no other source of favorites here, so only language files
                    // set the flag in this branch.
                    if (!DB_NAME.equals(resName + ".db")) {copyTrue = "True";}
                } else {
                    if (dbFile.exists()) {
                        File db = new File(dbFile.getParentFile(),"old.db");
                        // Renaming frees the name for the new copy while old.db still holds the
                        // favorites.
                        dbFile.renameTo(db);
                        copyTrue = "True";
                    }
                }
            }

            // A missing file, whether deleted, renamed or never present, triggers the copy; an
            // existing file with the current version is left untouched.
            if (!dbFile.exists()) {
                try {
                    // Creating and closing an empty database first makes sure the databases
                    // directory and file exist before the raw copy writes over them.
                    SQLiteDatabase checkDB = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);

                    if (checkDB != null) {
                        checkDB.close();
                    }

                    copyDatabase(dbFile);

                } catch (IOException e) {
                    // Wrapping the IOException stops onCreate instead of continuing without the
                    // database.
                    throw new RuntimeException("Error creating source database", e);
                }
            }
            // Returned read-only; callers in this activity only close it.
            return SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        }

        /**
         * Overwrites dbFile with the asset of the same name, moves favorites over when copyTrue is
         * set, and only then records the new version, so a copy that throws leaves the version
         * unrecorded and is retried on the next open.
         */
        private void copyDatabase(File dbFile) throws IOException {
            SQLiteDatabase checkDB = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);

            checkDB.close();
            //Open your local db as the input stream
            InputStream myInput = context.getAssets().open(DB_NAME);
            //Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(dbFile);
            //transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the asset, which ends the loop; each pass writes only
            // the bytes actually read.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            //Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();

            //TRANSFER MERKEN
            if (copyTrue.equals("True")) {
                String oldDB = "";
                // The base file takes favorites from its renamed old.db, a language file from the
                // base resName.db.
                if (DB_NAME.equals(resName + ".db")) {
                    oldDB = "old.db";
                } else {
                    oldDB = resName + ".db";
                }
                SQLiteDatabase db = openOrCreateDatabase(oldDB, Context.MODE_PRIVATE, null);
                // Each favorite ID in the source is marked in the new copy with its own open,
                // update and close of DB_NAME; IDs missing from the new copy update no row.
                Cursor cursor = db.rawQuery("SELECT ID FROM " + tableName + " WHERE IMerken = 'True'", null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String itemID = cursor.getString(cursor.getColumnIndexOrThrow("ID"));
                    ContentValues values = new ContentValues();
                    values.put("IMerken", "True");
                    SQLiteDatabase db1 = openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
                    db1.update(resName, values, "ID='" + itemID + "'", null);
                    db1.close();
                    cursor.moveToNext();
                }
                cursor.close();
                db.close();
                // old.db is removed in both cases; deleting a database that does not exist just
                // returns false.
                context.deleteDatabase("old.db");
            }

            //UPDATE VERSION
            final SharedPreferences prefs1 = getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor editY = prefs1.edit();
            // Recording databaseVersion under this key makes the next openDatabase skip the copy.
            editY.putString(DB_NAME + "_version", databaseVersion);
            editY.apply();

        }
    }
}
