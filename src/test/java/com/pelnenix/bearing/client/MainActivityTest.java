/*
 * Launches the main activity under Robolectric over seeded provider data and checks what it shows:
 * the texts of the fully expanded progress list in layout order, the stats line, and the empty
 * state of both event fragments. The seeding and ContentValues helpers here are shared with the
 * provider and widget tests.
 */
package com.pelnenix.bearing.client;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenix.appcckGDJMfnu.R;
import com.pelnenix.bearing.client.eventdirectory.event.CurrentAndFutureEventsListFragment;
import com.pelnenix.bearing.client.eventdirectory.event.PastEventsListFragment;
import com.pelnenix.bearing.game.content.GameContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Two categories with their rules, as the program stores them: the first category done, the
     * second with one of two rules begun.
     */
    public static void insertTwoCategories(ContentResolver resolver) {
        // Category c1 gets a1, done 1 of 1; c2 gets a2 at 1 of 3 and a3 with no progress row. So
        // one of two categories and one of three achievements are complete.
        resolver.insert(GameContentProvider.getUri("categories"), values("uid", "c1", "name", "Explore"));
        resolver.insert(GameContentProvider.getUri("categories"), values("uid", "c2", "name", "Network"));
        resolver.insert(GameContentProvider.getUri("achievements"), values("uid", "a1", "category", "c1", "name", "Visit a booth", "points", 10));
        resolver.insert(GameContentProvider.getUri("achievements"), values("uid", "a2", "category", "c2", "name", "Meet people", "points", 20));
        resolver.insert(GameContentProvider.getUri("achievements"), values("uid", "a3", "category", "c2", "name", "Share a photo", "points", 5));
        resolver.insert(GameContentProvider.getUri("player_progress"), values("uid", "p1", "achievement", "a1", "completed", 1, "total", 1));
        resolver.insert(GameContentProvider.getUri("player_progress"), values("uid", "p2", "achievement", "a2", "completed", 1, "total", 3));
    }

    /**
     * Takes key, value, key, value and so on; each value is stored as its String.valueOf text, and
     * SQLite's type affinity turns "10" back into an integer in an INTEGER column. An odd number
     * of arguments throws on the last key.
     */
    public static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    @Test
    public void launcherShowsProgressListStatsAndBothEventLists() {
        insertTwoCategories(RuntimeEnvironment.getApplication().getContentResolver());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ExpandableListView list = activity.findViewById(R.id.my_progress_list);
        // Groups start collapsed, so both are expanded to lay out the children; idling runs the
        // queued main-looper work, and a fixed 480 by 2000 pixel layout gives every row room to be
        // created.
        list.expandGroup(0);
        list.expandGroup(1);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);

        List<String> texts = ScreenPrinter.visibleTexts(list);
        // Each group gives only its name; each child gives its progress, name and points, except
        // the completed a1, whose points view is INVISIBLE and so skipped by visibleTexts.
        assertEquals(List.of("Explore", "1/1", "Visit a booth", "Network", "1/3", "Meet people", "20",
                "0/0", "Share a photo", "5"), texts);
        // 1/2 as only Explore has every achievement done, 1/3 as only a1 is complete.
        assertEquals("Categories: 1/2, Achievements: 1/3",
                ((TextView) activity.findViewById(R.id.my_progress_stats)).getText().toString());

        assertEmptyState(activity.getSupportFragmentManager().findFragmentById(R.id.current_and_future_events),
                CurrentAndFutureEventsListFragment.class, "No current or upcoming events");
        assertEmptyState(activity.getSupportFragmentManager().findFragmentById(R.id.past_events),
                PastEventsListFragment.class, "No past events");
    }

    /**
     * Checks the fragment's type and that its empty state was filled in: the given title, the
     * expected description and a non-null icon drawable.
     */
    private static void assertEmptyState(Fragment fragment, Class<?> type, String title) {
        assertTrue(type.isInstance(fragment));
        View view = fragment.getView();
        assertEquals(title, ((TextView) view.findViewById(R.id.empty_list_title)).getText().toString());
        assertEquals("Don't test empty state until CCD-49197 is done",
                ((TextView) view.findViewById(R.id.empty_list_description)).getText().toString());
        assertNotNull(((ImageView) view.findViewById(R.id.empty_list_icon)).getDrawable());
    }
}
