/*
 * Robolectric tests of the settings screen, reached through main and info. They cover the
 * second-language radio buttons, the background color choice, the reset checkboxes applied by
 * Select, and the Delete, Back and Home controls. The tests read the default preferences and the
 * ListActivity version file directly to check what Select wrote or removed. They then reopen the
 * list or the main screen to see each effect carried to later screens.
 */
package ch.ixrotia.natureas;

import static ch.ixrotia.natureas.Screens.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
    private final SharedPreferences versions = app().getSharedPreferences("ListActivity", Context.MODE_PRIVATE);

    private static SettingsActivity settings() {
        // Walks from main to info to settings, the same path a user takes.
        return follow(click((InfoActivity) follow(click(main(), R.id.imageButtonInfo)), R.id.btnSettings));
    }

    private static int background(View view) {
        // Throws ClassCastException when the background is not a plain color, such as the bitmap
        // of the standard setting.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static boolean checked(SettingsActivity settings, int id) {
        return ((CheckBox) settings.findViewById(id)).isChecked();
    }

    @Test
    public void theSecondLanguageIsChosenAndUsedByListAndDetail() {
        SettingsActivity settings = settings();
        // With English as the first language, German is preselected and the English option is
        // hidden.
        assertTrue(((RadioButton) settings.findViewById(R.id.de)).isChecked());
        assertEquals(View.GONE, settings.findViewById(R.id.en).getVisibility());
        click(settings, R.id.fr);
        // Select saves the choice and returns to the main screen with CLEAR_TOP.
        Intent home = next(click(settings, R.id.btnSelect));
        assertEquals("fr", prefs.getString("langPref2", ""));
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        ListActivity list = list("sa");
        // The next list opening copies the French database and drops the German one.
        assertTrue(app().getDatabasePath("sa_fr.db").exists());
        assertFalse(app().getDatabasePath("sa_de.db").exists());
        ViewActivity detail = (ViewActivity) open(tapRow(list, 0)).get();
        // Row 0 is Dwarf Mammal in name order, so its detail page is looked up by that name.
        View page = Screens.page((ViewPager) detail.findViewById(R.id.viewPager), "Dwarf Mammal");
        assertEquals(R.drawable.ic_fr_language, drawable(page.findViewById(R.id.btnLanguage)));
        // The detail page's language button names the French database in the intent it starts.
        assertEquals("sa_fr.db", next(click(detail, page.findViewById(R.id.btnLanguage))).getStringExtra("databaseName"));
    }

    @Test
    public void theBackgroundChangesAtOnceAndOnLaterScreens() {
        // A color choice is applied to the open settings screen at once and saved under
        // lmlBackcolor.
        SettingsActivity settings = click(settings(), R.id.white);
        int white = app().getColor(R.color.appcolorBackImage);
        int dark = app().getColor(R.color.appcolorBackDark);
        assertEquals(white, background(settings.findViewById(R.id.mainLayout)));
        assertEquals("white", prefs.getString("lmlBackcolor", ""));
        // List and info screens opened later read the same preference when they are created.
        assertEquals(white, background(list("sa").findViewById(R.id.mainLayout)));
        assertEquals(white, background(follow(click(main(), R.id.imageButtonInfo)).findViewById(R.id.mainLayout)));

        click(settings, R.id.dark);
        assertEquals(dark, background(settings.findViewById(R.id.mainLayout)));
        assertEquals(dark, background(list("sa").findViewById(R.id.bottomLayout)));
        // A newly opened settings screen preselects the saved color.
        assertTrue(((RadioButton) settings().findViewById(R.id.dark)).isChecked());

        click(settings, R.id.standard);
        // Standard brings back the bitmap background and stores an empty value instead of removing
        // the key, which the "x" default reveals.
        assertTrue(settings.findViewById(R.id.mainLayout).getBackground() instanceof BitmapDrawable);
        assertEquals("", prefs.getString("lmlBackcolor", "x"));
        assertTrue(list("sa").findViewById(R.id.mainLayout).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void resettingAllSettingsLetsTheMainScreenSetThemUpAgain() {
        SettingsActivity settings = click(settings(), R.id.dark);
        // A language is stored first, so the reset can be seen to remove it.
        prefs.edit().putString("langPref", "de").apply();
        click(settings, R.id.ResetLanguage);
        click(settings, R.id.btnSelect);
        // ResetLanguage takes effect only on Select, removing lmlBackcolor, langPref and
        // langCheck; the next main screen then rebuilds the language defaults.
        assertFalse(prefs.contains("lmlBackcolor"));
        assertFalse(prefs.contains("langPref"));
        assertFalse(prefs.contains("langCheck"));
        main();
        assertEquals("en", prefs.getString("langCheck", ""));
        assertEquals("en", prefs.getString("langPref1", ""));
        assertEquals("de", prefs.getString("langPref2", ""));
    }

    @Test
    public void resettingFavouritesClearsThemPerDataSetOrAll() {
        list("sa");
        list("ra");
        exec("sa.db", "UPDATE sa SET IMerken = 'True' WHERE ID = '1'");
        exec("ra.db", "UPDATE ra SET IMerken = 'True' WHERE ID = '1'");
        // Resetting one set removes only that set's English and German version entries, so its
        // next opening copies fresh files without the favourites, while ra keeps its own.
        SettingsActivity settings = click(settings(), R.id.ResetFavoriteSA);
        click(settings, R.id.btnSelect);
        assertFalse(versions.contains("sa.db_version"));
        assertFalse(versions.contains("sa_de.db_version"));
        assertTrue(versions.contains("ra.db_version"));
        list("sa");
        assertEquals("", query("sa.db", "SELECT IMerken FROM sa WHERE ID = '1'"));
        assertEquals("", query("sa_de.db", "SELECT IMerken FROM sa WHERE ID = '1'"));
        assertEquals("True", query("ra.db", "SELECT IMerken FROM ra WHERE ID = '1'"));

        // ResetFavoriteAll empties the whole version file, so every set is copied again on its
        // next opening.
        click(click(settings(), R.id.ResetFavoriteAll), R.id.btnSelect);
        assertTrue(versions.getAll().isEmpty());
        list("ra");
        assertEquals("", query("ra.db", "SELECT IMerken FROM ra WHERE ID = '1'"));
    }

    @Test
    public void deleteUnchecksAndBackReturnsToTheInfoScreen() {
        SettingsActivity settings = settings();
        // All ten reset boxes are checked before Delete.
        int[] boxes = {R.id.ResetLanguage, R.id.ResetFavoriteAll, R.id.ResetFavoriteSA, R.id.ResetFavoriteRA, R.id.ResetFavoriteVO,
                R.id.ResetFavoritePB, R.id.ResetFavoriteIW, R.id.ResetFavoritePI, R.id.ResetFavoriteFI, R.id.ResetFavoriteOT};
        for (int box : boxes) click(settings, box);
        click(settings, R.id.btnDelete);
        for (int box : boxes) assertFalse(checked(settings, box));

        // Back starts the info screen with CLEAR_TOP and finishes settings.
        Intent back = next(click(settings, R.id.btnBack));
        assertEquals(InfoActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(settings.isFinishing());
        // Home leads to the main screen.
        assertEquals(MainActivity.class.getName(), next(click(settings(), R.id.btnHome)).getComponent().getClassName());
    }
}
