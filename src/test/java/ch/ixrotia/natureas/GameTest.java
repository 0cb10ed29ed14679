/*
 * Robolectric tests of the game screen reached from the main screen's game tile: choosing data
 * sets and a region, then playing the rounds this starts. Each round is a new GameActivity built
 * from the intent the previous screen started. A test therefore walks the rounds by clicking,
 * taking the next started intent and opening it with round(). Entry IDs come from the selectString
 * extra, and expected names are read straight from the copied databases through name().
 */
package ch.ixrotia.natureas;

import static ch.ixrotia.natureas.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Opens the game setup from a freshly launched main screen and drains the main looper, so
     * posted work has run before any assertion.
     */
    private static GameActivity setup() {
        GameActivity game = follow(click(main(), R.id.imageViewGame));
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    private static String id(Intent round) {
        // Keeps only the digits of selectString, joined in order; if it holds the single number 3,
        // this returns "3", which the tests treat as the entry ID.
        return round.getStringExtra("selectString").replaceAll("\\D", "");
    }

    private static GameActivity round(Intent intent) {
        // setup() takes the activity through create, start and resume, and idling the looper lets
        // the pager lay out its pages.
        GameActivity round = (GameActivity) open(intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        return round;
    }

    /** The page of a round: a round shows one entry. */
    private static View page(GameActivity round) {
        return ((ViewPager) round.findViewById(R.id.viewPager)).getChildAt(0);
    }

    private static String name(String resName, String id) {
        // Binds the ID as a parameter; the file and table share the set name, e.g. sa.db with
        // table sa.
        return query(resName + ".db", "SELECT IName FROM " + resName + " WHERE ID = ?", id);
    }

    @Test
    public void theSetupStartsARoundOfTheCheckedSetsOnly() {
        GameActivity game = setup();
        assertEquals(View.VISIBLE, game.findViewById(R.id.spinner6).getVisibility());
        assertEquals("Region:", text(game.getWindow().getDecorView(), R.id.textView6));
        // With no set checked, Select starts nothing.
        click(game, R.id.btnSelect);
        assertNull(shadowOf(game).getNextStartedActivity());

        click(game, R.id.ResetFavoriteSA);
        click(game, R.id.ResetFavoriteRA);
        Intent round = next(click(game, R.id.btnSelect));
        // The round starts in one of the checked sets, while listArr carries both in the order sa,
        // ra.
        assertTrue(round.getStringExtra("resName").matches("sa|ra"));
        assertArrayEquals(new String[] {"sa", "ra"}, round.getStringArrayExtra("listArr"));

        ((Spinner) game.findViewById(R.id.spinner6)).setSelection(2);
        // The spinner's listener runs only once the looper is drained, so Delete is tested against
        // a region that was really chosen.
        shadowOf(Looper.getMainLooper()).idle();
        // Delete must clear both boxes and put the spinner back at position 0.
        click(game, R.id.btnDelete);
        assertFalse(((CheckBox) game.findViewById(R.id.ResetFavoriteSA)).isChecked());
        assertFalse(((CheckBox) game.findViewById(R.id.ResetFavoriteRA)).isChecked());
        assertEquals(0, ((Spinner) game.findViewById(R.id.spinner6)).getSelectedItemPosition());
    }

    @Test
    public void aRoundHidesTheNameUntilTheSolutionAndNextRepeatsNoEntry() {
        // Opening the sa list first puts sa.db in place for the name() lookup below.
        list("sa");
        Intent start = next(click(click(setup(), R.id.ResetFavoriteSA), R.id.btnSelect));
        GameActivity riddle = round(start);
        View page = page(riddle);
        // The riddle side hides the name and the favourite button, while the image and the
        // Solution button stay visible.
        assertEquals(View.GONE, page.findViewById(R.id.textName).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btnMerken).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.imageView1).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnLink).getVisibility());
        assertEquals("Solution", text(page, R.id.btnLink));
        assertEquals("Next", text(page, R.id.btnSelect));

        // Solution starts a new round activity instead of changing this page, so the name is
        // checked on the new activity's page.
        GameActivity solved = round(next(click(riddle, page.findViewById(R.id.btnLink))));
        assertEquals(View.VISIBLE, page(solved).findViewById(R.id.textName).getVisibility());
        assertEquals(name("sa", id(start)), text(page(solved), R.id.textName));

        // seen.add returns false on a repeat, so four Next clicks must yield four IDs that differ
        // from the start and from each other; with the five sa entries, that covers the whole set.
        Set<String> seen = new HashSet<>();
        seen.add(id(start));
        Intent next;
        for (int i = 0; i < 4; i++) {
            // Next is clicked on the current round's page, and its intent becomes the following
            // round.
            next = next(click(riddle, page(riddle).findViewById(R.id.btnSelect)));
            assertTrue(seen.add(id(next)));
            riddle = round(next);
        }
    }

    @Test
    public void aRegionKeepsTheRoundsInThatRegion() {
        list("fi");
        GameActivity game = click(setup(), R.id.ResetFavoriteFI);
        ((Spinner) game.findViewById(R.id.spinner6)).setSelection(1);
        // Position 1 is expected to be Europe, as the vregion check below confirms.
        shadowOf(Looper.getMainLooper()).idle();
        Intent round = next(click(game, R.id.btnSelect));
        assertEquals("Europe", round.getStringExtra("vregion"));
        for (int i = 0; i < 4; i++) {
            // The test expects the fi entries in Europe to be exactly IDs 1 and 2, so every round
            // must stay among them.
            assertTrue(id(round).matches("[12]"));
            GameActivity shown = round(round);
            round = next(click(shown, page(shown).findViewById(R.id.btnSelect)));
        }

        // Once Europe holds a single fish, each next round shows it again.
        exec("fi.db", "UPDATE fi SET IRegion = 'Asia' WHERE ID = '2'");
        // The same setup screen is clicked again, so its still-selected Europe region applies to
        // the new round.
        round = next(click(game, R.id.btnSelect));
        for (int i = 0; i < 3; i++) {
            GameActivity shown = round(round);
            assertEquals(name("fi", "1"), text(page(shown), R.id.textName));
            round = next(click(shown, page(shown).findViewById(R.id.btnSelect)));
        }

        // Without a fish in Europe, the round opens empty.
        exec("fi.db", "UPDATE fi SET IRegion = 'Asia'");
        round = next(click(game, R.id.btnSelect));
        // Select still starts a round, but its pager adapter holds zero pages.
        assertEquals(0, ((ViewPager) round(round).findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void favouriteLanguageAndCrossLinkWorkInARound() {
        list("sa");
        Intent round = next(click(click(setup(), R.id.ResetFavoriteSA), R.id.btnSelect));
        GameActivity riddle = round(round);
        // Clicks Next at most four times until entry 3 comes up; because Next repeats no entry,
        // five rounds reach every sa entry.
        for (int i = 0; i < 4 && !id(round).equals("3"); i++) {
            round = next(click(riddle, page(riddle).findViewById(R.id.btnSelect)));
            riddle = round(round);
        }
        assertEquals("3", id(round));
        GameActivity solved = round(next(click(riddle, page(riddle).findViewById(R.id.btnLink))));
        View page = page(solved);
        click(solved, page.findViewById(R.id.btnMerken));
        // Marking a favourite writes IMerken = 'True' to both the English and the German copy.
        assertEquals("True", query("sa.db", "SELECT IMerken FROM sa WHERE ID = '3'"));
        assertEquals("True", query("sa_de.db", "SELECT IMerken FROM sa WHERE ID = '3'"));

        // The language button opens the same entry from the German database, which shows the
        // German name.
        GameActivity german = round(next(click(solved, page.findViewById(R.id.btnLanguage))));
        assertEquals("Flecksäuger", text(page(german), R.id.textName));

        // The solved page is read again here, since the German round opened as a separate
        // activity.
        assertEquals("See also: Red Mammal", text(page, R.id.textQLink));
        GameActivity linked = round(next(click(solved, page.findViewById(R.id.textQLink))));
        ViewPager pager = linked.findViewById(R.id.viewPager);
        // The linked round pages over Red (ID 1) and Spotted (ID 3), sorted by name, at Red.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Qualified because this class declares its own page(), which hides the statically
        // imported overload.
        assertEquals(View.VISIBLE, Screens.page(pager, "Red Mammal").findViewById(R.id.textName).getVisibility());
    }
}
