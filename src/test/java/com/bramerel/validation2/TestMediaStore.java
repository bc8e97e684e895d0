/*
 * Registers a content provider under the media authority that keeps image rows in an in-memory
 * SQLite table, and adds a helper that writes a small JPEG to disk and indexes it through a
 * ContentResolver. register must run before addPicture or any MediaStore.Images query, because the
 * resolver reaches this provider only by that authority. onCreate builds the table, and query,
 * update and delete all go through where, which turns a trailing numeric path segment into an _id
 * condition. insert hands back a content URI carrying the AUTOINCREMENT id, which addPicture
 * parses into the id it returns.
 */
package com.bramerel.validation2;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaStore;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * The phone's picture index for the tests: Robolectric serves no "media" provider, so this one keeps the
 * image rows in SQLite and answers the queries the app makes on MediaStore.Images.
 */
public class TestMediaStore extends ContentProvider {
	/**
	 * Made in onCreate with SQLiteDatabase.create(null), so it lives in memory only as long as
	 * this provider instance and starts empty each time the provider is set up.
	 */
	SQLiteDatabase db;

	public static void register() {
		// Robolectric creates the provider and calls its onCreate during this setup, so the table
		// exists before the first insert.
		Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
		// the thumbnails the media provider would make
		ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
	}

	/** Writes a real JPEG (the host's camera or another app would) and indexes it; returns its row id. */
	public static long addPicture(ContentResolver resolver, File file, long dateTaken) throws Exception {
		// ImageIO needs the directory to exist; mkdirs does nothing when it already does, and a
		// file with no parent throws a NullPointerException here.
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.ORANGE);
		g.fillRect(0, 0, 64, 48);
		ImageIO.write(image, "jpg", file);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
		values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
		values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
		// Read after the write, so the size is the byte count of the encoded JPEG.
		values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
		values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
		// Width and height repeat the 64 by 48 image drawn above, so change them together.
		values.put(MediaStore.Images.ImageColumns.WIDTH, 64);
		values.put(MediaStore.Images.ImageColumns.HEIGHT, 48);
		return ContentUris.parseId(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, title TEXT,"
				+ " bucket_display_name TEXT, bucket_id INTEGER, _size INTEGER, datetaken INTEGER, date_added INTEGER,"
				+ " latitude REAL DEFAULT 0, longitude REAL DEFAULT 0, orientation INTEGER DEFAULT 0, mime_type TEXT,"
				+ " width INTEGER, height INTEGER)");
		return true;
	}

	// content://media/external/images/media[/id]
	String where(Uri uri, String selection) {
		// Example: .../images/media/7 with selection "mime_type = ?" becomes "_id = 7 AND
		// (mime_type = ?)"; the bare collection URI ends in "media", which is not all digits, so
		// the selection passes through unchanged, null included.
		String last = uri.getLastPathSegment();
		if (last == null || !last.matches("\\d+"))
			return selection;
		return "_id = " + last + (selection == null ? "" : " AND (" + selection + ")");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("images", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// db.insert returns the new _id, or -1 when the insert fails, which then becomes the last
		// path segment; the incoming uri is not used.
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("images", where(uri, selection), selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("images", values, where(uri, selection), selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// Every URI reports JPEG, the only MIME type addPicture writes.
		return "image/jpeg";
	}
}
