/*
 * Builds the launcher screen: it queries three game tables through the content provider, gives the
 * three cursors to one expandable adapter that groups achievements under their categories, and
 * writes the adapter's completion stats into a text line. The two event list fragments are added
 * only on a first creation; after a restore the fragment manager recreates them itself, so adding
 * them again would stack a second copy in each container.
 */
package com.pelnenix.bearing.client;

import android.content.ContentResolver;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelnenix.appcckGDJMfnu.R;
import com.pelnenix.bearing.client.eventdirectory.event.CurrentAndFutureEventsListFragment;
import com.pelnenix.bearing.client.eventdirectory.event.PastEventsListFragment;
import com.pelnenix.bearing.game.content.GameContentProvider;
import com.pelnenix.bearing.game.widget.ExpandableAchievementsAdapter;

/**
 * The launcher activity: the progress list with its stats, and both event lists.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ContentResolver resolver = getContentResolver();
        ExpandableAchievementsAdapter adapter = new ExpandableAchievementsAdapter(this);
        // Null projection and selection return every column and row; the models read the columns
        // by name.
        adapter.setCategoriesCursor(resolver.query(GameContentProvider.getUri("categories"), null, null, null, null));
        adapter.setAchievementsCursor(resolver.query(GameContentProvider.getUri("achievements"), null, null, null, null));
        adapter.setPlayerProgressCursor(resolver.query(GameContentProvider.getUri("player_progress"), null, null, null, null));
        ((ExpandableListView) findViewById(R.id.my_progress_list)).setAdapter(adapter);

        // Read after all three cursors are set; until then the adapter reports "-" for both
        // figures.
        ExpandableAchievementsAdapter.Stats stats = adapter.getStats();
        ((TextView) findViewById(R.id.my_progress_stats)).setText(
                getString(R.string.my_progress_stats, stats.getCategoriesStats(), stats.getAchievementsStats()));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.current_and_future_events, new CurrentAndFutureEventsListFragment())
                    .add(R.id.past_events, new PastEventsListFragment())
                    .commit();
        }
    }
}
