/*
 * Robolectric tests for the detail pager ViewActivity and the image viewer ImageActivity opened
 * from it. Each test opens a list for a resource, taps a row to start the detail screen at that
 * row's position, and idles the main looper so the pager builds its pages. It then finds pages by
 * entry name and taps their buttons through the tap helper. The assertions cover page fields and
 * styled body text, favourites written to both language databases, the language switch, cross
 * links, credits panels, sound playback tied to the page and the lifecycle, and image paging with
 * credits.
 */
package ch.ixrotia.natureas;

import static ch.ixrotia.natureas.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ViewTest {
    // The sample mammals sorted by name: Dwarf (ID 4), Giant (5), Grey (2), Red (1), Spotted (3).
    private static final int GREY = 2, RED = 3, SPOTTED = 4;

    /**
     * Opens the intent produced by tapping a list row, then idles so the pager's adapter and
     * current item are set before any assertion.
     */
    private static ViewActivity detail(ListActivity list, int position) {
        ViewActivity detail = (ViewActivity) open(tapRow(list, position)).get();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    private static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.viewPager);
    }

    /**
     * Finds a detail page by entry name through Screens.page, so the tests do not depend on which
     * pages the pager holds at a given moment.
     */
    private static View page(Activity activity, String name) {
        return Screens.page(pager(activity), name);
    }

    /**
     * Clicks a view inside one page and returns the activity with its own type, so a call can
     * chain into next or isFinishing.
     */
    private static <T extends Activity> T tap(T activity, View page, int id) {
        return click(activity, page.findViewById(id));
    }

    @Test
    public void anItemOpensTheDetailPagerAtThatEntry() {
        ListActivity list = list("sa");
        // Tapping row RED opens the pager on item 3, with all five entries as pages.
        ViewActivity detail = detail(list, RED);
        assertEquals(RED, pager(detail).getCurrentItem());
        assertEquals(5, pager(detail).getAdapter().getCount());
        View red = page(detail, "Red Mammal");
        assertEquals("Mammalia rubra", text(red, R.id.textWName));
        assertEquals("Predators", text(red, R.id.textGruppe));
        TextView body = red.findViewById(R.id.textText);
        // The body starts with the intro, a blank line, then a heading. The first StyleSpan makes
        // exactly the word Description bold.
        assertTrue(body.getText().toString().startsWith("Red Mammal is a sample entry.\n\nDescription\n"));
        StyleSpan[] bold = ((Spanned) body.getText()).getSpans(0, body.length(), StyleSpan.class);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals("Description", body.getText().subSequence(((Spanned) body.getText()).getSpanStart(bold[0]),
                ((Spanned) body.getText()).getSpanEnd(bold[0])).toString());
        // Criteria are listed one per line, with several regions joined by commas on one line.
        assertTrue(text(red, R.id.textKriterien).startsWith("Size: Small\nActivity: Diurnal\n"));
        assertTrue(text(red, R.id.textKriterien).contains("Region: Europe, Asia, North America"));
        // Each region slot on the page gets its own map drawable, checked here for imgMap1 and
        // imgMap6.
        assertEquals(R.drawable.mapna2, drawable(red.findViewById(R.id.imgMap1)));
        assertEquals(R.drawable.mapoc1, drawable(red.findViewById(R.id.imgMap6)));
        // This entry shows its warning button and hides btnLink.
        assertEquals(View.VISIBLE, red.findViewById(R.id.btnWarning).getVisibility());
        assertEquals(View.GONE, red.findViewById(R.id.btnLink).getVisibility());

        // btnTSize toggles the body size. The first tap scales it by 1.25, e.g. 14 to 17.5, and
        // the second tap restores the original within 0.01.
        float size = body.getTextSize();
        tap(detail, red, R.id.btnTSize);
        assertEquals(size * 1.25f, body.getTextSize(), 0.01f);
        tap(detail, red, R.id.btnTSize);
        assertEquals(size, body.getTextSize(), 0.01f);

        View grey = page(detail, "Grey Mammal");
        // An entry without body text shows a fallback line and hides the size and warning buttons.
        // Its link opens a URL ending in the resource name and ID.
        assertEquals("No text available.", text(grey, R.id.textText));
        assertEquals(View.GONE, grey.findViewById(R.id.btnTSize).getVisibility());
        assertEquals(View.GONE, grey.findViewById(R.id.btnWarning).getVisibility());
        assertEquals("https://example.org/natureas/sa/2", next(tap(detail, grey, R.id.btnLink)).getDataString());

        // btnNextImage moves the pager from 3 to 4. The last page hides its next button, and the
        // first page hides its previous button but keeps next.
        tap(detail, red, R.id.btnNextImage);
        assertEquals(SPOTTED, pager(detail).getCurrentItem());
        assertEquals(View.GONE, page(detail, "Spotted Mammal").findViewById(R.id.btnNextImage).getVisibility());
        pager(detail).setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page(detail, "Dwarf Mammal").findViewById(R.id.btnPrevImage).getVisibility());
        assertEquals(View.VISIBLE, page(detail, "Dwarf Mammal").findViewById(R.id.btnNextImage).getVisibility());
        // Giant Mammal shows no imgMap.
        assertEquals(View.GONE, page(detail, "Giant Mammal").findViewById(R.id.imgMap).getVisibility());

        View dwarf = page(detail, "Dwarf Mammal");
        // The improve link carries name, sname, id and res as query parameters, with spaces
        // encoded as %20.
        assertTrue(next(tap(detail, dwarf, R.id.textImprove)).getDataString().contains("name=Dwarf%20Mammal&sname=Mammalia%20nana&id=4&res=sa"));
        // Select opens the form with no filter, so it counts all five entries.
        SpinnerActivity form = (SpinnerActivity) open(next(tap(detail, dwarf, R.id.btnSelect))).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Selection: (5)", text(form.getWindow().getDecorView(), R.id.textViewSpinners));
        // Home targets MainActivity, and Back finishes the detail screen.
        assertEquals(MainActivity.class.getName(), next(tap(detail, dwarf, R.id.btnHome)).getComponent().getClassName());
        assertTrue(tap(detail, dwarf, R.id.btnBack).isFinishing());
    }

    @Test
    public void theFullTextSearchIsHighlighted() {
        list("sa");
        // After the normal list setup, this intent opens the list directly with a name query and
        // vfull set to "true", the same extras the form sends in full-text mode.
        Intent search = new Intent(app(), ListActivity.class).putExtra("resName", "sa").putExtra("vname", "placeholder").putExtra("vfull", "true");
        ListActivity list = (ListActivity) open(search).get();
        TextView body = page(detail(list, 0), "Dwarf Mammal").findViewById(R.id.textText);
        // Exactly one ForegroundColorSpan covers the matched word in the body.
        ForegroundColorSpan[] marks = ((Spanned) body.getText()).getSpans(0, body.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals("placeholder", body.getText().subSequence(((Spanned) body.getText()).getSpanStart(marks[0]),
                ((Spanned) body.getText()).getSpanEnd(marks[0])).toString());

        // With the query "[1" the entry is still listed, but its body gets no highlight span.
        ListActivity references = (ListActivity) open(search.putExtra("vname", "[1")).get();
        TextView plain = page(detail(references, 0), "Dwarf Mammal").findViewById(R.id.textText);
        assertEquals(0, ((Spanned) plain.getText()).getSpans(0, plain.length(), ForegroundColorSpan.class).length);
    }

    @Test
    public void theFavouriteIsWrittenToEveryLanguageAndShownOnReturn() {
        ListActivity list = list("sa");
        ViewActivity detail = detail(list, RED);
        View red = page(detail, "Red Mammal");
        assertEquals(R.drawable.ic_favorite_border, drawable(red.findViewById(R.id.btnMerken)));
        // The tap swaps the icon and writes "True" to IMerken for ID 1 in both sa.db and sa_de.db,
        // so the flag agrees in each language.
        tap(detail, red, R.id.btnMerken);
        assertEquals(R.drawable.ic_favorite, drawable(red.findViewById(R.id.btnMerken)));
        assertEquals("True", query("sa.db", "SELECT IMerken FROM sa WHERE ID = '1'"));
        assertEquals("True", query("sa_de.db", "SELECT IMerken FROM sa WHERE ID = '1'"));

        // Delivering a cancelled ViewActivity result to the list makes row RED show the active
        // favourite icon.
        shadowOf(list).receiveResult(new Intent(list, ViewActivity.class), Activity.RESULT_CANCELED, null);
        ListView view = list.findViewById(R.id.listView);
        assertEquals(R.drawable.ic_favorite_active, drawable(view.getAdapter().getView(RED, null, view).findViewById(R.id.imgMerken)));

        // A second tap reads back as an empty value in both databases.
        tap(detail, red, R.id.btnMerken);
        assertEquals("", query("sa.db", "SELECT IMerken FROM sa WHERE ID = '1'"));
        assertEquals("", query("sa_de.db", "SELECT IMerken FROM sa WHERE ID = '1'"));
    }

    @Test
    public void theLanguageButtonReopensTheEntryInTheOtherLanguage() {
        ViewActivity detail = detail(list("sa"), RED);
        View red = page(detail, "Red Mammal");
        assertEquals(R.drawable.ic_de_language, drawable(red.findViewById(R.id.btnLanguage)));
        // The language button passes databaseName sa_de.db. The German pager opens at item 4
        // rather than 3, since the German names sort differently.
        Intent german = next(tap(detail, red, R.id.btnLanguage));
        assertEquals("sa_de.db", german.getStringExtra("databaseName"));
        ViewActivity deutsch = (ViewActivity) open(german).get();
        shadowOf(Looper.getMainLooper()).idle();
        View rot = page(deutsch, "Rotsäuger");
        assertEquals(4, pager(deutsch).getCurrentItem());
        assertEquals("Raubtiere", text(rot, R.id.textGruppe));
        assertEquals(R.drawable.ic_en_language, drawable(rot.findViewById(R.id.btnLanguage)));
        // Switching back passes sa.db, and the English pager is again at item 3.
        Intent back = next(tap(deutsch, rot, R.id.btnLanguage));
        assertEquals("sa.db", back.getStringExtra("databaseName"));
        ViewActivity english = (ViewActivity) open(back).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Red Mammal", text(page(english, "Red Mammal"), R.id.textName));
        assertEquals(3, pager(english).getCurrentItem());
    }

    @Test
    public void theCrossLinkOpensTheNamedEntry() {
        ViewActivity detail = detail(list("sa"), SPOTTED);
        View spotted = page(detail, "Spotted Mammal");
        // Spotted Mammal's cross link names Red Mammal and opens a new detail screen at position
        // RED. Red Mammal has no cross link, so its textQLink is hidden.
        assertEquals("See also: Red Mammal", text(spotted, R.id.textQLink));
        ViewActivity linked = (ViewActivity) open(next(tap(detail, spotted, R.id.textQLink))).get();
        assertEquals(RED, pager(linked).getCurrentItem());
        assertEquals(View.GONE, page(detail, "Red Mammal").findViewById(R.id.textQLink).getVisibility());
    }

    @Test
    public void theCreditsOpenWithTheirLinksAndClose() {
        ViewActivity detail = detail(list("sa"), RED);
        View red = page(detail, "Red Mammal");
        assertEquals(View.GONE, red.findViewById(R.id.ICredits).getVisibility());
        // The credits panel starts hidden and textCredits shows it. textSCredits stays hidden
        // until soundCredits is tapped.
        tap(detail, red, R.id.textCredits);
        assertEquals(View.VISIBLE, red.findViewById(R.id.ICredits).getVisibility());
        assertEquals(View.GONE, red.findViewById(R.id.textSCredits).getVisibility());
        assertEquals("Author:\nhttps://example.org/natureas/author", text(red, R.id.textAuthor));
        assertEquals("https://example.org/natureas/source", next(tap(detail, red, R.id.textHerkunft)).getDataString());
        // After soundCredits, textAuthor opens the recordist link instead of the author text shown
        // before.
        tap(detail, red, R.id.soundCredits);
        assertEquals("Credit:\nPlaceholder sound", text(red, R.id.textSCredits));
        assertEquals("https://example.org/natureas/recordist", next(tap(detail, red, R.id.textAuthor)).getDataString());
        assertEquals("https://example.org/natureas/licence", next(tap(detail, red, R.id.textLizenz)).getDataString());
        tap(detail, red, R.id.textClose);
        assertEquals(View.GONE, red.findViewById(R.id.ICredits).getVisibility());
        View grey = page(detail, "Grey Mammal");
        // Grey Mammal has no credits, so both credit triggers are hidden.
        assertEquals(View.GONE, grey.findViewById(R.id.textCredits).getVisibility());
        assertEquals(View.GONE, grey.findViewById(R.id.soundCredits).getVisibility());
    }

    @Test
    public void theSoundPlaysStopsAndEndsWithThePageAndTheScreen() {
        // Every MediaPlayer source is faked as 1000 ms long with no preparation delay, so playback
        // can start under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<ViewActivity> controller = open(tapRow(list("sa"), RED));
        ViewActivity detail = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        View red = page(detail, "Red Mammal");
        // Spotted Mammal has no sound, so its audio button is hidden.
        assertEquals(View.GONE, page(detail, "Spotted Mammal").findViewById(R.id.btnAudio).getVisibility());
        // btnAudio toggles between playing and stopped, swapping its icon between ic_audiostop and
        // ic_audiotrack.
        tap(detail, red, R.id.btnAudio);
        assertTrue(detail.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_audiostop, drawable(red.findViewById(R.id.btnAudio)));
        tap(detail, red, R.id.btnAudio);
        assertFalse(detail.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_audiotrack, drawable(red.findViewById(R.id.btnAudio)));

        // Paging away while sound plays stops it. idleFor runs one second of queued work so the
        // page change and its stop take effect.
        tap(detail, red, R.id.btnAudio);
        tap(detail, red, R.id.btnNextImage);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SPOTTED, pager(detail).getCurrentItem());
        assertFalse(detail.mediaPlayer.isPlaying());

        tap(detail, red, R.id.btnAudio);
        assertTrue(detail.mediaPlayer.isPlaying());
        // Pausing, stopping and destroying the screen also ends playback.
        controller.pause().stop().destroy();
        assertFalse(detail.mediaPlayer.isPlaying());
    }

    @Test
    public void anImageOpensTheViewerWithItsCredits() {
        ViewActivity detail = detail(list("sa"), RED);
        View red = page(detail, "Red Mammal");
        // Red Mammal shows a third thumbnail. Grey Mammal has one image, so imageView2 is hidden.
        assertEquals(View.VISIBLE, red.findViewById(R.id.imageView3).getVisibility());
        View grey = page(detail, "Grey Mammal");
        assertEquals(View.VISIBLE, grey.findViewById(R.id.imageView1).getVisibility());
        assertEquals(View.GONE, grey.findViewById(R.id.imageView2).getVisibility());

        // Tapping the second thumbnail passes its file name as imgName2, and the viewer opens at
        // index 1 of three images.
        Intent show = next(tap(detail, red, R.id.imageView2));
        assertEquals("sa_12.jpg", show.getStringExtra("imgName2"));
        ImageActivity viewer = (ImageActivity) open(show).get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = pager(viewer);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The viewer page is found among the pager's children by the caption in textView0, which
        // ends with the image's credit text.
        View second = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.textView0).endsWith("Placeholder image 2")) second = pager.getChildAt(i);
        }
        assertNotNull(second);
        assertEquals(View.VISIBLE, second.findViewById(R.id.imageView).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.Credits).getVisibility());
        // btnCredits shows the photo credits and textView1 opens the photographer link. textClose
        // hides the credits again.
        tap(viewer, second, R.id.btnCredits);
        assertEquals(View.VISIBLE, second.findViewById(R.id.Credits).getVisibility());
        assertEquals("https://example.org/natureas/photographer", next(tap(viewer, second, R.id.textView1)).getDataString());
        tap(viewer, second, R.id.textClose);
        assertEquals(View.GONE, second.findViewById(R.id.Credits).getVisibility());
        // The next and previous buttons move the viewer from 1 to 2 and back.
        tap(viewer, second, R.id.btnNextImage);
        assertEquals(2, pager.getCurrentItem());
        tap(viewer, second, R.id.btnPrevImage);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(MainActivity.class.getName(), next(tap(viewer, second, R.id.btnHome)).getComponent().getClassName());
        assertTrue(tap(viewer, second, R.id.btnBack).isFinishing());

        // An entry with a single image opens a viewer with just one page.
        ImageActivity single = (ImageActivity) open(next(tap(detail, grey, R.id.imageView1))).get();
        assertEquals(1, pager(single).getAdapter().getCount());
    }
}
