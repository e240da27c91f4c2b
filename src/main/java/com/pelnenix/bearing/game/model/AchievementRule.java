/*
 * Builds the child rows of the progress list by joining two cursors in memory: progress rows are
 * indexed by the achievement uid they point at, then each achievement row looks up its counts by
 * its own uid and joins the list for its category uid. The returned map keeps categories in the
 * order they first appear in the achievements cursor, and each list keeps cursor order.
 */
package com.pelnenix.bearing.game.model;

import android.database.Cursor;

import com.pelnenix.bearing.game.db.GameDatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An achievement joined with the player's progress on it, shown as a child of the progress list.
 */
public class AchievementRule {

    private String name;
    private int points;
    private int completed;
    private int total;

    /**
     * Reads every achievement with its progress row, both cursors from the first row, and groups
     * the rules by category uid. An achievement without a progress row is not completed.
     */
    public static Map<String, List<AchievementRule>> loadForAchievementsList(Cursor achievementsCursor, Cursor playerProgressCursor) {
        Map<String, int[]> progress = new HashMap<>();
        // Moving to -1 rewinds a cursor that may already have been read, so moveToNext starts at
        // row 0.
        playerProgressCursor.moveToPosition(-1);
        while (playerProgressCursor.moveToNext()) {
            // A second progress row for the same achievement uid replaces the first.
            progress.put(getString(playerProgressCursor, GameDatabaseHelper.COLUMN_ACHIEVEMENT), new int[] {
                    getInt(playerProgressCursor, GameDatabaseHelper.COLUMN_COMPLETED),
                    getInt(playerProgressCursor, GameDatabaseHelper.COLUMN_TOTAL)});
        }

        Map<String, List<AchievementRule>> rules = new LinkedHashMap<>();
        achievementsCursor.moveToPosition(-1);
        while (achievementsCursor.moveToNext()) {
            AchievementRule rule = new AchievementRule();
            rule.name = getString(achievementsCursor, GameDatabaseHelper.COLUMN_NAME);
            rule.points = getInt(achievementsCursor, GameDatabaseHelper.COLUMN_POINTS);
            int[] counts = progress.get(getString(achievementsCursor, GameDatabaseHelper.COLUMN_UID));
            // Without a progress row the counts stay 0 and 0, so the rule shows 0/0.
            if (counts != null) {
                rule.completed = counts[0];
                rule.total = counts[1];
            }
            String category = getString(achievementsCursor, GameDatabaseHelper.COLUMN_CATEGORY);
            List<AchievementRule> categoryRules = rules.get(category);
            if (categoryRules == null) {
                categoryRules = new ArrayList<>();
                rules.put(category, categoryRules);
            }
            categoryRules.add(rule);
        }
        return rules;
    }

    private static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    public String getName() {
        return name;
    }

    public boolean isCompleted() {
        // total > 0 keeps a 0/0 rule from counting as done; 1/1 and 3/3 are done, 1/3 is not.
        return total > 0 && completed >= total;
    }

    /**
     * For example, 2 of 3 done gives "2/3".
     */
    public String getDisplayableProgress() {
        return completed + "/" + total;
    }

    public String getDisplayablePoints() {
        return String.valueOf(points);
    }
}
