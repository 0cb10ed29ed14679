/*
 * Robolectric tests of the main screen's first-start language setup, its flag buttons and the path
 * through info to settings. The tests seed and read the default shared preferences directly. They
 * change device qualifiers through RuntimeEnvironment to vary the screen height and the device
 * language between launches.
 */
package ch.ixrotia.natureas;

import static ch.ixrotia.natureas.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void firstStartSetsUpLanguagesAndShowsTheFlags() {
        // On first start with an English device, langCheck and langPref1 become en and langPref2
        // becomes de.
        MainActivity main = main();
        assertEquals("en", prefs.getString("langCheck", ""));
        assertEquals("en", prefs.getString("langPref1", ""));
        assertEquals("de", prefs.getString("langPref2", ""));
        // The flags are swapped: the button named De shows the English flag and the one named En
        // shows the German flag.
        assertEquals(R.drawable.ic_en, drawable(main.findViewById(R.id.imageButtonDe)));
        assertEquals(R.drawable.ic_de, drawable(main.findViewById(R.id.imageButtonEn)));
        // The bottom bar is hidden at 640dp high and shown at 760dp, so its cutoff lies between
        // the two.
        assertEquals(View.GONE, main.findViewById(R.id.LinBot).getVisibility());

        RuntimeEnvironment.setQualifiers("w360dp-h760dp");
        assertEquals(View.VISIBLE, main().findViewById(R.id.LinBot).getVisibility());
    }

    @Test
    public void equalLanguagesAreSplitAndAForeignBuildLanguageResetsThePreferences() {
        prefs.edit().putString("langCheck", "en").putString("langPref1", "fr").putString("langPref2", "fr").apply();
        main();
        // With both languages set to fr, langPref2 is moved to en so the two differ.
        assertEquals("en", prefs.getString("langPref2", ""));

        RuntimeEnvironment.setQualifiers("fr");
        prefs.edit().clear().putString("langCheck", "en").putString("langPref", "de").putString("lmlBackcolor", "dark").apply();
        main();
        // A device language that differs from the stored langCheck clears the preferences, as the
        // missing lmlBackcolor shows, and then sets both langCheck and langPref1 to fr.
        assertEquals("fr", prefs.getString("langCheck", ""));
        assertEquals("fr", prefs.getString("langPref1", ""));
        assertEquals("en", prefs.getString("langPref2", ""));
        assertFalse(prefs.contains("lmlBackcolor"));
    }

    @Test
    public void aFlagSwitchesTheLanguageOfLaterScreens() {
        MainActivity main = click(main(), R.id.imageButtonEn);
        assertEquals("de", prefs.getString("langPref", ""));
        // The flag restarts the main screen with CLEAR_TOP instead of changing it in place.
        Intent restart = next(main);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        MainActivity german = (MainActivity) open(restart).get();
        // The new activity's resources are German.
        assertEquals("de", german.getString(R.string.app_lang));
        assertEquals("Alle", german.getString(R.string.app_select_all));

        click(german, R.id.imageButtonDe);
        // The other flag switches the language back to en.
        assertEquals("en", prefs.getString("langPref", ""));
    }

    @Test
    public void theInfoButtonLeadsToTheSettings() {
        InfoActivity info = follow(click(main(), R.id.imageButtonInfo));
        SettingsActivity settings = follow(click(info, R.id.btnSettings));
        assertNotNull(settings.findViewById(R.id.ResetLanguage));
        assertEquals(Intent.ACTION_VIEW, next(click(info, R.id.textMy2)).getAction());
        assertEquals(MainActivity.class.getName(), next(click(info, R.id.btnHome)).getComponent().getClassName());
        // Back only finishes the info screen.
        assertTrue(click(info, R.id.btnBack).isFinishing());
    }
}
