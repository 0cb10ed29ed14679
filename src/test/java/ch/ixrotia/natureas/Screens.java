/*
 * Static helpers shared by the Robolectric tests: launching the main screen, opening the activity
 * an intent names, clicking and draining the main looper, and reading text, drawables and database
 * rows. A test moves between screens by clicking, taking the next started intent from the clicked
 * activity's shadow and building a new activity from it with setup(). The database helpers open
 * the app's private database files by name, so they see the files the app copied there.
 */
package ch.ixrotia.natureas;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: starts the app and follows its intents as the system would. */
final class Screens {
    private Screens() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static MainActivity main() {
        // Uses the package's launcher intent, so MainActivity starts with the same MAIN action and
        // LAUNCHER category as from the home screen.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    static Intent next(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // intent is returned only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    static <T extends Activity> ActivityController<T> open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) {
        return (T) open(next(from)).get();
    }

    /**
     * What a device does after setIntent and recreate: it starts the activity again with the intent
     * set last. Robolectric's recreate would take the first intent instead.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T relaunch(T old) {
        // Copies the intent so the new activity does not share the old one's object.
        return (T) open(new Intent(old.getIntent())).get();
    }

    static <T extends Activity> T click(T activity, int id) {
        return click(activity, activity.findViewById(id));
    }

    static <T extends Activity> T click(T activity, View view) {
        // performClick runs the listener directly, and idling the looper then runs anything the
        // listener posted.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static ListActivity list(String resName) {
        // The tile id is built from the set name in upper case, e.g. sa gives imageViewSA; an
        // unknown name resolves to 0, findViewById finds nothing and the click throws.
        return follow(click(main(), app().getResources().getIdentifier("imageView" + resName.toUpperCase(), "id", app().getPackageName())));
    }

    /** Taps a list row as a user does and returns the detail intent it starts. */
    static Intent tapRow(ListActivity list, int position) {
        ListView view = list.findViewById(R.id.listView);
        // The row is built fresh from the adapter, and its position is passed as both the position
        // and the id.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        return next(list);
    }

    static int drawable(View view) {
        // Reports the resource the drawable was created from, so tests can compare it with
        // R.drawable values.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The pager's page that shows the entry of this name. */
    static View page(ViewPager pager, String name) {
        // Only pages the pager has created as children are searched, so the named entry must be
        // among them.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.textName).equals(name)) return pager.getChildAt(i);
        }
        throw new AssertionError("no page " + name);
    }

    static String query(String db, String sql, String... args) {
        // openOrCreateDatabase creates an empty file if none exists, so querying a set that was
        // never copied fails on the missing table.
        SQLiteDatabase database = app().openOrCreateDatabase(db, Context.MODE_PRIVATE, null);
        try (Cursor c = database.rawQuery(sql, args)) {
            StringBuilder out = new StringBuilder();
            while (c.moveToNext()) out.append(out.length() > 0 ? "|" : "").append(c.getString(0));
            return out.toString();
        } finally {
            // Closed in finally, so the file is released even when the query throws.
            database.close();
        }
    }

    static void exec(String db, String sql) {
        SQLiteDatabase database = app().openOrCreateDatabase(db, Context.MODE_PRIVATE, null);
        database.execSQL(sql);
        database.close();
    }
}
