/*
 * Tests the gallery against three pictures that are added before each test, each with an encrypted
 * keyword stamp and a place. Grid order matters throughout: photos are listed newest first, so
 * position 0 is DRM2 (Seoul, day 3), 1 is DRM1 and 2 is DRM0. The tests drive MainActivity's grid,
 * date list, keyword history and map. They check the slide show, info, share and delete results
 * against the files and SharedData.m_vecPhotos.
 */
package com.bramerel.validation2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.cloud.AppDriver;
import com.calladex.cloud.TestBackend;
import com.bramerel.CustomView.GalleryItem;
import com.bramerel.config.SharedData;
import com.bramerel.util.DatabaseManager;
import com.bramerel.util.Encrypt;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

/** The DRM photo gallery: all, by date, keyword search and history, photo map, share and delete. */
@RunWith(RobolectricTestRunner.class)
public class DRMGalleryTest {
	final Context app = RuntimeEnvironment.getApplication();
	/**
	 * DRM0 to DRM2, in the order they were added.
	 */
	File[] files = new File[3];

	@Before
	public void pictures() throws Exception {
		TestMediaStore.register();
		File drm = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "DRM");
		// DRM0 and DRM1 share keywords and a place, so a search for "sea" finds two and the map
		// has two places.
		String[] keywords = { "jeju/sea/2024", "jeju/sea/2024", "seoul/night/river" };
		double[][] places = { { 33.45, 126.56 }, { 33.45, 126.56 }, { 37.52, 126.93 } };
		Calendar day = Calendar.getInstance();
		for (int i = 0; i < 3; i++) {
			// DRM0 and DRM1 fall on the 2nd of the current month and DRM2 on the 3rd; hours 10, 11
			// and 12 make each picture newer than the one before.
			day.set(Calendar.DAY_OF_MONTH, i == 2 ? 3 : 2);
			day.set(Calendar.HOUR_OF_DAY, 10 + i);
			files[i] = new File(drm, "DRM" + i + ".jpg");
			// The returned row id picks the row for the place update below.
			long id = TestMediaStore.addPicture(app.getContentResolver(), files[i], day.getTimeInMillis());
			ExifInterface exif = new ExifInterface(files[i].getAbsolutePath());
			// Stamped in the same encrypted "MRD::" form the camera writes.
			exif.setAttribute(ExifInterface.TAG_USER_COMMENT, Encrypt.encrypt("MRD::" + keywords[i]));
			exif.saveAttributes();
			ContentValues place = new ContentValues();
			place.put(MediaStore.Images.ImageColumns.LATITUDE, places[i][0]);
			place.put(MediaStore.Images.ImageColumns.LONGITUDE, places[i][1]);
			app.getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, place, "_id = " + id, null);
		}
	}

	@After
	public void defaultHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	MainActivity open() {
		MainActivity main = AppDriver.launch(MainActivity.class);
		// Gives the gallery 100 ms of main-looper time to load the photos.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return main;
	}

	@Test
	public void allByDateAndMap() throws Exception {
		MainActivity main = open();
		assertEquals(3, main.m_GridPhotos.getAdapter().getCount());
		// Position 1 is DRM1, and the slide show is told to start at index 1.
		main.m_GridPhotos.performItemClick(null, 1, 1);
		Intent slide = AppDriver.nextStarted(5000);
		assertEquals(SlideShowActivity.class.getName(), slide.getComponent().getClassName());
		assertEquals(1, slide.getIntExtra("com.bramerel.slideshow_index", -1));

		// by date: two days this month; the earlier day holds two photos
		main.findViewById(R.id.btnViewDate).performClick();
		ListView days = main.m_ListView;
		// Two days, newest first: position 1 is the 2nd, which holds DRM0 and DRM1.
		assertEquals(2, days.getAdapter().getCount());
		days.performItemClick(null, 1, 1);
		assertEquals(2, main.m_GridPhotos.getAdapter().getCount());

		// map: one marker per place; a marker shows its place's photos
		main.findViewById(R.id.btnViewAll).performClick();
		SupportMapFragment map = (SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.mapView);
		map.getMapAsync(main); // Google's map gets ready after the photos have loaded; the stand-in answered at once
		// Two markers for three photos, because DRM0 and DRM1 share a place.
		TestBackend.await(() -> main.listPhotoMaps.size() == 2);
		// the first place is Seoul's (newest photo first); tapped until its marker is on the map
		TestBackend.await(() -> {
			// The marker's map position is projected to screen pixels and tapped there.
			tap(map.getView(), main.m_GoogleMap.getProjection().toScreenLocation(main.listPhotoMaps.get(0)._latlng));
			return main.m_GridPhotos.getAdapter().getCount() == 1;
		});
		// Tapping the Seoul marker leaves only DRM2 in the shared photo list.
		assertEquals(files[2].getAbsolutePath(), SharedData.m_vecPhotos.get(0).filename);
	}

	/**
	 * Sends a down and, 50 ms later, an up at the same point, then runs the looper so the click is
	 * handled.
	 */
	static void tap(View view, Point at) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void slideShowInfoADitShareAndDelete() throws Exception {
		MainActivity main = open();
		main.m_GridPhotos.performItemClick(null, 1, 1);
		SlideShowActivity slide = (SlideShowActivity) AppDriver.follow(5000);
		// Index 1 is shown one-based as "2/3".
		assertEquals("2/3", ((TextView) slide.findViewById(R.id.txtTitle)).getText().toString());
		slide.findViewById(R.id.btnNext).performClick();
		assertEquals("3/3", ((TextView) slide.findViewById(R.id.txtTitle)).getText().toString());
		// The third photo is DRM0, stamped jeju/sea/2024.
		assertEquals("jeju/sea/2024", ((TextView) slide.findViewById(R.id.txtDrm)).getText().toString());

		// photo info: the file's details and its keywords
		slide.findViewById(R.id.btnInfo).performClick();
		ViewInfoActivity info = (ViewInfoActivity) AppDriver.follow(5000);
		String details = info.mTvInfo.getText().toString();
		// Info opens for the photo on screen, DRM0, with its decrypted keywords.
		assertTrue(details.contains("DRM0.jpg"));
		assertTrue(details.contains("키워드: jeju/sea/2024"));

		// ADit: its camera button opens the DRM camera
		slide.findViewById(R.id.btnADit).performClick();
		ADitActivity adit = (ADitActivity) AppDriver.follow(5000);
		adit.findViewById(R.id.btnCamera).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, AppDriver.nextStarted(5000).getAction());

		slide.findViewById(R.id.btnShare).performClick();
		// The share button starts a chooser, and the ACTION_SEND intent is carried inside
		// EXTRA_INTENT.
		Intent share = AppDriver.nextStarted(5000).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());

		slide.findViewById(R.id.btnDelete).performClick();
		// Confirms the delete dialog; the looper run lets the deletion finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(slide.isFinishing());
		// DRM0, the photo on screen, is gone from disk and from the shared list.
		assertFalse(files[0].exists());
		assertEquals(2, SharedData.m_vecPhotos.size());
	}

	@Test
	public void searchWithoutDRMPhotosEnds() {
		// Removes every picture row, so the search has nothing to scan.
		app.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null);
		MainActivity main = open();
		((EditText) main.findViewById(R.id.editKeyword)).setText("sea");
		shadowOf(main).setCurrentFocus(main.findViewById(R.id.editKeyword));
		main.findViewById(R.id.btnSearch).performClick();
		// Takes the dialog the search shows and waits until it closes.
		Dialog searching = ShadowDialog.getLatestDialog();
		TestBackend.await(() -> !searching.isShowing());
		// With no photos the page counter reads "0/0".
		assertEquals("0/0", ((TextView) main.findViewById(R.id.tvPageNumber)).getText().toString());
	}

	// The private image and video tables take rows, on a new database and on one made at version 1.
	@Test
	public void privateTablesTakeRows() {
		ContentValues image = new ContentValues();
		image.put(DatabaseManager.PrivateImageColumns.ORIGINAL_PATH, "/DCIM/a.jpg");
		ContentValues video = new ContentValues();
		video.put(DatabaseManager.PrivateVideoColumns.DURATION, 5000);
		DatabaseManager fresh = new DatabaseManager(app);
		// On an empty table the first insert gets row id 1.
		assertEquals(1, fresh.insert(DatabaseManager.TABLE_NAME_PRIVATE_IMAGE, image));
		assertEquals(1, fresh.insert(DatabaseManager.TABLE_NAME_PRIVATE_VIDEO, video));
		fresh.close();

		// The database is recreated at version 1 with no tables, so the insert below passes only
		// if opening it from version 1 creates the private image table.
		app.deleteDatabase("photo_validate.db");
		SQLiteDatabase v1 = app.openOrCreateDatabase("photo_validate.db", Context.MODE_PRIVATE, null);
		v1.setVersion(1);
		v1.close();
		assertEquals(1, new DatabaseManager(app).insert(DatabaseManager.TABLE_NAME_PRIVATE_IMAGE, image));
	}

	@Test
	public void searchHistoryShareAndDelete() throws Exception {
		MainActivity main = open();
		((EditText) main.findViewById(R.id.editKeyword)).setText("sea");
		shadowOf(main).setCurrentFocus(main.findViewById(R.id.editKeyword));
		main.findViewById(R.id.btnSearch).performClick();
		// Waits for the two matches, DRM0 and DRM1, and for the search thread to end.
		TestBackend.await(() -> main.m_GridPhotos.getAdapter() != null && main.m_GridPhotos.getAdapter().getCount() == 2
				&& !main.thread.isAlive());

		// keyword history: the searched keyword, which searches again
		main.findViewById(R.id.btnViewKey).performClick();
		// The history holds "sea" once.
		assertEquals(1, main.m_GridKeywords.getAdapter().getCount());
		assertEquals("sea", main.m_GridKeywords.getAdapter().getItem(0));
		main.m_GridKeywords.performItemClick(null, 0, 0);
		TestBackend.await(() -> main.m_GridPhotos.getAdapter() != null && main.m_GridPhotos.getAdapter().getCount() == 2
				&& !main.thread.isAlive());
		// searched twice, each match is kept once
		Cursor matches = new DatabaseManager(app).query("match_list", null, null, null, null, null, null);
		// Read through a new DatabaseManager, so the count is what the two searches stored.
		assertEquals(2, matches.getCount());
		matches.close();

		// select one photo with the menu key, share it, then delete it
		main.findViewById(R.id.btnViewAll).performClick();
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		((GalleryItem) main.m_GridPhotos.getAdapter().getView(0, null, main.m_GridPhotos)).setChecked(true);
		// The checked item is position 0, DRM2.
		main.findViewById(R.id.btnShare).performClick();
		Intent share = AppDriver.nextStarted(5000).getParcelableExtra(Intent.EXTRA_INTENT);
		// A shared selection goes out as ACTION_SEND_MULTIPLE even for one photo, with one stream.
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		ArrayList<?> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(1, streams.size());

		main.findViewById(R.id.btnDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Two photos are left once the delete has run.
		TestBackend.await(() -> main.m_GridPhotos.getAdapter().getCount() == 2);
		// DRM2, the checked photo, was deleted, and DRM0 was kept.
		assertFalse(files[2].exists());
		assertTrue(files[0].exists());
	}
}
