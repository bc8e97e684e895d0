/*
 * Keeps the app's settings in public static fields and copies them to and from a DatabaseManager.
 * The one-row tables are user_profile and dialed_number, user_password holds typed rows, and the
 * keyword lists live in drm_keyword_list and story_room_keyword_list. Each save method writes
 * whatever the static fields hold when it is called, so set the fields first. loadUserProfile,
 * loadDialNumber, saveDRMKeywords and both keyword inserters close the dbManager they are given.
 * The other methods leave it open. loadAll also builds PRIVATE_IMAGE_PATH and creates that
 * directory if it is missing.
 */
package com.bramerel.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;
import android.os.FileObserver;

import com.bramerel.util.DatabaseManager;

import java.io.File;
import java.util.ArrayList;

public class Config {

    /**
     * The three sentence fields start empty and stay empty until loadUserProfile finds a row;
     * saveDRMKeywords writes exactly these three values.
     */
    public static String FIRST_SENTENCE  = "";
    public static String SECOND_SENTENCE = "";
    public static String THIRD_SENTENCE  = "";
    /**
     * Kept when dialed_number has no row; loadDialNumber replaces it with the stored value.
     */
    public static String DIAL_NUMBER	 = "1234";
    /**
     * Replaced by loadPasswords when user_password holds a row of type 0.
     */
    public static String REAL_PASSWORD   = "f3d3ec589863b15588535967d46e4534ec996e28";      // SHA-1 hash of the real password
    /**
     * Replaced by any user_password row whose type is not 0.
     */
    public static String FAKE_PASSWORD 	 = "0affd8f024be220eb16c8784b30c63b7143afc7e";      // SHA-1 hash of the fake password
    /**
     * Empty until loadAll runs; after that it ends in "/DRM/", so a file name can be appended
     * directly.
     */
    public static String PRIVATE_IMAGE_PATH = "";
    public static boolean IS_STARTED     = false;
    public static boolean IS_TEST        = false;
    public static FileObserver fileObserver;

    public static final boolean START_WITH_FINISH = false;

    /**
     * Load application initial data
     *
     * @param dbManager database handler
     */
    public static void loadAll( DatabaseManager dbManager ) {


        // Passwords are not loaded here; loadPasswords has to be called separately.
        loadUserProfile( dbManager );
        loadDialNumber( dbManager );

	    // For example, a DCIM directory at /storage/emulated/0/DCIM gives
	    // /storage/emulated/0/DCIM/DRM/.
	    PRIVATE_IMAGE_PATH = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM ).getAbsolutePath() + "/DRM/";
	    File file = new File( PRIVATE_IMAGE_PATH );

	    if( ! file.exists() ) {
		    // mkdir creates only the last level, DRM, and returns false rather than throwing if
		    // that fails; the result is not checked.
		    file.mkdir();
	    }
    }

    /**
     * Load user profile information from database
     *
     * @param dbManager database handler
     */
    public static void loadUserProfile( DatabaseManager dbManager ) {

        // Null selection and ordering arguments fetch every row, in whatever order the database
        // returns them.
        Cursor cursor = dbManager.query(
                "user_profile",
                new String[] { "_id", "first", "second", "third", },
                null, null, null, null, null );

        // Only the first row is read; if there is no row, the three fields keep their earlier
        // values.
        if( cursor != null && cursor.moveToNext() ) {

            FIRST_SENTENCE  = cursor.getString( cursor.getColumnIndex( "first" ) );
            SECOND_SENTENCE = cursor.getString( cursor.getColumnIndex( "second" ) );
            THIRD_SENTENCE  = cursor.getString( cursor.getColumnIndex( "third" ) );
        }

        if( cursor != null ) {

            cursor.close();
        }

        // Runs on every path, including a null or empty cursor.
        dbManager.close();
    }

	/**
	 * Save user DRM keywords.
	 *
	 * @param dbManager database handler
	 */
	public static void saveDRMKeywords( DatabaseManager dbManager ) {

		// Deleting every row first keeps user_profile at a single row with _id 0, so the first-row
		// read in loadUserProfile finds this save.
		dbManager.delete( "user_profile", null, null );

		ContentValues contentValues = new ContentValues();
		contentValues.put( "_id",    new Integer( 0 ) );
		contentValues.put( "first",  FIRST_SENTENCE );
		contentValues.put( "second", SECOND_SENTENCE );
		contentValues.put( "third",  THIRD_SENTENCE );

		dbManager.insert( "user_profile", contentValues );
		dbManager.close();
	}

    /**
     * Load dialed number from database
     *
     * @param dbManager database handler
     */
    public static void loadDialNumber( DatabaseManager dbManager ) {

        Cursor cursor = dbManager.query(
                "dialed_number",
                new String[] { "_id", "dial_number" },
                null, null, null, null, null );


        // Same first-row rule: an empty table leaves DIAL_NUMBER at "1234" or at whatever it last
        // held.
        if( cursor != null && cursor.moveToNext() ) {

            DIAL_NUMBER = cursor.getString( cursor.getColumnIndex( "dial_number" ) );
        }

        if( cursor != null ) {

            cursor.close();
        }

        dbManager.close();
    }

    /**
     * Save new dial number
     *
     * @param dbManager database handler
     */
    public static void saveDialNumber( DatabaseManager dbManager ) {

        // Uses the same delete-then-insert pattern as saveDRMKeywords to keep one row with _id 0,
        // but does not close dbManager.
        dbManager.delete( "dialed_number", null, null );

        ContentValues contentValues = new ContentValues();
        contentValues.put( "_id", new Integer( 0 ) );
        contentValues.put( "dial_number",    DIAL_NUMBER );

        dbManager.insert( "dialed_number", contentValues );
    }

    /**
     * Load password collection from database
     *
     * @param dbManager database handler
     */
    public static void loadPasswords( DatabaseManager dbManager ) {

        Cursor cursor = dbManager.query(
                "user_password",
                new String[] { "type", "password" },
                null, null, null, null, null );


        // Every row is read in cursor order; a null cursor skips the loop.
        while( cursor != null && cursor.moveToNext() ) {

            int type = cursor.getInt( cursor.getColumnIndex( "type" ) );
            String password = cursor.getString( cursor.getColumnIndex( "password" ) );

            // Type 0 sets the real password and any other type sets the fake one, so with two type
            // 0 rows the later row in cursor order wins.
            if( type == 0 ) REAL_PASSWORD = password;
            else FAKE_PASSWORD = password;
        }

        if( cursor != null ) {

            cursor.close();
        }

    }

    /**
     * Save passwords.
     *
     * @param dbManager database handler
     */
    public static void savePasswords( DatabaseManager dbManager ) {

        // No delete comes before these inserts, so each call adds rows instead of replacing them.
        // A null field is skipped and its earlier rows stay as they are.
        if( REAL_PASSWORD != null ) {

            ContentValues contentValues = new ContentValues();
            contentValues.put( "type", new Integer( 0 ) );
            contentValues.put( "password", REAL_PASSWORD );

            dbManager.insert( "user_password", contentValues );
        }

        if( FAKE_PASSWORD != null ) {

            ContentValues contentValues = new ContentValues();
            contentValues.put( "type", new Integer( 1 ) );
            contentValues.put( "password", FAKE_PASSWORD );

            dbManager.insert( "user_password", contentValues );
        }
    }
    /**
     * DRM Keyword
     */
    public static void setInsertDRMKeyword( DatabaseManager dbManager, String strKeyword ) {

        ContentValues contentValues = new ContentValues();
        // Only the keyword column is set, and this code does not check for a keyword already in
        // the list.
        contentValues.put( "keyword", strKeyword );

        dbManager.insert( "drm_keyword_list", contentValues );
        dbManager.close();
    }

    public static ArrayList< String > getSelectDRMKeyword( DatabaseManager dbManager ) {

        ArrayList< String > listCombo = new ArrayList<>();

        Cursor cursor = dbManager.query(
                "drm_keyword_list",
                null, null, null, null, null, null );

        if( cursor != null ) {

            // On an empty cursor, moveToFirst returns false and isAfterLast is true, so the loop
            // adds nothing; a null cursor also gives an empty list.
            cursor.moveToFirst();

            for( ; !cursor.isAfterLast(); cursor.moveToNext() ) {

                listCombo.add( cursor.getString( cursor.getColumnIndex( "keyword" ) ) );
            }
        }

        if( cursor != null ) {

            cursor.close();
        }

        return listCombo;
    }

    /**
     * Story room keyword
     */
    public static void setInsertStoryRoomKeyword( DatabaseManager dbManager, String strKeyword ) {

        // Works like setInsertDRMKeyword, but on story_room_keyword_list.
        ContentValues contentValues = new ContentValues();
        contentValues.put( "keyword", strKeyword );

        dbManager.insert( "story_room_keyword_list", contentValues );
        dbManager.close();
    }

    public static ArrayList< String > getSelectStoryRoomKeyword( DatabaseManager dbManager ) {

        ArrayList< String > listCombo = new ArrayList<>();

        Cursor cursor = dbManager.query(
                "story_room_keyword_list",
                null, null, null, null, null, null );

        if( cursor != null ) {

            // Same empty-cursor behaviour as getSelectDRMKeyword.
            cursor.moveToFirst();

            for( ; !cursor.isAfterLast(); cursor.moveToNext() ) {

                listCombo.add( cursor.getString( cursor.getColumnIndex( "keyword" ) ) );
            }
        }

        if( cursor != null ) {

            cursor.close();
        }

        return listCombo;
    }

}
