/*
 * Covers the achievement widgets: the expandable progress adapter fed from provider cursors, how
 * its stats depend on which categories are loaded, the repeating toast, and the snackbar with its
 * dismiss action. ACHIEVEMENT and TEXT pair one earned achievement with the line the toast and
 * snackbar are both expected to show.
 */
package com.pelnenix.bearing.game.widget;

import android.content.ContentResolver;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelnenix.appcckGDJMfnu.R;
import com.pelnenix.bearing.client.MainActivity;
import com.pelnenix.bearing.client.MainActivityTest;
import com.pelnenix.bearing.game.content.GameContentProvider;
import com.pelnenix.bearing.game.model.Achievement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AchievementWidgetsTest {

    /**
     * Title, tip, 50 points and a display time of 5000 ms.
     */
    private static final Achievement ACHIEVEMENT = new Achievement("First steps", "Visit a booth", 50, 5000);
    /**
     * Points and the word points first, three spaces, then the title, a space and the tip.
     */
    private static final String TEXT = "50 points   First steps Visit a booth";

    @Test
    public void progressListAndStatsFromCursorsInAnyOrder() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        MainActivityTest.insertTwoCategories(resolver);
        ExpandableAchievementsAdapter adapter = new ExpandableAchievementsAdapter(RuntimeEnvironment.getApplication());

        // Cursors arrive out of table order; with only two set both stats read "-", and once the
        // third arrives they compute no matter the order.
        adapter.setPlayerProgressCursor(resolver.query(GameContentProvider.getUri("player_progress"), null, null, null, null));
        adapter.setCategoriesCursor(resolver.query(GameContentProvider.getUri("categories"), null, null, null, null));
        assertEquals("-", adapter.getStats().getCategoriesStats());
        assertEquals("-", adapter.getStats().getAchievementsStats());
        adapter.setAchievementsCursor(resolver.query(GameContentProvider.getUri("achievements"), null, null, null, null));
        // From the shared seed: Explore of Explore and Network is done, and a1 of the three
        // achievements.
        assertEquals("1/2", adapter.getStats().getCategoriesStats());
        assertEquals("1/3", adapter.getStats().getAchievementsStats());

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Explore's only rule is done, so its checkmark shows; Network is half done, so its
        // checkmark is INVISIBLE. Passing the first view back as convertView checks that a
        // recycled group view is rebound.
        View done = adapter.getGroupView(0, true, null, parent);
        assertEquals("Explore", text(done, R.id.my_progress_category_name));
        assertEquals(View.VISIBLE, done.findViewById(R.id.my_progress_category_checkmark).getVisibility());
        View open = adapter.getGroupView(1, false, done, parent);
        assertEquals("Network", text(open, R.id.my_progress_category_name));
        assertEquals(View.INVISIBLE, open.findViewById(R.id.my_progress_category_checkmark).getVisibility());

        // A completed child shows its checkmark and hides its points. Rebound to Network's first
        // child at 1/3, the same view must switch back: name, points 20 and star visible,
        // checkmark INVISIBLE.
        View rule = adapter.getChildView(0, 0, true, null, parent);
        assertEquals("1/1", text(rule, R.id.my_progress_achievement_completion_status));
        assertEquals(View.VISIBLE, rule.findViewById(R.id.my_progress_achievement_checkmark).getVisibility());
        assertEquals(View.INVISIBLE, rule.findViewById(R.id.my_progress_achievement_points).getVisibility());
        rule = adapter.getChildView(1, 0, false, rule, parent);
        assertEquals("Meet people", text(rule, R.id.my_progress_achievement_name));
        assertEquals("20", text(rule, R.id.my_progress_achievement_points));
        assertEquals(View.VISIBLE, rule.findViewById(R.id.my_progress_achievement_star).getVisibility());
        assertEquals(View.INVISIBLE, rule.findViewById(R.id.my_progress_achievement_checkmark).getVisibility());
    }

    @Test
    public void statsFollowTheLoadedCategoriesWhenTheRuleMapDiffers() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        MainActivityTest.insertTwoCategories(resolver);
        // c3 has no achievements.
        resolver.insert(GameContentProvider.getUri("categories"), MainActivityTest.values("uid", "c3", "name", "Empty"));
        ExpandableAchievementsAdapter adapter = new ExpandableAchievementsAdapter(RuntimeEnvironment.getApplication());
        adapter.setAchievementsCursor(resolver.query(GameContentProvider.getUri("achievements"), null, null, null, null));
        adapter.setPlayerProgressCursor(resolver.query(GameContentProvider.getUri("player_progress"), null, null, null, null));

        // A category with no rules still counts.
        adapter.setCategoriesCursor(resolver.query(GameContentProvider.getUri("categories"), null, null, null, null));
        // Three categories: c1 done, c2 not, and c3 with no rules not counted as done, so 1/3;
        // achievements stay 1/3.
        assertEquals("1/3", adapter.getStats().getCategoriesStats());
        assertEquals("1/3", adapter.getStats().getAchievementsStats());

        // Rules of a category that is not loaded are not counted.
        adapter.setCategoriesCursor(resolver.query(GameContentProvider.getUri("categories"), null,
                "uid != ?", new String[] {"c2"}, null));
        // Without c2 the categories are c1 and c3, giving 1/2, and a2 and a3 drop out with c2,
        // leaving a1 alone at 1/1.
        assertEquals("1/2", adapter.getStats().getCategoriesStats());
        assertEquals("1/1", adapter.getStats().getAchievementsStats());
    }

    @Test
    public void toastStaysForTheDisplayTimeUntilCancelled() {
        AchievementCustomToast toast = new AchievementCustomToast(ACHIEVEMENT);
        toast.showForDuration();
        assertSame(toast, ShadowToast.getLatestToast());
        assertEquals(TEXT, ((TextView) toast.getView()).getText().toString());
        assertEquals(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, toast.getGravity());

        // Within a second the toast has been shown more than once: it is re-shown to keep it up
        // for its display time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        int shown = ShadowToast.shownToastCount();
        assertTrue(shown > 1);
        toast.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(shadowOf(toast).isCancelled());
        // A further second after cancel adds no shows, so cancelling stops the repeats.
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void snackbarShowsTextDurationAndDismissAction() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Shown on the activity's content view; its duration is the achievement's 5000 ms display
        // time rather than a Snackbar length constant.
        Snackbar snackbar = new AchievementSnackbarBuilder(ACHIEVEMENT).show(activity.findViewById(android.R.id.content));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(TEXT, text(snackbar.getView(), R.id.snackbar_text));
        assertEquals(5000, snackbar.getDuration());
        assertTrue(snackbar.isShown());
        TextView action = snackbar.getView().findViewById(R.id.snackbar_action);
        assertEquals("Dismiss", action.getText().toString());
        // Clicking Dismiss hides the snackbar, so once the looper runs it is neither shown nor
        // queued.
        action.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(snackbar.isShownOrQueued());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
