/*
 * Defines the SQLite schema of the game store: seven tables, each created through one helper that
 * prepends an autoincrement _id key and a text uid column and appends the table's own columns. The
 * column constants are the names the models and tests look up in cursors, so renaming one here
 * changes every lookup.
 */
package com.pelnenix.bearing.game.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the game tables. The column names here are the ones the models read.
 */
public class GameDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "game.db";
    /**
     * Raising it makes SQLiteOpenHelper call onUpgrade, not onCreate, for a database that already
     * exists.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_UID = "uid";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_CATEGORY = "category";
    public static final String COLUMN_POINTS = "points";
    public static final String COLUMN_ACHIEVEMENT = "achievement";
    public static final String COLUMN_COMPLETED = "completed";
    public static final String COLUMN_TOTAL = "total";
    public static final String COLUMN_SCORE = "score";

    public GameDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each extra-column string starts with a comma because createTable appends it straight
        // after the uid column; an empty string leaves just _id and uid.
        createTable(db, "achievements", ", " + COLUMN_CATEGORY + " TEXT, " + COLUMN_NAME + " TEXT, "
                + COLUMN_POINTS + " INTEGER");
        createTable(db, "categories", ", " + COLUMN_NAME + " TEXT");
        createTable(db, "game_info", "");
        createTable(db, "rule_actions", "");
        createTable(db, "player_progress", ", " + COLUMN_ACHIEVEMENT + " TEXT, "
                + COLUMN_COMPLETED + " INTEGER DEFAULT 0, " + COLUMN_TOTAL + " INTEGER");
        createTable(db, "player", ", " + COLUMN_SCORE + " INTEGER DEFAULT 0");
        createTable(db, "player_actions", "");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only version, so there is nothing to migrate.
    }

    private static void createTable(SQLiteDatabase db, String table, String columns) {
        // For the player table this builds: CREATE TABLE player (_id INTEGER PRIMARY KEY
        // AUTOINCREMENT, uid TEXT, score INTEGER DEFAULT 0).
        db.execSQL("CREATE TABLE " + table + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_UID + " TEXT" + columns + ")");
    }
}
