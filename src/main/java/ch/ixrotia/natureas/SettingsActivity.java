/*
 * Builds a settings screen that reads and writes the app's default shared preferences and a
 * separate favorites file, then returns to other activities. In onCreate the stored locale is
 * applied first, then the widgets are looked up, language radio buttons and background choices are
 * set from the saved keys, and click listeners are attached. Background radio buttons apply and
 * save their colour at once. The language choice and the reset checkboxes take effect only when
 * the apply button is pressed, which writes the preferences and then starts MainActivity.
 * loadLocale and changeLocale apply the saved language to the base context's resources.
 */
package ch.ixrotia.natureas;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import java.util.Locale;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Reset checkboxes are only read by the apply button's listener and cleared by the delete
     * button's listener; ticking one does nothing until apply is pressed.
     */
    private CheckBox resetLanguage;
    private CheckBox resetFavoriteAll;
    private CheckBox resetFavoriteSA;
    private CheckBox resetFavoriteRA;
    private CheckBox resetFavoriteVO;
    private CheckBox resetFavoritePB;
    private CheckBox resetFavoriteIW;
    private CheckBox resetFavoritePI;
    private CheckBox resetFavoriteFI;
    private CheckBox resetFavoriteOT;

    /**
     * Language choices: the checked one is written to "langPref2" on apply, and the one matching
     * "langPref1" is hidden.
     */
    private RadioButton radioButtonDe;
    private RadioButton radioButtonEn;
    private RadioButton radioButtonFr;
    private RadioButton radioButtonIt;
    private RadioButton radioButtonEs;

    /**
     * Holds the last locale built by changeLocale; it stays null when the stored language is
     * empty.
     */
    private Locale myLocale;

    /**
     * loadLocale runs before super.onCreate and setContentView, so the layout is inflated with
     * resources already updated to the stored language.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Sprache laden
        loadLocale();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        TextView textMy2 = findViewById(R.id.textMy2);
        // Opens the link with ACTION_VIEW; the address is the app_bewertenlink string resource
        // with "my" appended.
        textMy2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.app_bewertenlink) + "my"));
                startActivity(intent);
            }
        });

        resetLanguage = findViewById(R.id.ResetLanguage);
        resetFavoriteAll = findViewById(R.id.ResetFavoriteAll);
        resetFavoriteSA = findViewById(R.id.ResetFavoriteSA);
        resetFavoriteRA = findViewById(R.id.ResetFavoriteRA);
        resetFavoriteVO = findViewById(R.id.ResetFavoriteVO);
        resetFavoritePB = findViewById(R.id.ResetFavoritePB);
        resetFavoriteIW = findViewById(R.id.ResetFavoriteIW);
        resetFavoritePI = findViewById(R.id.ResetFavoritePI);
        resetFavoriteFI = findViewById(R.id.ResetFavoriteFI);
        resetFavoriteOT = findViewById(R.id.ResetFavoriteOT);

        radioButtonDe = findViewById(R.id.de);
        radioButtonEn = findViewById(R.id.en);
        radioButtonFr = findViewById(R.id.fr);
        radioButtonIt = findViewById(R.id.it);
        radioButtonEs = findViewById(R.id.es);

        //Sprache laden
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Both keys default to "" when absent, so the comparisons below never see null.
        String langPref1 = sharedPref.getString("langPref1", "");
        String langPref2 = sharedPref.getString("langPref2", "");

        // Checks the radio button for the saved "langPref2"; any other value, including "", checks
        // nothing here.
        if(langPref2.equals("de")){
            radioButtonDe.setChecked(true);
        } else if(langPref2.equals("en")){
            radioButtonEn.setChecked(true);
        } else if(langPref2.equals("fr")){
            radioButtonFr.setChecked(true);
        } else if(langPref2.equals("it")){
            radioButtonIt.setChecked(true);
        } else if(langPref2.equals("es")){
            radioButtonEs.setChecked(true);
        }

        // When both keys hold the same value, the checked button is replaced: "en" gives De,
        // anything else gives En. For example, with both empty, En ends up checked; with both
        // "fr", En is checked instead of Fr.
        if(langPref1.equals(langPref2)){
            if(langPref1.equals("en")) {
                radioButtonDe.setChecked(true);
            } else {
                radioButtonEn.setChecked(true);
            }
        }

        // Hides the button for the language stored in "langPref1"; with "" or an unknown code all
        // five stay visible.
        if(langPref1.equals("en")) {
            radioButtonEn.setVisibility(RadioButton.GONE);
        } else if(langPref1.equals("de")) {
            radioButtonDe.setVisibility(RadioButton.GONE);
        } else if(langPref1.equals("fr")) {
            radioButtonFr.setVisibility(RadioButton.GONE);
        } else if(langPref1.equals("it")) {
            radioButtonIt.setVisibility(RadioButton.GONE);
        } else if(langPref1.equals("es")) {
            radioButtonEs.setVisibility(RadioButton.GONE);
        }

        // Background setting: "white", "dark", or anything else (including "" and missing) for the
        // standard look.
        String backColor = sharedPref.getString("lmlBackcolor", "");

        // For "white" and "dark" both the main and bottom layouts get a solid colour here;
        // otherwise they keep whatever background the layout file gives them.
        if(backColor.equals("white")){
            LinearLayout layout = findViewById(R.id.mainLayout);
            layout.setBackgroundColor(getResources().getColor(R.color.appcolorBackImage));
            layout = findViewById(R.id.bottomLayout);
            layout.setBackgroundColor(getResources().getColor(R.color.appcolorBackImage));
        }

        if(backColor.equals("dark")){
            LinearLayout layout = findViewById(R.id.mainLayout);
            layout.setBackgroundColor(getResources().getColor(R.color.appcolorBackDark));
            layout = findViewById(R.id.bottomLayout);
            layout.setBackgroundColor(getResources().getColor(R.color.appcolorBackDark));
        }

        RadioButton radioButtonStandard = findViewById(R.id.standard);
        RadioButton radioButtonWhite = findViewById(R.id.white);
        RadioButton radioButtonDark = findViewById(R.id.dark);

        // Mirrors the saved background in the radio buttons, falling back to Standard for any
        // value other than "white" or "dark".
        if(backColor.equals("white")){
            radioButtonWhite.setChecked(true);
        } else  if(backColor.equals("dark")){
            radioButtonDark.setChecked(true);
        } else {
            radioButtonStandard.setChecked(true);
        }

        radioButtonStandard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout mainLayout = findViewById(R.id.mainLayout);
                // Standard restores the appbackground drawable on the main layout but gives the
                // bottom layout the same colour as the white choice.
                Drawable myDrawable = getResources().getDrawable(R.drawable.appbackground);
                mainLayout.setBackground(myDrawable);

                LinearLayout bottomLayout = findViewById(R.id.bottomLayout);
                bottomLayout.setBackgroundColor(getResources().getColor(R.color.appcolorBackImage));

                SharedPreferences.Editor editor = sharedPref.edit();
                // Saving "" makes the next onCreate treat the setting as standard, because it
                // matches neither "white" nor "dark".
                editor.putString("lmlBackcolor", "");
                editor.apply();
            }
        });

        radioButtonWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the colour immediately and saves it, without waiting for the apply
                // button.
                LinearLayout layout = findViewById(R.id.mainLayout);
                layout.setBackgroundColor(getResources().getColor(R.color.appcolorBackImage));
                layout = findViewById(R.id.bottomLayout);
                layout.setBackgroundColor(getResources().getColor(R.color.appcolorBackImage));
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("lmlBackcolor", "white");
                editor.apply();
            }
        });

        radioButtonDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the white choice but with appcolorBackDark, saved as "dark".
                LinearLayout layout = findViewById(R.id.mainLayout);
                layout.setBackgroundColor(getResources().getColor(R.color.appcolorBackDark));
                layout = findViewById(R.id.bottomLayout);
                layout.setBackgroundColor(getResources().getColor(R.color.appcolorBackDark));
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("lmlBackcolor", "dark");
                editor.apply();
            }
        });


        //Button "Schließen"
        View btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), InfoActivity.class);
                // With CLEAR_TOP, an InfoActivity already in the task is brought forward and the
                // activities above it are removed; finish then closes this screen in either case.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        //Button "Home" anklicken
        View btnHome = findViewById(R.id.btnHome);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The "returnMain" extra with value "yes" is passed to MainActivity; the apply
                // button sends the same pair.
                intent.putExtra("returnMain", "yes");
                startActivity(intent);
                finish();
            }
        });

        //Button "Übernehmen"
        View btnSelect = findViewById(R.id.btnSelect);
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Built first, but started only after every preference write below has been
                // queued.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);

                // clear removes every key in the default preferences, including "lmlBackcolor",
                // "langPref1" and "langPref2", not only the language.
                if(resetLanguage.isChecked()){
                    //Alle Einstellungen zurücksetzten
                    SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
                    sp.clear();
                    sp.apply();
                    // Requests landscape and then portrait orientation in turn, leaving the screen
                    // requested as portrait.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                // These writes come after the clear above, so the chosen language survives a
                // reset: clear and then putString are applied in order to the same preferences.
                if(radioButtonDe.isChecked()){
                    // apply updates the in-memory values at once and writes to disk in the
                    // background, so MainActivity started below already sees the new value.
                    PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putString("langPref2", "de").apply();
                }
                if(radioButtonEn.isChecked()){
                    PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putString("langPref2", "en").apply();
                }
                if(radioButtonFr.isChecked()){
                    PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putString("langPref2", "fr").apply();
                }
                if(radioButtonIt.isChecked()){
                    PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putString("langPref2", "it").apply();
                }
                if(radioButtonEs.isChecked()){
                    PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putString("langPref2", "es").apply();
                }

                // Favorites live in a separate preferences file, "ListActivity", opened with
                // MODE_PRIVATE. This box wipes that file completely. The per-category boxes below
                // remove only their own keys.
                if(resetFavoriteAll.isChecked()){
                    //Alle Favoriten löschen
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().clear().apply();
                }
                // Each category owns five keys, the unsuffixed one plus _de, _fr, _it and _es. For
                // SA these are "sa.db_version", "sa_de.db_version", "sa_fr.db_version",
                // "sa_it.db_version" and "sa_es.db_version". If resetFavoriteAll is also checked, these
                // removals find nothing left.
                if(resetFavoriteSA.isChecked()){
                    //Favoriten SA löschen
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("sa.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("sa_de.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("sa_fr.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("sa_it.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("sa_es.db_version").apply();
                }
                if(resetFavoriteRA.isChecked()){
                    //Favoriten RA löschen
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("ra.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("ra_de.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("ra_fr.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("ra_it.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("ra_es.db_version").apply();
                }
                if(resetFavoriteVO.isChecked()){
                    //Favoriten VO löschen
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("vo.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("vo_de.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("vo_fr.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("vo_it.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("vo_es.db_version").apply();
                }
                if(resetFavoritePB.isChecked()){
                    //Favoriten PB löschen
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("pb.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("pb_de.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("pb_fr.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("pb_it.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("pb_es.db_version").apply();
                }
                if(resetFavoriteIW.isChecked()){
                    //Favoriten IW löschen
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("iw.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("iw_de.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("iw_fr.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("iw_it.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("iw_es.db_version").apply();
                }
                if(resetFavoritePI.isChecked()){
                    //Favoriten PI löschen
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("pi.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("pi_de.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("pi_fr.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("pi_it.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("pi_es.db_version").apply();
                }
                if(resetFavoriteFI.isChecked()){
                    //Favoriten FI löschen
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("fi.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("fi_de.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("fi_fr.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("fi_it.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("fi_es.db_version").apply();
                }
                if(resetFavoriteOT.isChecked()){
                    //Favoriten OT löschen
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("ot.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("ot_de.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("ot_fr.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("ot_it.db_version").apply();
                    getSharedPreferences("ListActivity", MODE_PRIVATE).edit().remove("ot_es.db_version").apply();
                }

                // Same navigation as the home button: clears activities above MainActivity and
                // passes "returnMain" with "yes".
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("returnMain", "yes");
                startActivity(intent);
                finish();
            }
        });

        //Button "Löschen"
        View btnDelete = findViewById(R.id.btnDelete);
        // Unticks all ten reset checkboxes so nothing is reset on apply; the language and
        // background radio buttons are left untouched and nothing is written.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resetLanguage.setChecked(false);
                resetFavoriteAll.setChecked(false);
                resetFavoriteSA.setChecked(false);
                resetFavoriteRA.setChecked(false);
                resetFavoriteVO.setChecked(false);
                resetFavoritePB.setChecked(false);
                resetFavoriteIW.setChecked(false);
                resetFavoritePI.setChecked(false);
                resetFavoriteFI.setChecked(false);
                resetFavoriteOT.setChecked(false);
            }
        });
    }

    /**
     * Reads "langPref", which is a different key from "langPref1" and "langPref2" used by the
     * screen, and hands it to changeLocale; a missing key yields "" and so no change.
     */
    public void loadLocale() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String language = prefs.getString("langPref", "");
        changeLocale(language);
    }

    /**
     * Sets the process-wide default locale and updates the base context's resources to the
     * language code given, such as "fr".
     */
    public void changeLocale(String lang) {

        // Returns on "", leaving the default locale and configuration as they were; a null
        // argument would throw here instead.
        if (lang.equalsIgnoreCase(""))
            return;
        myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.setLocale(myLocale);
        // Copies the current font scale into the new Configuration so that updating the resources
        // keeps the user's text size rather than the fresh object's value.
        config.fontScale = getResources().getConfiguration().fontScale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }
}
