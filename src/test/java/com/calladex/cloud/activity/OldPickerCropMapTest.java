/*
 * Walks the older photo picker, the crop screen and the move-to-this-photo map in one test, with a
 * second test that leaves the map before any location is known. Pictures come from TestMediaStore,
 * the crop input is a file written under Config.PRIVATE_IMAGE_PATH, and the map reads a last known
 * GPS fix set on the shadow LocationManager. Each screen's outcome is read from its shadow result
 * code and intent, or from the Db row the backend changed.
 */
package com.calladex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.calladex.cloud.AppDriver;
import com.calladex.cloud.TestBackend;
import com.calladex.cloud.data.DRMPhotoInfo;
import com.calladex.cloud.data.PictureItem;
import com.bramerel.config.Config;
import com.bramerel.validation2.R;
import com.bramerel.validation2.TestMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import backend.Db;

/** The old photo picker, the crop screen and the "move to this photo" map. */
@RunWith(RobolectricTestRunner.class)
public class OldPickerCropMapTest {
	static final Db db = TestBackend.SERVER.db;
	final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void pickCropAndMovePhoto() throws Exception {
		// picker: the phone's pictures; the chosen one comes back
		TestMediaStore.register();
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// b.jpg gets the larger value 2000, and position 1 returns a.jpg, so the grid lists b.jpg
		// first.
		TestMediaStore.addPicture(app.getContentResolver(), new File(dcim, "Camera/a.jpg"), 1000L);
		TestMediaStore.addPicture(app.getContentResolver(), new File(dcim, "Camera/b.jpg"), 2000L);
		SelectPhotoActivity picker = AppDriver.launch(SelectPhotoActivity.class);
		GridView grid = (GridView) picker.findViewById(R.id.gv_select_photo_list);
		TestBackend.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// Choosing one cell and then done returns exactly one PictureItem in the PICTURE extra.
		grid.performItemClick(null, 1, 1);
		picker.findViewById(R.id.ib_toolbar_done).performClick();
		ShadowActivity result = shadowOf(picker);
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		ArrayList<PictureItem> chosen = result.getResultIntent().getParcelableArrayListExtra("PICTURE");
		assertEquals(1, chosen.size());
		assertTrue(chosen.get(0).getFilePath().endsWith("a.jpg"));

		// crop: the framed square of the shared picture replaces it and the screen closes; cancel closes it with no result
		Config.PRIVATE_IMAGE_PATH = app.getCacheDir() + "/";
		File temp = new File(Config.PRIVATE_IMAGE_PATH + "temp.png");
		// A 300 by 200 input shows the crop at work: the file read back later is 200 by 200, a
		// square as tall as the short side.
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", temp);
		ImageCrop crop = AppDriver.launch(ImageCrop.class);
		crop.findViewById(R.id.btn_confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		assertTrue(crop.isFinishing());
		ImageCrop cancelled = AppDriver.launch(ImageCrop.class);
		cancelled.findViewById(R.id.btn_cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		assertTrue(cancelled.isFinishing());
		// The file is read only after both the confirmed and the cancelled screen have run, and it
		// still holds the square.
		BufferedImage cropped = ImageIO.read(temp);
		assertEquals(cropped.getWidth(), cropped.getHeight());
		assertEquals(200, cropped.getHeight());

		// map: the route from here to the photo, then the photo moved to the marker's place
		int me = AppDriver.signIn("move@test.example", "Min");
		Db.Photo photo = new Db.Photo();
		photo.idx = db.newIdx();
		photo.owner = me;
		photo.lat = 37.55;
		photo.lng = 126.99;
		db.photos.put(photo.idx, photo);
		// Both location permissions are granted before launch, and the last known fix at 37.5,
		// 127.0 lies near the photo at 37.55, 126.99, so a route can be worked out.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(37.5);
		here.setLongitude(127.0);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		DRMPhotoInfo info = new DRMPhotoInfo();
		info.nPhotoIdx = photo.idx;
		info.nUserIdx = me;
		info.dLatitude = photo.lat;
		info.dLongitude = photo.lng;
		MovetoThisPhotoGoogleMapActivity map = AppDriver.launch(MovetoThisPhotoGoogleMapActivity.class,
				new Intent(app, MovetoThisPhotoGoogleMapActivity.class).putExtra("PhotoInfo", info));
		// Each poll advances the main looper by two seconds so delayed route updates run; it
		// passes once the route text starts with 거리 or holds a " - " separator.
		TestBackend.await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			return map.getTextOfView(R.id.tv_route_info).startsWith("거리") || map.getTextOfView(R.id.tv_route_info).contains(" - ");
		});
		// Moves the marker's latitude in the fragment's photo info, then calls onChangeGPS
		// directly with no view; the screen closes after the backend stores 37.56.
		map.mFragment.getDRMPhotoInfo().dLatitude = 37.56;
		map.onChangeGPS(null);
		TestBackend.await(() -> map.isFinishing());
		assertEquals(37.56, db.photo(photo.idx).lat, 1e-9);
	}

	// Without a location fix the route screen waits for one; leaving the screen ends the wait.
	@Test
	public void leaveTheRouteMapBeforeAFix() {
		// This info has no photo index and no fix is set, so the screen has no location to route
		// from.
		DRMPhotoInfo info = new DRMPhotoInfo();
		info.dLatitude = 37.55;
		info.dLongitude = 126.99;
		ActivityController<MovetoThisPhotoGoogleMapActivity> screen = Robolectric.buildActivity(MovetoThisPhotoGoogleMapActivity.class,
				new Intent(app, MovetoThisPhotoGoogleMapActivity.class).putExtra("PhotoInfo", info)).setup();
		// After five idle seconds a SHOW_ROUTE_INFO message is still queued on mHandler4Route,
		// which shows the screen is still waiting for a fix.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(screen.get().mHandler4Route.hasMessages(MovetoThisPhotoGoogleMapActivity.SHOW_ROUTE_INFO));
		// Destroying the screen must clear that queued message, or the wait would outlive the
		// screen.
		screen.destroy();
		assertFalse(screen.get().mHandler4Route.hasMessages(MovetoThisPhotoGoogleMapActivity.SHOW_ROUTE_INFO));
		TestBackend.settle(); // the photo marker's thumbnail request
	}
}
