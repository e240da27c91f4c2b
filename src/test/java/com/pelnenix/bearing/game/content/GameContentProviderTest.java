/*
 * Drives the game content provider through the application's ContentResolver: insert, bulk insert,
 * update, delete and query on every table, an all-or-nothing bulk insert, the two update URIs that
 * advance progress and add score, and how unknown URIs, getType and a failing delete behave. The
 * uids and column helpers read cursors back as comma-joined strings for compact comparisons.
 */
package com.pelnenix.bearing.game.content;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.pelnenix.bearing.client.MainActivityTest.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameContentProviderTest {

    private static final String[] TABLES = {"achievements", "categories", "game_info", "rule_actions",
            "player_progress", "player", "player_actions"};

    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void storeRunsEveryOperationOnEachTable() {
        for (String table : TABLES) {
            Uri uri = GameContentProvider.getUri(table);
            // Insert returns the table URI with the new row id appended; id 1 is the first
            // AUTOINCREMENT id of an empty table.
            assertEquals("content://com.pelnenix.appcckGDJMfnu.game.provider/game/" + table + "/1",
                    resolver.insert(uri, values("uid", "u1")).toString());
            assertEquals(2, resolver.bulkInsert(uri, new ContentValues[] {values("uid", "u2"), values("uid", "u3")}));
            assertEquals(1, resolver.update(uri, values("uid", "u9"), "uid = ?", new String[] {"u1"}));
            assertEquals(1, resolver.delete(uri, "uid = ?", new String[] {"u2"}));
            // After u1 is renamed u9 and u2 is deleted, the rows sorted by uid are u3 and u9.
            assertEquals("u3,u9", uids(resolver.query(uri, null, null, null, "uid")));
        }
    }

    @Test
    public void failedBulkBatchRollsBackWhole() {
        Uri uri = GameContentProvider.getUri("categories");
        // The second row names a column the table lacks, so the batch throws; the empty result
        // shows the first row, c1, was rolled back too.
        assertThrows(SQLiteException.class, () -> resolver.bulkInsert(uri,
                new ContentValues[] {values("uid", "c1"), values("no_such_column", "x")}));
        assertEquals("", uids(resolver.query(uri, null, null, null, null)));
    }

    @Test
    public void advanceProgressStopsAtTotalWithOrUnderTheGuard() {
        Uri uri = GameContentProvider.getUri("player_progress");
        resolver.insert(uri, values("uid", "p1", "completed", 2, "total", 3));
        resolver.insert(uri, values("uid", "p2", "completed", 3, "total", 3));
        Uri update = GameContentProvider.getUpdateUri("player_progress");
        String[] both = {"p1", "p2"};
        Cursor list = resolver.query(uri, null, null, null, null);
        boolean[] changed = {false};
        list.registerContentObserver(new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });

        // The progress update URI takes no values and adds one to completed where it is below
        // total: of p1 at 2/3 and p2 at 3/3 only p1 moves, so 1 row; the second call finds both at
        // 3/3 and changes none.
        assertEquals(1, resolver.update(update, null, "uid = ? OR uid = ?", both));
        // Idling delivers the change notification to the observer on the list cursor opened before
        // the update.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the list cursor is told of the change", changed[0]);
        list.close();
        assertEquals(0, resolver.update(update, null, "uid = ? OR uid = ?", both));
        assertEquals("3,3", column(resolver.query(uri, null, null, null, "uid"), "completed"));
    }

    @Test
    public void addPointsAddsToScoreOnlyWithValues() {
        Uri uri = GameContentProvider.getUri("player");
        resolver.insert(uri, values("uid", "me", "score", 5));
        Uri update = GameContentProvider.getUpdateUri("player");

        // pointsToAdd 10 on a score of 5 gives 15; the same update with no values changes nothing
        // and returns 0.
        assertEquals(1, resolver.update(update, values("pointsToAdd", 10), "uid = ?", new String[] {"me"}));
        assertEquals(0, resolver.update(update, null, "uid = ?", new String[] {"me"}));
        assertEquals("15", column(resolver.query(uri, null, null, null, null), "score"));
    }

    @Test
    public void unknownUrisAreRefusedAndGetTypeNamesTheUpdates() {
        // Both a table the provider does not know and an update URI on a table other than
        // player_progress or player are refused.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(
                Uri.parse("content://com.pelnenix.appcckGDJMfnu.game.provider/game/nothing/"), null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(
                GameContentProvider.getUpdateUri("achievements"), values("points", 1), null, null));
        // getType names only the two update URIs; a plain table URI gets null.
        assertEquals("playerProgressUpdateType", resolver.getType(GameContentProvider.getUpdateUri("player_progress")));
        assertEquals("playerUpdateType", resolver.getType(GameContentProvider.getUpdateUri("player")));
        assertNull(resolver.getType(GameContentProvider.getUri("player")));
        // A failed delete is logged and counts as no rows.
        assertEquals(0, resolver.delete(GameContentProvider.getUri("player"), "no_such_column = 1", null));
    }

    private static String uids(Cursor cursor) {
        return column(cursor, "uid");
    }

    /**
     * Expects a fresh cursor before its first row; joins the column of every row with commas,
     * closes the cursor, and returns an empty string for no rows.
     */
    private static String column(Cursor cursor, String column) {
        StringBuilder values = new StringBuilder();
        while (cursor.moveToNext()) {
            values.append(values.length() > 0 ? "," : "").append(cursor.getString(cursor.getColumnIndexOrThrow(column)));
        }
        cursor.close();
        return values.toString();
    }
}
