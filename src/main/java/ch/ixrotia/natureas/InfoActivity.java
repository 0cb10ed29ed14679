/*
 * Builds the info screen. It applies the language saved under langPref before inflating the
 * layout, then wires four controls: an external link, settings, back and home. When lmlBackcolor
 * is white or dark, it paints both layout areas in the matching color. Settings opens on top of
 * this screen, while home clears the task back to MainActivity and passes a returnMain extra.
 */
package ch.ixrotia.natureas;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import java.util.Locale;

/**
 * Info screen, started by MainActivity's info button. Its one added control opens SettingsActivity,
 * whose back button returns here.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, so the layout and the strings read
        // below come from the updated configuration.
        loadLocale();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        findViewById(R.id.textMy2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The target is the R.string.app_bewertenlink text with "my" appended; ACTION_VIEW
                // hands that URI to whichever app handles it.
                intent.setData(Uri.parse(getString(R.string.app_bewertenlink) + "my"));
                startActivity(intent);
            }
        });

        findViewById(R.id.btnSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btnHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // CLEAR_TOP reuses a MainActivity already in the task and closes the screens above
                // it; finish() then closes this one as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("returnMain", "yes");
                startActivity(intent);
                finish();
            }
        });

        // Any other value, including the empty default, leaves the layouts' own backgrounds in
        // place.
        String backColor = PreferenceManager.getDefaultSharedPreferences(this).getString("lmlBackcolor", "");
        if (backColor.equals("white") || backColor.equals("dark")) {
            int color = getResources().getColor(backColor.equals("white") ? R.color.appcolorBackImage : R.color.appcolorBackDark);
            findViewById(R.id.mainLayout).setBackgroundColor(color);
            findViewById(R.id.bottomLayout).setBackgroundColor(color);
        }
    }

    public void loadLocale() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // An unset langPref yields the empty string, which changeLocale treats as keeping the
        // current locale.
        changeLocale(prefs.getString("langPref", ""));
    }

    public void changeLocale(String lang) {
        // An empty code means no override, so the system locale stays.
        if (lang.equalsIgnoreCase("")) return;
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.setLocale(myLocale);
        // Copies the current font scale into the new Configuration, which would otherwise carry
        // its default scale and undo the user's text size.
        config.fontScale = getResources().getConfiguration().fontScale;
        // Updates the base context's resources in place; the Locale.setDefault call above also
        // changes formatting that relies on the default locale.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }
}
