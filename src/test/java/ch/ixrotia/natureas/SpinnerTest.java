/*
 * Robolectric tests for the filter form SpinnerActivity. Each test reaches the form from a list
 * screen through the Screens helpers, changes spinners, the name box or the full-text toggle, and
 * reads the match count from textViewSpinners. The private helpers drain the main looper after
 * each change, because spinner selection callbacks arrive through it, so every assertion reads a
 * settled screen. The tests also check the extras the select button hands to ListActivity, what a
 * reopened form restores, and which filters each resource name hides.
 */
package ch.ixrotia.natureas;

import static ch.ixrotia.natureas.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpinnerTest {

    /**
     * Opens the list for a resource name and taps its select button to reach the form. It then
     * idles the looper so the first count is in place before any test reads it.
     */
    private static SpinnerActivity form(String resName) {
        SpinnerActivity form = follow(click(list(resName), R.id.btnSelect));
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    /**
     * Idles first so a pending selection callback or name change has updated the label before it
     * is read. Returns the whole label, e.g. "Selection: (5)", not just the number.
     */
    private static String count(SpinnerActivity form) {
        shadowOf(Looper.getMainLooper()).idle();
        return text(form.getWindow().getDecorView(), R.id.textViewSpinners);
    }

    private static Spinner spinner(SpinnerActivity form, int id) {
        return form.findViewById(id);
    }

    /**
     * setSelection alone does not deliver the selection callback until the looper runs, so the
     * idle is what makes the form react.
     */
    private static void choose(SpinnerActivity form, int id, int position) {
        spinner(form, id).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFormCountsAndSelectsTheSameEntriesAsTheList() {
        SpinnerActivity form = form("sa");
        // With nothing chosen, all five sample entries of this resource match.
        assertEquals("Selection: (5)", count(form));
        // Position 2 of spinner1 leaves two entries. Position 3 of spinner5, whose adapter is a
        // CustomAdapter, narrows that to one.
        choose(form, R.id.spinner1, 2);
        assertEquals("Selection: (2)", count(form));
        assertTrue(spinner(form, R.id.spinner5).getAdapter() instanceof CustomAdapter);
        choose(form, R.id.spinner5, 3);
        assertEquals("Selection: (1)", count(form));

        // The chosen values travel as the string extras vgruppe and vlebensraum. The list opened
        // from that intent shows exactly the one remaining entry.
        Intent select = next(click(form, R.id.btnSelect));
        assertEquals("Rodents", select.getStringExtra("vgruppe"));
        assertEquals("Water", select.getStringExtra("vlebensraum"));
        ListActivity list = (ListActivity) open(select).get();
        ListView view = list.findViewById(R.id.listView);
        assertEquals(1, view.getAdapter().getCount());
        assertEquals("Grey Mammal", text(view.getAdapter().getView(0, null, view), R.id.textName));

        // Reopening the form from that list restores both spinner positions and the count, so the
        // filter state is carried back.
        SpinnerActivity again = follow(click(list, R.id.btnSelect));
        assertEquals("Selection: (1)", count(again));
        assertEquals(2, spinner(again, R.id.spinner1).getSelectedItemPosition());
        assertEquals(3, spinner(again, R.id.spinner5).getSelectedItemPosition());

        // btnDelete puts spinner1 back to position 0 and the count returns to all five.
        click(again, R.id.btnDelete);
        assertEquals("Selection: (5)", count(again));
        assertEquals(0, spinner(again, R.id.spinner1).getSelectedItemPosition());
    }

    @Test
    public void theNameAndTheFullTextBoxNarrowTheCount() {
        SpinnerActivity form = form("sa");
        EditText name = form.findViewById(R.id.editText);
        // The name box ignores case: lower-case grey still finds Grey Mammal.
        name.setText("grey");
        assertEquals("Selection: (1)", count(form));
        // A phrase found only in body text matches no name. Once textViewFull switches on
        // full-text search, four entries contain it.
        name.setText("sample entry");
        assertEquals("Selection: (0)", count(form));
        click(form, R.id.textViewFull);
        assertEquals("Selection: (4)", count(form));
        // Full-text mode is passed as the string "true" in vfull, and the list keeps the typed
        // phrase in its fullText field.
        Intent select = next(click(form, R.id.btnSelect));
        assertEquals("true", select.getStringExtra("vfull"));
        ListActivity list = (ListActivity) open(select).get();
        assertEquals(4, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals("sample entry", list.fullText);

        // Through imageButtonEn the German main screen opens. From there the form's name filter
        // handles the ß in Groß, counts one match, and the list then shows that single entry.
        MainActivity german = (MainActivity) open(next(click(main(), R.id.imageButtonEn))).get();
        SpinnerActivity form2 = follow(click(follow(click(german, R.id.imageViewSA)), R.id.btnSelect));
        ((EditText) form2.findViewById(R.id.editText)).setText("Groß");
        assertTrue(count(form2).endsWith("(1)"));
        ListActivity found = (ListActivity) open(next(click(form2, R.id.btnSelect))).get();
        assertEquals(1, ((ListView) found.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void theRegionChosenIsPreselectedNextTime() {
        SpinnerActivity form = form("sa");
        // Position 1 of spinner6 leaves two entries.
        choose(form, R.id.spinner6, 1);
        assertEquals("Selection: (2)", count(form));
        // Tapping select stores the region position as the string "1" under RegionPos in the
        // SpinnerActivity preferences. A freshly opened form reads it back and preselects
        // spinner6.
        click(form, R.id.btnSelect);
        assertEquals("1", form.getSharedPreferences("SpinnerActivity", Context.MODE_PRIVATE).getString("RegionPos", ""));
        assertEquals(1, spinner(form("sa"), R.id.spinner6).getSelectedItemPosition());
    }

    @Test
    public void aNamedGroupEntryClearsTheOtherFilters() {
        SpinnerActivity form = form("iw");
        choose(form, R.id.spinner2, 1);
        ((EditText) form.findViewById(R.id.editText)).setText("Insect");
        // For resource iw, choosing in spinner1 after spinner2 and the name are set resets
        // spinner2 to 0 and empties the name box. That leaves one match from spinner1 alone.
        choose(form, R.id.spinner1, 3);
        assertEquals(0, spinner(form, R.id.spinner2).getSelectedItemPosition());
        assertEquals("", text(form.getWindow().getDecorView(), R.id.editText));
        assertEquals("Selection: (1)", count(form));
    }

    @Test
    public void disabledFiltersAreHiddenAndIconRowsFollowTheResources() {
        // For resource ot, spinner1, its label textView1 and spinner6 are hidden while spinner4
        // stays shown, so visibility depends on the resource.
        SpinnerActivity form = form("ot");
        assertEquals(View.GONE, form.findViewById(R.id.spinner1).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.textView1).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.spinner6).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.spinner4).getVisibility());

        // For vo, spinner1 uses a CustomAdapter and spinnerFarbe2 is shown. Combining spinner1,
        // spinnerFarbe1 and spinnerFarbe2 leaves one match, while fi hides spinnerFarbe2.
        SpinnerActivity birds = form("vo");
        assertTrue(spinner(birds, R.id.spinner1).getAdapter() instanceof CustomAdapter);
        assertEquals(View.VISIBLE, birds.findViewById(R.id.spinnerFarbe2).getVisibility());
        choose(birds, R.id.spinner1, 1);
        choose(birds, R.id.spinnerFarbe1, 1);
        choose(birds, R.id.spinnerFarbe2, 2);
        assertEquals("Selection: (1)", count(birds));
        assertEquals(View.GONE, form("fi").findViewById(R.id.spinnerFarbe2).getVisibility());
    }
}
