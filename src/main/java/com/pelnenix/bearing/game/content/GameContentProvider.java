/*
 * Exposes the game's SQLite tables (achievements, categories, game info, rule actions, player
 * progress, player and player actions) through content URIs, resolving each URI to a table name
 * with a static UriMatcher and running the call on the writable database of a shared
 * GameDatabaseHelper. Queries and writes are passed to SQLiteInstrumentation wrappers of the
 * matching SQLiteDatabase calls, and writes that change rows notify the content resolver so
 * cursors registered in query can reload. Two extra URIs under game/update/ turn update into
 * in-place SQL increments of progress and score instead of a plain column update. onCreate must
 * run before any other call, since it creates the helper every method uses.
 */
package com.pelnenix.bearing.game.content;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.pelnenix.bearing.game.db.GameDatabaseHelper;
import com.pelnenix.util.CCLogger;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ConcurrentModificationException;

/**
 * The Content Provider is responsible to sort, filter and project game data to the UI.
 */
public class GameContentProvider extends ContentProvider {
    /**
     * Log tag; used when a delete fails with an SQLiteException.
     */
    private static final String TAG = GameContentProvider.class.getSimpleName();

    // Database
    private static GameDatabaseHelper database;

    // used for the UriMatcher
    private static final int ACHIEVEMENTS = 100;
    /**
     * Match codes follow a pattern: 10x for a table's list path, 20x for the same table's item
     * path ending in a numeric id, 30x for its update path, with the last digit shared by one
     * table.
     */
    private static final int ACHIEVEMENT_ID = 200;

    private static final int CATEGORIES = 101;
    private static final int CATEGORY_ID = 201;

    private static final int GAME_INFO = 102;
    private static final int GAME_INFO_ID = 202;

    private static final int RULE_ACTIONS = 103;
    private static final int RULE_ACTIONS_ID = 203;

    private static final int PLAYER_PROGRESS = 104;
    private static final int PLAYER_PROGRESS_ID = 204;
    /**
     * Only player_progress and player have update codes; getType maps these two to the types that
     * select increment SQL in update.
     */
    private static final int PLAYER_PROGRESS_UPDATE = 304;

    private static final int PLAYER = 105;
    private static final int PLAYER_ID = 205;
    private static final int PLAYER_UPDATE = 305;

    private static final int PLAYER_ACTIONS = 106;
    private static final int PLAYER_ACTIONS_ID = 206;


    /**
     * Returns NO_MATCH for a URI no rule covers, which getTableName turns into an
     * IllegalArgumentException.
     */
    private static final UriMatcher uriMatcher =
            new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Achievements
        uriMatcher.addURI("com.pelnenix.appcckGDJMfnu.game.provider",
                getBasePath("achievements"), ACHIEVEMENTS);
        // The '#' item pattern matches only a numeric last segment, e.g. game/achievements/42.
        uriMatcher.addURI("com.pelnenix.appcckGDJMfnu.game.provider",
                getItemBasePath("achievements"), ACHIEVEMENT_ID);

        // Categories
        uriMatcher.addURI("com.pelnenix.appcckGDJMfnu.game.provider",
                getBasePath("categories"), CATEGORIES);
        uriMatcher.addURI("com.pelnenix.appcckGDJMfnu.game.provider",
                getItemBasePath("categories"), CATEGORY_ID);

        // Game info
        uriMatcher.addURI("com.pelnenix.appcckGDJMfnu.game.provider",
                getBasePath("game_info"), GAME_INFO);
        uriMatcher.addURI("com.pelnenix.appcckGDJMfnu.game.provider",
                getItemBasePath("game_info"), GAME_INFO_ID);

        // Rule actions
        uriMatcher.addURI("com.pelnenix.appcckGDJMfnu.game.provider",
                getBasePath("rule_actions"), RULE_ACTIONS);
        uriMatcher.addURI("com.pelnenix.appcckGDJMfnu.game.provider",
                getItemBasePath("rule_actions"), RULE_ACTIONS_ID);

        // Player progress
        uriMatcher.addURI("com.pelnenix.appcckGDJMfnu.game.provider",
                getBasePath("player_progress"), PLAYER_PROGRESS);
        uriMatcher.addURI("com.pelnenix.appcckGDJMfnu.game.provider",
                getItemBasePath("player_progress"), PLAYER_PROGRESS_ID);
        // Update paths sit under game/update/, so they do not overlap the list or item paths of
        // the same table.
        uriMatcher.addURI("com.pelnenix.appcckGDJMfnu.game.provider",
                getUpdateBasePath("player_progress"),
                PLAYER_PROGRESS_UPDATE);

        // Player
        uriMatcher.addURI("com.pelnenix.appcckGDJMfnu.game.provider",
                getBasePath("player"), PLAYER);
        uriMatcher.addURI("com.pelnenix.appcckGDJMfnu.game.provider",
                getItemBasePath("player"), PLAYER_ID);
        uriMatcher.addURI("com.pelnenix.appcckGDJMfnu.game.provider",
                getUpdateBasePath("player"), PLAYER_UPDATE);

        // Player actions
        uriMatcher.addURI("com.pelnenix.appcckGDJMfnu.game.provider",
                getBasePath("player_actions"), PLAYER_ACTIONS);
        uriMatcher.addURI("com.pelnenix.appcckGDJMfnu.game.provider",
                getItemBasePath("player_actions"), PLAYER_ACTIONS_ID);
    }

    /**
     * Example: "achievements" gives "game/achievements/", the path for the whole table.
     */
    private static String getBasePath(String baseTable) {
        return "game/" + baseTable + "/";
    }

    /**
     * Appends the UriMatcher number wildcard, e.g. "player" gives "game/player/#", which matches
     * game/player/7.
     */
    private static String getItemBasePath(String baseTable) {
        return getBasePath(baseTable) + "#";
    }

    /**
     * Example: "player" gives "game/update/player/".
     */
    private static String getUpdateBasePath(String baseTable) {
        return "game/update/" + baseTable + "/";
    }

    public static Uri getUri(String baseTable) {
        return Uri.parse(
                ContentResolver.SCHEME_CONTENT + "://" +
                        "com.pelnenix.appcckGDJMfnu.game.provider" + "/" + getBasePath(baseTable));
    }

    /**
     * URI passed to update to request the increment path; only "player_progress" and "player" have
     * update codes registered.
     */
    public static Uri getUpdateUri(String baseTable) {
        return Uri.parse(
                ContentResolver.SCHEME_CONTENT + "://" +
                        "com.pelnenix.appcckGDJMfnu.game.provider" + "/" +
                        getUpdateBasePath(baseTable));
    }

    @Override
    public boolean onCreate() {
        // Stored in a static field, so every provider instance and every method share this one
        // helper; all other methods dereference it and need onCreate to have run first.
        database = new GameDatabaseHelper(getContext());
        return false;
    }

    /**
     * Only the table name is taken from the URI; an item URI's id is not added to the selection,
     * so the caller's selection alone picks the rows. Grouping and having are passed as null.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Get the table name based on the URI
        String tableName = getTableName(uri);

        Cursor cursor;
        SQLiteDatabase db = database.getWritableDatabase();

        // New Relic
        if (!(db instanceof SQLiteDatabase)){
            cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        }else {
            cursor = SQLiteInstrumentation.query(
                    db, tableName, projection, selection, selectionArgs, null, null, sortOrder);
        }

        // Make sure that potential listeners are getting notified automatically
        if (cursor != null) {
            ContentResolver cr = getContentResolver();
            if (cr != null) {
                // The cursor is registered with notifyForDescendants, so a later notifyChange on
                // this URI or on a parent such as the table's list URI marks it as changed.
                cursor.setNotificationUri(cr, uri);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Only the two update URIs get a type; every other URI, including an unknown one, returns
        // null here rather than throwing.
        final int uriType = uriMatcher.match(uri);
        String type = null;

        switch (uriType) {
            case PLAYER_PROGRESS_UPDATE:
                type = "playerProgressUpdateType";
                break;
            case PLAYER_UPDATE:
                type = "playerUpdateType";
        }

        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // An unknown URI throws here, before the database is opened.
        String tableName = getTableName(uri);
        long id;

        SQLiteDatabase db = database.getWritableDatabase();
        if(!(db instanceof SQLiteDatabase)){
            id = db.insert(tableName, null, values);
        }else {
            id = SQLiteInstrumentation.insert(db, tableName, null, values);
        }

        Uri retUri = Uri.EMPTY;
        // SQLiteDatabase.insert returns -1 on failure, so a failed insert returns Uri.EMPTY and
        // notifies nobody; otherwise the result is the table's list URI with the new row id as its
        // last segment.
        if (id >= 0) {
            retUri = ContentUris.withAppendedId(getUri(tableName), id);
            // The request URI is notified, not the new row's URI.
            notifyChange(uri);
        }

        return retUri;
    }

    @Override
    public int delete(Uri uri, String whereClause, String[] whereArgs) {
        // Get the table name based on the URI
        String tableName = getTableName(uri);

        SQLiteDatabase db = database.getWritableDatabase();
        int rows = 0;

        // An SQLiteException is logged and swallowed, leaving rows at 0, so the caller sees zero
        // deletions and no notification is sent.
        try {
            if(!(db instanceof SQLiteDatabase)){
                rows = db.delete(tableName, whereClause, whereArgs);
            }else {
                rows = SQLiteInstrumentation.delete(db, tableName, whereClause, whereArgs);
            }
        } catch (SQLiteException e) {
            CCLogger.error(TAG, e.getMessage());
        }

        // if we did delete something tell the content resolver
        if (rows > 0) {
            notifyChange(uri);
        }

        return rows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String whereClause, String[] whereArgs) {
        // Get the table name based on the URI
        String tableName = getTableName(uri);
        int rows = 0;

        // check if it's a plain update or performing an increment operation.
        SQLiteDatabase db = database.getWritableDatabase();

        // Checking which type of update we're doing (this needs to receive the URI and return a
        // custom type to match once you add new types)
        String type = getType(uri);
        // A non-null type means an update URI: values are ignored on the progress path, and only
        // pointsToAdd is read on the player path.
        if ("playerProgressUpdateType".equals(type)) {
            // This adds one to completed only while it is below total, so progress stops at total.
            // The caller's whereClause is wrapped in parentheses so an OR inside it stays under
            // the completed < total guard, and a null whereClause matches every row. For example,
            // completed 2 of 3 becomes 3, and a repeat call changes nothing and returns 0.
            String sql = "UPDATE " + tableName + " SET completed = completed + 1" +
                    " WHERE (" + (whereClause != null ? whereClause : "1") + ")" +
                    " AND completed < total";
            // No leading argument, since this SQL has no placeholder before the WHERE clause;
            // whereArgs bind in order to the caller's ? marks.
            Object[] bindArgs = buildBindArgs(null, false, whereArgs);

            if(!(db instanceof SQLiteDatabase)){
                db.execSQL(sql, bindArgs);
            }else {
                SQLiteInstrumentation.execSQL(db, sql, bindArgs);
            }
            // execSQL returns no count, so the number of changed rows is read back with changes()
            // straight after, on the same connection.
            rows = getUpdated(db);
        } else if ("playerUpdateType".equals(type)) {
            // With null values nothing runs and rows stays 0, so no notification is sent.
            if (values != null) {
                // The increment is the first placeholder, so its value must be bound ahead of the
                // where arguments.
                String sql = "UPDATE " + tableName + " SET score = score + ?" +
                        " WHERE (" + (whereClause != null ? whereClause : "1") + ")";
                // Example: pointsToAdd 5 and whereArgs {"2"} give bindArgs {5, "2"}, so a matched
                // row with score 10 ends at 15.
                Object[] bindArgs = buildBindArgs(values.getAsInteger("pointsToAdd"), true, whereArgs);
                if(!(db instanceof SQLiteDatabase)){
                    db.execSQL(sql, bindArgs);
                }else {
                    SQLiteInstrumentation.execSQL(db, sql, bindArgs);
                }
                rows = getUpdated(db);
            }
        } else if(!(db instanceof SQLiteDatabase)){
            // Any other matched URI, list or item, is a plain column update; as in query, an item
            // URI's id is not applied, so whereClause alone picks the rows.
            rows = db.update(tableName, values, whereClause, whereArgs);
        } else {
            rows = SQLiteInstrumentation.update(db, tableName, values, whereClause, whereArgs);
        }

        if (rows > 0) {
            // An increment notifies the table's list URI, so cursors on its list and items hear it.
            notifyChange((type != null) ? getUri(tableName) : uri);
        }
        return rows;
    }

    /**
     * Joins an optional leading value and the where arguments into one array for execSQL; hasFirst
     * is separate from first so a null first still takes slot 0. Example: (5, true, {"a","b"})
     * gives {5, "a", "b"}; (null, false, null) gives an empty array.
     */
    private static Object[] buildBindArgs(Object first, boolean hasFirst, String[] whereArgs) {
        int offset = hasFirst ? 1 : 0;
        int count = (whereArgs != null) ? whereArgs.length : 0;
        Object[] bindArgs = new Object[offset + count];
        if (hasFirst) {
            bindArgs[0] = first;
        }
        if (count > 0) {
            System.arraycopy(whereArgs, 0, bindArgs, offset, count);
        }
        return bindArgs;
    }

    /**
     * SQLite's changes() reports the rows changed by the most recent INSERT, UPDATE or DELETE on
     * this connection, so it must run right after the execSQL whose count is wanted; an empty
     * result leaves 0.
     */
    private int getUpdated(SQLiteDatabase db) {
        // extract number of updated rows.
        Cursor ret = null;
        int rowsUpdated = 0;
        try {
            if(!(db instanceof SQLiteDatabase)){
                ret = db.rawQuery("select changes()", null);
            } else{
                ret = SQLiteInstrumentation.rawQuery(db, "select changes()", null);
            }
            if (ret != null && ret.moveToFirst()) {
                rowsUpdated = (int) ret.getLong(0);
            }
        } finally {
            if (ret != null)
                ret.close();
        }
        return rowsUpdated;
    }

    /**
     * Inserts all values in one transaction and sends a single notification for the whole batch.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String tableName = getTableName(uri);
        long id;
        int rowsAdded = 0;

        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if(!(db instanceof SQLiteDatabase)){
                    // insertOrThrow throws SQLException on a failed row; the exception leaves the
                    // method, endTransaction runs without the success mark, and every earlier row
                    // of the batch is rolled back.
                    id = db.insertOrThrow(tableName, null, value);
                }else {
                    id = SQLiteInstrumentation.insertOrThrow(db, tableName, null, value);
                }
                if(id < 0){
                    break;
                }
                rowsAdded++;
            }
            // An empty array also reaches here with 0, commits an empty transaction and still
            // notifies.
            if (rowsAdded >= 0) {
                db.setTransactionSuccessful();
                notifyChange(uri);
            }
        } finally {
            // Commits only if setTransactionSuccessful ran; otherwise the whole batch is rolled
            // back.
            db.endTransaction();
        }

        return rowsAdded;
    }

    /**
     * Maps the list, item and update codes of a table to one table name; anything else throws
     * IllegalArgumentException, so query, insert, delete, update and bulkInsert fail on an unknown
     * URI before any database work.
     */
    private String getTableName(Uri uri) {
        String tableName;
        int uriType = uriMatcher.match(uri);

        switch (uriType) {
            case ACHIEVEMENTS:
            case ACHIEVEMENT_ID:
                tableName = "achievements";
                break;
            case CATEGORIES:
            case CATEGORY_ID:
                tableName = "categories";
                break;
            case GAME_INFO:
            case GAME_INFO_ID:
                tableName = "game_info";
                break;
            case RULE_ACTIONS:
            case RULE_ACTIONS_ID:
                tableName = "rule_actions";
                break;
            case PLAYER_ACTIONS:
            case PLAYER_ACTIONS_ID:
                tableName = "player_actions";
                break;
            case PLAYER_PROGRESS:
            case PLAYER_PROGRESS_UPDATE:
            case PLAYER_PROGRESS_ID:
                tableName = "player_progress";
                break;
            case PLAYER_UPDATE:
            case PLAYER:
            case PLAYER_ID:
                tableName = "player";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return tableName;
    }

    /**
     * getContext can be null before the provider is attached, so callers must handle a null
     * resolver.
     */
    private ContentResolver getContentResolver() {
        final Context ctx = getContext();
        return (ctx == null) ? null : ctx.getContentResolver();
    }

    /**
     * Swallows ConcurrentModificationException from the resolver, so a failed notification does
     * not turn an already finished write into an error for the caller.
     */
    private void notifyChange(Uri uri) {
        ContentResolver cr = getContentResolver();
        if (cr != null) {
            try {
                cr.notifyChange(uri, null);
            } catch (ConcurrentModificationException e) {
                // ignored
            }
        }
    }
}
