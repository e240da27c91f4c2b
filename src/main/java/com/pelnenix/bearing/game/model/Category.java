package com.pelnenix.bearing.game.model;

import android.database.Cursor;

import com.pelnenix.bearing.game.db.GameDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of achievements, shown as a group of the progress list.
 */
public class Category {

    private String uid;
    private String name;

    /**
     * Reads every row of the categories cursor, from the first one.
     */
    public static List<Category> loadForAchievementsList(Cursor cursor) {
        List<Category> categories = new ArrayList<>();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            Category category = new Category();
            category.uid = cursor.getString(cursor.getColumnIndexOrThrow(GameDatabaseHelper.COLUMN_UID));
            category.name = cursor.getString(cursor.getColumnIndexOrThrow(GameDatabaseHelper.COLUMN_NAME));
            categories.add(category);
        }
        return categories;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }
}
