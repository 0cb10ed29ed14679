/*
 * Robolectric tests of the species list opened from a main-screen tile. They cover sorting, row
 * contents, the copying and versioning of per-language databases, search, favourites, filter
 * extras, the news banner and the outbound links. Each test builds the list through the main
 * screen with list() and reads rows by asking the adapter for fresh views. To set up a case, a
 * test edits the copied databases and the ListActivity preference file directly, then reopens the
 * list to see how it reacts.
 */
package ch.ixrotia.natureas;

import static ch.ixrotia.natureas.Screens.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListTest {
    /**
     * The ListActivity preference file holds one version entry per copied database, keyed as the
     * file name plus _version, e.g. sa.db_version.
     */
    private final SharedPreferences versions = app().getSharedPreferences("ListActivity", Context.MODE_PRIVATE);

    private static String names(ListActivity list) {
        ListView view = list.findViewById(R.id.listView);
        StringBuilder out = new StringBuilder();
        // Joins the names with | in adapter order, so a whole list compares as one string; a null
        // convertView makes getView inflate a fresh row each time.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            out.append(i > 0 ? "|" : "").append(text(view.getAdapter().getView(i, null, view), R.id.textName));
        }
        return out.toString();
    }

    private static View row(ListActivity list, int position) {
        ListView view = list.findViewById(R.id.listView);
        return view.getAdapter().getView(position, null, view);
    }

    @Test
    public void aTileOpensItsListSortedByNameWithThumbnailsAndMaps() {
        ListActivity list = list("sa");
        // Sorted by name, so row 3 is Red Mammal.
        assertEquals("Dwarf Mammal|Giant Mammal|Grey Mammal|Red Mammal|Spotted Mammal", names(list));
        View red = row(list, 3);
        assertEquals("Mammalia rubra", text(red, R.id.textWName));
        assertEquals("Predators", text(red, R.id.textGruppe));
        // The expected thumbnail is the raw resource tmb_sa_11, resolved by name at run time.
        assertEquals(app().getResources().getIdentifier("tmb_sa_11", "raw", app().getPackageName()), drawable(red.findViewById(R.id.imageViewList)));
        assertEquals(R.drawable.ic_favorite_inactive, drawable(red.findViewById(R.id.imgMerken)));
        // Each region map slot of this entry is expected to show its own fixed drawable.
        assertEquals(R.drawable.mapna2, drawable(red.findViewById(R.id.imgMap1)));
        assertEquals(R.drawable.mapsa1, drawable(red.findViewById(R.id.imgMap2)));
        assertEquals(R.drawable.mapeu2, drawable(red.findViewById(R.id.imgMap3)));
        assertEquals(R.drawable.mapas2, drawable(red.findViewById(R.id.imgMap5)));
        View giant = row(list, 1);
        // Giant has no first map, so that slot is hidden.
        assertEquals(View.GONE, giant.findViewById(R.id.imgMap1).getVisibility());
        ListView view = list.findViewById(R.id.listView);
        // Reusing Giant's row as convertView for Red must show the slot again, so the adapter has
        // to reset visibility on recycled rows as well as hide it.
        assertEquals(View.VISIBLE, view.getAdapter().getView(3, giant, view).findViewById(R.id.imgMap1).getVisibility());
        // A fresh list shows neither the news banner nor the region chip.
        assertEquals(View.GONE, list.findViewById(R.id.NewsLayout).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.LayoutRegion).getVisibility());
    }

    @Test
    public void theDatabasesAreCopiedOnceForTheLanguagesInUse() {
        list("sa");
        // The first opening copies sa.db and the German copy for langPref2, recording version 46
        // for each; no French copy is made.
        assertEquals("46", versions.getString("sa.db_version", ""));
        assertEquals("46", versions.getString("sa_de.db_version", ""));
        assertTrue(app().getDatabasePath("sa_de.db").exists());
        assertFalse(app().getDatabasePath("sa_fr.db").exists());

        exec("sa.db", "UPDATE sa SET IName = 'Changed' WHERE ID = '1'");
        // With both versions current, a second opening copies nothing, so the edit to sa.db
        // survives.
        list("sa");
        assertEquals("Changed", query("sa.db", "SELECT IName FROM sa WHERE ID = '1'"));

        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("langPref2", "fr").apply();
        // A German version entry is present before the switch, so its removal can be seen once the
        // German copy is dropped.
        versions.edit().putString("sa_de.db_version", "46").apply();
        ListActivity list = list("sa");
        assertTrue(app().getDatabasePath("sa_fr.db").exists());
        assertFalse(app().getDatabasePath("sa_de.db").exists());
        assertFalse(versions.contains("sa_de.db_version"));
        assertEquals("Mammifère rouge", query("sa_fr.db", "SELECT IName FROM sa WHERE ID = '1'"));
        // The English list still reads the kept sa.db, so the earlier edit shows up.
        assertEquals("Changed", text(row(list, 0), R.id.textName));
    }

    @Test
    public void anOlderVersionIsReplacedKeepingTheFavourites() {
        list("sa");
        exec("sa.db", "UPDATE sa SET IName = 'Changed', IMerken = 'True' WHERE ID = '2'");
        exec("sa_de.db", "UPDATE sa SET IMerken = 'True' WHERE ID = '2'");
        // Versions of 45, below the shipped 46, force a fresh copy of both files.
        versions.edit().putString("sa.db_version", "45").putString("sa_de.db_version", "45").apply();
        ListActivity list = list("sa");
        assertEquals("46", versions.getString("sa.db_version", ""));
        // The replacement restores the shipped name but carries the favourite flag over.
        assertEquals("Grey Mammal|True", query("sa.db", "SELECT IName || '|' || IMerken FROM sa WHERE ID = '2'"));
        assertEquals("True", query("sa_de.db", "SELECT IMerken FROM sa WHERE ID = '2'"));
        assertEquals(R.drawable.ic_favorite_active, drawable(row(list, 2).findViewById(R.id.imgMerken)));

        // Without any version entry the file is also replaced, but this time the favourites are
        // not carried over, so IMerken comes back empty.
        versions.edit().remove("sa.db_version").apply();
        list("sa");
        assertEquals("", query("sa.db", "SELECT IMerken FROM sa WHERE ID = '2'"));
    }

    @Test
    public void theSearchBoxNarrowsByNameScientificNameOrGroup() {
        ListActivity list = list("sa");
        SearchView search = list.findViewById(R.id.search);
        // setQuery without submitting still fires the text-change listener, which filters at once.
        search.setQuery("grey", false);
        assertEquals("Grey Mammal", names(list));
        // "nana" matches a scientific name and "Rodents" a group.
        search.setQuery("nana", false);
        assertEquals("Dwarf Mammal", names(list));
        search.setQuery("Rodents", false);
        assertEquals("Dwarf Mammal|Grey Mammal", names(list));
        search.setQuery("nothing like it", false);
        // With no match, the empty-state view replaces the list.
        assertEquals(View.VISIBLE, list.findViewById(R.id.scrollViewEmpty).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.listView).getVisibility());
    }

    @Test
    public void theFavouritesButtonShowsOnlyFavouritesAndSearchesWithinThem() {
        list("sa");
        exec("sa.db", "UPDATE sa SET IMerken = 'True' WHERE ID IN ('1', '2')");
        // relaunch reopens the list with the intent it holds after the click.
        ListActivity favourites = relaunch(click(list("sa"), R.id.btnMerken));
        assertEquals("Grey Mammal|Red Mammal", names(favourites));
        // The button shows the active icon while only favourites are listed, and the search icon
        // once a query narrows them.
        assertEquals(R.drawable.ic_favorite_active, drawable(favourites.findViewById(R.id.btnMerken)));
        ((SearchView) favourites.findViewById(R.id.search)).setQuery("red", false);
        assertEquals("Red Mammal", names(favourites));
        assertEquals(R.drawable.ic_favorite_search, drawable(favourites.findViewById(R.id.btnMerken)));
    }

    @Test
    public void resetDropsTheFiltersAndTheRegionChipDropsTheRegion() {
        list("sa");
        // The vname, vregion and vgruppe filters apply together, and only Red matches all three.
        Intent filtered = new Intent(app(), ListActivity.class).putExtra("resName", "sa")
                .putExtra("vname", "Mammal").putExtra("vregion", "Europe").putExtra("vgruppe", "Predators");
        ListActivity list = (ListActivity) open(filtered).get();
        assertEquals("Red Mammal", names(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.LayoutRegion).getVisibility());
        assertEquals("Europe", text(list.getWindow().getDecorView(), R.id.textRegion));

        // Clearing the region keeps the name and group filters, which leaves three entries.
        list = relaunch(click(list, R.id.textRegionX));
        assertEquals("Giant Mammal|Red Mammal|Spotted Mammal", names(list));
        assertEquals(View.GONE, list.findViewById(R.id.LayoutRegion).getVisibility());

        list = relaunch(click(list, R.id.btnDelete));
        // Delete drops every filter and brings back all five sa entries.
        assertEquals(5, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void theNewsBannerShowsAfterTenOpeningsAndCloses() {
        // The banner stays hidden for the first ten openings of ra and appears on the eleventh.
        for (int i = 0; i < 10; i++) {
            assertEquals(View.GONE, list("ra").findViewById(R.id.NewsLayout).getVisibility());
        }
        ListActivity list = list("ra");
        assertEquals(View.VISIBLE, list.findViewById(R.id.NewsLayout).getVisibility());
        click(list, R.id.textClose);
        assertEquals(View.GONE, list.findViewById(R.id.NewsLayout).getVisibility());
        // Once closed, it stays hidden on later openings.
        assertEquals(View.GONE, list("ra").findViewById(R.id.NewsLayout).getVisibility());
    }

    @Test
    public void theListsLinksOpenTheirAddresses() {
        ListActivity list = list("vo");
        // Three controls share one target, while getOther opens a different one.
        assertEquals("https://example.org/apps/my", next(click(list, R.id.textMy2)).getDataString());
        assertEquals("https://example.org/apps/my", next(click(list, R.id.getAppEmpty)).getDataString());
        assertEquals("https://example.org/apps/my", next(click(list, R.id.getApp)).getDataString());
        assertEquals("https://example.org/apps/other", next(click(list, R.id.getOther)).getDataString());
        Intent improve = next(click(list, R.id.textImprove));
        assertEquals(Intent.ACTION_VIEW, improve.getAction());
        assertEquals("https://example.org/app/improve.asp?lan=&vers=Nature Guide", improve.getDataString());
    }

    @Test
    public void afterSwitchingToGermanTheListShowsGermanNames() {
        // imageButtonEn carries the German flag, and its click restarts the main screen in German.
        MainActivity german = (MainActivity) open(next(click(main(), R.id.imageButtonEn))).get();
        ListActivity list = follow(click(german, R.id.imageViewSA));
        // databaseName is read as a field, so it must stay visible to this package.
        assertEquals("sa_de.db", list.databaseName);
        // The list is sorted by the German names.
        assertEquals("Flecksäuger|Grausäuger|Großsäuger|Kleinsäuger|Rotsäuger", names(list));
        ((SearchView) list.findViewById(R.id.search)).setQuery("Groß", false);
        assertEquals("Großsäuger", names(list));
    }
}
