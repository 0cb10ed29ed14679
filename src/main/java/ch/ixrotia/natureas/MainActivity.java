/*
 * Runs the home screen. onCreate may first clear the stored preferences when the build's app_lang
 * matches none of the stored language keys. startApp applies the saved language and wires the
 * category tiles to ListActivity with a resName code, plus the info and game screens. It also
 * keeps two language slots, langPref1 and langPref2, in the default preferences, filling them if
 * empty and keeping them different, and shows a flag button for each. Tapping a flag stores that
 * code as langPref, applies it, and relaunches MainActivity so the screen is rebuilt in that
 * language.
 */
package ch.ixrotia.natureas;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    private Locale myLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the theme is in place before any view is created.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String getDefaultLocale = prefs.getString("langPref", "");
        String getLocale1 = prefs.getString("langPref1", "");
        String getLocalePrev = prefs.getString("langCheck","");

        // All preferences are cleared, and langCheck is set to app_lang, only when app_lang
        // differs from langPref, langCheck and langPref1, and the build is not "en" or langCheck
        // is empty. For example, a first run of a "de" build with nothing stored clears and sets
        // langCheck to de. The next run then finds langCheck equal to app_lang and skips this. An
        // "en" build with a non-empty langCheck never clears.
        if (!getResources().getString(R.string.app_lang).equals("en") || getLocalePrev.equals("")) {
            if (!getResources().getString(R.string.app_lang).equals(getDefaultLocale)) {
                if (!getResources().getString(R.string.app_lang).equals(getLocalePrev)) {
                    if(!getResources().getString(R.string.app_lang).equals(getLocale1))
                    {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.clear();
                        editor.putString("langCheck", getResources().getString(R.string.app_lang));
                        editor.apply();
                    }
                }
            }
        }

                // Runs after the check above, so any clearing has already been applied when
                // startApp reads the language keys.
                startApp();
    }

    private void startApp() {

        // Applied before setContentView so the layout is inflated in the saved language.
        loadLocale();
        setContentView(R.layout.activity_main);

        DisplayMetrics metrics = getBaseContext().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Height over width in pixels. LinBot shows only above 1.78: 1080x2340 gives about 2.17
        // and shows it, while 1080x1920 gives about 1.778 and leaves it hidden.
        float ratio = (float) height / (float) width;

        LinearLayout linearB = findViewById(R.id.LinBot);
        linearB.setVisibility(View.GONE);
        if (ratio > 1.78f) {
            linearB.setVisibility(View.VISIBLE);
        }

        ImageView imgbtn = findViewById(R.id.imageButtonInfo);
        imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), InfoActivity.class);
                startActivity(intent);
            }
        });

        // Each category tile opens ListActivity with its own resName code. Here the codes are only
        // passed along.
        ImageView imageViewSA = findViewById(R.id.imageViewSA);
        imageViewSA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ListActivity.class);
                intent.putExtra("resName", "sa");
                startActivity(intent);
            }
        });

        ImageView imageViewRA = findViewById(R.id.imageViewRA);
        imageViewRA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ListActivity.class);
                intent.putExtra("resName", "ra");
                startActivity(intent);
            }
        });

        ImageView imageViewVO = findViewById(R.id.imageViewVO);
        imageViewVO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ListActivity.class);
                intent.putExtra("resName", "vo");
                startActivity(intent);
            }
        });

        ImageView imageViewPB = findViewById(R.id.imageViewPB);
        imageViewPB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ListActivity.class);
                intent.putExtra("resName", "pb");
                startActivity(intent);
            }
        });

        ImageView imageViewIW = findViewById(R.id.imageViewIW);
        imageViewIW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ListActivity.class);
                intent.putExtra("resName", "iw");
                startActivity(intent);
            }
        });

        ImageView imageViewPI = findViewById(R.id.imageViewPI);
        imageViewPI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ListActivity.class);
                intent.putExtra("resName", "pi");
                startActivity(intent);
            }
        });

        ImageView imageViewFI = findViewById(R.id.imageViewFI);
        imageViewFI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ListActivity.class);
                intent.putExtra("resName", "fi");
                startActivity(intent);
            }
        });

        ImageView imageViewOT = findViewById(R.id.imageViewOT);
        imageViewOT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ListActivity.class);
                intent.putExtra("resName", "ot");
                startActivity(intent);
            }
        });

        ImageView imageViewGame = findViewById(R.id.imageViewGame);
        imageViewGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), GameActivity.class);
                startActivity(intent);
            }
        });

        // langPref1 and langPref2 are the two languages offered by the flag buttons. The steps
        // below fill them on first use and keep them different.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String getLocale1 = prefs.getString("langPref1", "");
        String getLocale2 = prefs.getString("langPref2", "");

        //Set Locale 2
        if (getLocale2.equals("")) {
            String lang="";
            //If app is in english set de, otherwise en
            if (getResources().getString(R.string.app_lang).equals("en")) {
                lang="de";
            } else {
                lang="en";
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("langPref2", lang);
            editor.apply();
            // The local copy changes along with the stored value, so the checks below see it
            // without rereading the preferences.
            getLocale2 = lang;
        }

        //Locale 1 missing, set it to the app language
        if (getLocale1.equals("")) {
            //set defaultlanguage
            String lang=getResources().getString(R.string.app_lang);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("langPref1", lang);
            editor.apply();
            getLocale1=lang;
        }

        //if local1 is same as local2
        if (getLocale1.equals(getLocale2)) {
            // For example, langPref1 and langPref2 both "en" make langPref2 "de", and both "fr"
            // make it "en".
            String lang="";
            //If local1 is not en, set to en
            if (!getLocale1.equals("en")) {
                lang="en";
            //else if local1 is en, set to de
            } else {
                lang="de";
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("langPref2", lang);
            editor.apply();
            getLocale2 = lang;
        }
        //If local2 is empty than nothing to set
        final String lang2 = getLocale2;

        ImageView imgBtn2 = findViewById(R.id.imageButtonEn);
        imgBtn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                String language="";
                if (!lang2.equals("")) {
                    language=lang2;
                } else {
                    language="en";
                }
                // Applies the language at once and stores it as langPref for loadLocale on later
                // starts. MainActivity is then relaunched with CLEAR_TOP, so the screen is rebuilt
                // in the new language.
                changeLocale(language);
                saveLocale(language);
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("returnMain", "yes");
                startActivity(intent);
            }
        });

        // The flag image is found by name; for example, langPref2 "de" looks up the drawable
        // ic_de.
        if (!getLocale2.equals(""))
        imgBtn2.setImageResource(getResources().getIdentifier("ic_"+getLocale2, "drawable", getPackageName()));

        //Set Locale 1
        ImageView imgBtn1 = findViewById(R.id.imageButtonDe);
        final String lang1 = getLocale1;
        // Works the same way as the other flag button, using langPref1 with "de" as its fallback.
        imgBtn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                String language="";
                if (!lang1.equals("")) {
                    language=lang1;
                } else {
                    language="de";
                }
                changeLocale(language);
                saveLocale(language);
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("returnMain", "yes");
                startActivity(intent);
            }
        });

        if (!getLocale1.equals(""))
        imgBtn1.setImageResource(getResources().getIdentifier("ic_"+getLocale1, "drawable", getPackageName()));
    }

    /**
     * Applies langPref, the language last chosen with a flag button. It is empty if none was
     * chosen or the preferences were cleared in onCreate, and then the current locale stays.
     */
    public void loadLocale() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String language = prefs.getString("langPref", "");
        changeLocale(language);
    }

    /**
     * apply() updates the in-memory preferences at once and writes them to disk in the background,
     * so the relaunch that follows already reads the new langPref.
     */
    public void saveLocale(String lang) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("langPref", lang);
        editor.apply();
    }

    /**
     * Sets the default Locale and this activity's base resources to lang, carrying over the
     * current fontScale. An empty lang makes no change.
     */
    public void changeLocale(String lang) {
        if (lang.equalsIgnoreCase("")) return;
        myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.setLocale(myLocale);
        config.fontScale = getResources().getConfiguration().fontScale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext()
                .getResources().getDisplayMetrics());
    }
}
