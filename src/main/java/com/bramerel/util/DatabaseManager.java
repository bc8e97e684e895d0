/*
 * Wraps a SQLite database opened through a private SQLiteOpenHelper and offers insert, update,
 * delete and query calls by table name. The helper creates all tables on a fresh install and, when
 * upgrading from version 1, adds the private image and video tables, whose column names match the
 * constants in the nested column classes. Every data method gets the database from the helper on
 * demand; insert, update, delete and both query methods turn a SQLiteException into 0, -1 or null
 * instead of throwing. close() closes the helper, and getRowCount closes the database after
 * counting.
 */
package com.bramerel.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class DatabaseManager {

    /**
     * Raising this value makes the helper run onUpgrade on existing installs, so each increase
     * needs a matching branch there.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "photo_validate.db";
    public static final String TABLE_NAME_PRIVATE_IMAGE = "private_image";
    public static final String TABLE_NAME_PRIVATE_VIDEO = "private_video";

    private DatabaseHelper mDBHelper;

    /**
     * Returned by getContext(); the helper is built from the same context.
     */
    public Context m_Context = null;

    public DatabaseManager(Context context) {
        super();
        m_Context = context;
        mDBHelper = new DatabaseHelper(context);
    }

    /**
     * Column names shared by both private tables; _ID comes from BaseColumns and names the "_id"
     * primary key in PRIVATE_BASE_COLUMNS.
     */
    static class PrivateBaseColumns implements BaseColumns {
        public static final String BUCKET_ID = "bucket_id";
        public static final String ORIGINAL_PATH = "original_path";
        public static final String NEW_FILENAME = "new_filename";
        public static final String BUCKET_NAME = "bucket_name";
        public static final String TITLE = "title";
        public static final String MIME_TYPE = "mime_type";
        public static final String DATE_TAKEN = "date_taken";
    }

    public static class PrivateImageColumns extends PrivateBaseColumns {

    }

    /**
     * DURATION names the extra column that only the video table has.
     */
    public static class PrivateVideoColumns extends PrivateBaseColumns {
        public static final String DURATION = "duration";
    }

    public Context getContext() {
        return m_Context;
    }

    public void close() {
        mDBHelper.close();
    }

    /**
     * Returns the number of rows deleted, or 0 when SQLite throws, so a failure looks like no
     * match.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        int count = 0;
        try {
            count = mDBHelper.getWritableDatabase().delete(table, whereClause, whereArgs);
        } catch (SQLiteException e) {
            count = 0;
        }
        return count;
    }

    /**
     * Counts by querying every row of the table, then closes the cursor and the database; a
     * SQLiteException here is not caught, unlike in the other methods.
     */
    public int getRowCount(String nameTable) {
        final SQLiteDatabase db = mDBHelper.getReadableDatabase();
        final Cursor cursor = db.query(nameTable, null, null, null, null, null, null);
        final int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Returns the new row id; SQLiteDatabase.insert reports a failed insert as -1, and a thrown
     * SQLiteException is mapped to -1 as well.
     */
    public long insert(String table, ContentValues cv) {
        long id = 0;
        try {
            id = mDBHelper.getWritableDatabase().insert(table, null, cv);
        } catch (SQLiteException e) {
            id = -1;
        }
        return id;
    }

    /**
     * Runs raw SQL whose '?' placeholders are bound from selectionArgs; returns null on
     * SQLiteException, so callers must check for null and close the cursor.
     */
    public Cursor query(String query, String[] selectionArgs) {
        Cursor c = null;
        try {
            c = mDBHelper.getReadableDatabase().rawQuery(query, selectionArgs);
        } catch (SQLiteException e) {
            c = null;
        }
        return c;
    }

    /**
     * Structured form of query; a null colums array selects every column, and a SQLiteException
     * gives null.
     */
    public Cursor query(String table,
                        String[] colums,
                        String selection,
                        String[] selectionArgs,
                        String groupBy,
                        String having,
                        String orderBy) {
        Cursor c = null;
        try {
            c = mDBHelper.getReadableDatabase().query(table, colums, selection, selectionArgs, groupBy,
                    having, orderBy);
        } catch (SQLiteException e) {
            c = null;
        }
        return c;
    }

    /**
     * Returns the number of rows changed, or 0 on SQLiteException.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        int count = 0;
        try {
            count = mDBHelper.getWritableDatabase().update(table, values, whereClause, whereArgs);
        } catch (SQLiteException e) {
            count = 0;
        }
        return count;
    }

    /**
     * Holds the CREATE statements for both onCreate and onUpgrade.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        /** TABLE : USER PASSWORD */
        private final String CREATE_USER_PASSWORD_TABLE = "CREATE TABLE user_password (type INTEGER PRIMARY KEY, password TEXT );";

        /** TABLE : DIALED NUMBER */
        private final String CREATE_DIALED_NUMBER_TABLE = "CREATE TABLE dialed_number (_id INTEGER PRIMARY KEY, dial_number TEXT );";

        /** TABLE : USER PROFILE */
        private final String CREATE_USER_PROFILE_TABLE = "CREATE TABLE user_profile (_id INTEGER PRIMARY KEY, first TEXT , second TEXT, third TEXT  );";

        /** TABLE : KEYWORD LIST */
        private final String CREATE_KEYWORD_LIST_TABLE = "CREATE TABLE keyword_list (_id INTEGER PRIMARY KEY, keyword TEXT );";

        /** TABLE : EXIF LIST */
        private final String CREATE_EXIF_LIST_TABLE = "CREATE TABLE exif_list (_id INTEGER PRIMARY KEY, filename TEXT, date TEXT, make TEXT, model TEXT );";

        /** TABLE : MATCH KEYWORD LIST */
        private final String CREATE_MATCH_LIST_TABLE = "CREATE TABLE match_list (_id INTEGER PRIMARY KEY, keyword TEXT,  filename TEXT);";

        private final String CREATE_DRM_KEYWORD_LIST_TABLE = "CREATE TABLE drm_keyword_list ("
                + "_id INTEGER PRIMARY KEY, " + "keyword text no null " + ");";

        private final String CREATE_STORY_ROOM_KEYWORD_LIST_TABLE = "CREATE TABLE story_room_keyword_list ("
                + "_id INTEGER PRIMARY KEY, keyword text no null );";

        /** TABLES : PRIVATE IMAGE, PRIVATE VIDEO (the columns of PrivateImageColumns and PrivateVideoColumns) */
        private final String PRIVATE_BASE_COLUMNS = "_id INTEGER PRIMARY KEY, bucket_id TEXT, original_path TEXT, new_filename TEXT, "
                + "bucket_name TEXT, title TEXT, mime_type TEXT, date_taken INTEGER";
        /**
         * Built from the public TABLE_NAME constants, so callers that pass those names reach these
         * tables.
         */
        private final String CREATE_PRIVATE_IMAGE_TABLE = "CREATE TABLE " + TABLE_NAME_PRIVATE_IMAGE + " (" + PRIVATE_BASE_COLUMNS + ");";
        private final String CREATE_PRIVATE_VIDEO_TABLE = "CREATE TABLE " + TABLE_NAME_PRIVATE_VIDEO + " (" + PRIVATE_BASE_COLUMNS + ", duration INTEGER);";

        public DatabaseHelper(Context context) {
            // The version passed here decides whether onCreate or onUpgrade runs when the database
            // is first opened.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creates all ten tables in one pass; this runs only when the database file does not
            // exist yet.
            db.execSQL(CREATE_USER_PASSWORD_TABLE);
            db.execSQL(CREATE_DIALED_NUMBER_TABLE);
            db.execSQL(CREATE_USER_PROFILE_TABLE);
            db.execSQL(CREATE_KEYWORD_LIST_TABLE);
            db.execSQL(CREATE_EXIF_LIST_TABLE);
            db.execSQL(CREATE_MATCH_LIST_TABLE);
            db.execSQL(CREATE_DRM_KEYWORD_LIST_TABLE);
            db.execSQL(CREATE_STORY_ROOM_KEYWORD_LIST_TABLE);
            db.execSQL(CREATE_PRIVATE_IMAGE_TABLE);
            db.execSQL(CREATE_PRIVATE_VIDEO_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 1 lacked the private image and video tables.
            if (oldVersion < 2) {
                // Only these two statements run for version 1; its other tables already exist.
                db.execSQL(CREATE_PRIVATE_IMAGE_TABLE);
                db.execSQL(CREATE_PRIVATE_VIDEO_TABLE);
            }
        }

    }

}
