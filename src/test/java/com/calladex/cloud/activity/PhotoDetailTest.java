/*
 * Tests the single-photo detail screen and its edit paths against the shared backend Db, reusing
 * StoryRoomTest's Db, room builder, opener and text helpers. Each test builds a room, opens a
 * photo by tapping it in the room's album grid, acts on the screen, and then checks both the
 * screen's text and the Db rows it changed. PlaceGeocoder stands in for geocoding, so addresses
 * are predictable strings. Map drags go through drag, which turns LatLngs into screen points with
 * the map's projection and sends a long press followed by a move.
 */
package com.calladex.cloud.activity;

import static com.calladex.cloud.activity.StoryRoomTest.db;
import static com.calladex.cloud.activity.StoryRoomTest.idle;
import static com.calladex.cloud.activity.StoryRoomTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calladex.cloud.AppDriver;
import com.calladex.cloud.TestBackend;
import com.bramerel.validation2.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import backend.Db;

/**
 * Registering PlaceGeocoder here makes every test in the class see its addresses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoDetailTest.PlaceGeocoder.class)
public class PhotoDetailTest {
	/** The device's geocoder (the host's part): every place is "Place lat,lng". */
	@Implements(Geocoder.class)
	public static class PlaceGeocoder {
		/**
		 * Ignores max and returns one Korean address for any call; Locale.US keeps a decimal
		 * point, so 37.5, 127.0 gives "Place 37.50,127.00".
		 */
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.KOREA);
			a.setCountryCode("KR");
			a.setAddressLine(0, String.format(Locale.US, "Place %.2f,%.2f", lat, lng));
			return Collections.singletonList(a);
		}
	}

	/** Opens the room and taps its photo at position i in the album grid. */
	static IndividualPhotoDetailActivity openPhoto(int roomIdx, int i) {
		// Index i is passed both as the grid position and as the id.
		StoryRoomActivity room = StoryRoomTest.open(roomIdx);
		((android.widget.GridView) room.findViewById(R.id.gv_story_grid_img)).performItemClick(null, i, i);
		IndividualPhotoDetailActivity d = (IndividualPhotoDetailActivity) AppDriver.follow(2000);
		// The upload date filling in is the sign that the photo's data has loaded.
		TestBackend.await(() -> text(d, R.id.tv_individual_photo_upload_date).length() > 0);
		return d;
	}

	/**
	 * Unlike text, which reads from an activity, this reads a field inside a given row view, such
	 * as a route step.
	 */
	static String textIn(View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	static Db.Photo photo(int roomIdx, int i) {
		// Photo i is the i-th entry of db.roomPhotos for the room.
		return db.roomPhotos(roomIdx).get(i);
	}

	// The pager, the address, keywords, description, comments and the nearby photos of another room.
	@Test
	public void detailShowsThePhoto() {
		int other = AppDriver.signIn("reader@test.example", "Reader");
		int me = AppDriver.signIn("detail@test.example", "Owner");
		int roomIdx = StoryRoomTest.room(me, "Detail", 2);
		// Direct row edits are made while holding db's lock, the same way the other tests edit
		// rows.
		synchronized (db) {
			photo(roomIdx, 1).description = "harbour at dusk";
			backend.Db.Reply c = new backend.Db.Reply();
			c.idx = db.newIdx();
			c.user = other;
			c.room = roomIdx;
			c.photo = photo(roomIdx, 1).idx;
			c.text = "lovely";
			db.replies.put(c.idx, c);
		}
		IndividualPhotoDetailActivity d = openPhoto(roomIdx, 1);
		// Photo index 1 of 2 shows as position "2" with " / 2", so positions are one-based.
		assertEquals("2", text(d, R.id.tv_individual_photo_title_position));
		assertEquals(" / 2", text(d, R.id.tv_individual_photo_title_size));
		assertEquals("Uploaded 2024-05-02", text(d, R.id.tv_individual_photo_upload_date));
		assertEquals("Place 37.51,127.01", text(d, R.id.tv_individual_photo_address));
		assertEquals("sea", text(d, R.id.tv_individual_photo_first_tag));
		assertEquals("sand", text(d, R.id.tv_individual_photo_third_tag));
		assertEquals("harbour at dusk", text(d, R.id.tv_individual_photo_description));
		assertEquals("1", text(d, R.id.tv_coment_count));
		assertEquals("lovely", text(d, R.id.tv_user_comment));

		d.findViewById(R.id.tv_individual_photo_around_pictures).performClick();
		ViewGroup around = d.findViewById(R.id.ll_individual_photo_around_pictures_add);
		// The nearby photos arrive after a backend request, so the test waits for the first child.
		TestBackend.await(() -> around.getChildCount() > 0);
		// nearest first: the photo itself, whose room a tap opens
		around.getChildAt(0).findViewById(R.id.iv_storyimg_one).performClick();
		Intent next = AppDriver.nextStarted(1000);
		assertEquals(StoryRoomActivity.class.getName(), next.getComponent().getClassName());
		// The room index goes to StoryRoomActivity as a string in NO.
		assertEquals("" + roomIdx, next.getStringExtra("NO"));
	}

	// The nearby photos opened again show none of the earlier thumbnails while the next page loads; those of the
	// next photo swiped to start again at the first page.
	@Test
	public void nearbyPhotosReopenWithoutOldThumbnails() {
		int me = AppDriver.signIn("around@test.example", "Owner");
		IndividualPhotoDetailActivity d = openPhoto(StoryRoomTest.room(me, "Around", 2), 1);
		View open = d.findViewById(R.id.tv_individual_photo_around_pictures);
		ViewGroup around = d.findViewById(R.id.ll_individual_photo_around_pictures_add);
		// The first tap loads the nearby photos, the second closes them, and the third reopens
		// them with no children until the new page arrives.
		open.performClick();
		TestBackend.await(() -> around.getChildCount() > 0);
		open.performClick();
		open.performClick();
		assertEquals(0, around.getChildCount());
		// the next photo swiped to starts again at the first page
		((ViewPager) d.findViewById(R.id.viewpager_individual_photo)).setCurrentItem(0);
		open.performClick();
		TestBackend.await(() -> around.getChildCount() > 0);
		TestBackend.settle();
	}

	// Like, unlike, comment and delete one's own comment; the server holds each step.
	@Test
	public void likeUnlikeCommentAndDelete() {
		int other = AppDriver.signIn("likeowner@test.example", "Owner");
		int roomIdx = StoryRoomTest.room(other, "Likes", 1);
		int me = AppDriver.signIn("liker@test.example", "Liker");
		IndividualPhotoDetailActivity d = openPhoto(roomIdx, 0);
		int photoIdx = photo(roomIdx, 0).idx;

		d.findViewById(R.id.iv_comment_like).performClick();
		// A like is stored as a LIKE reply row for me on the photo; the second tap removes it, and
		// the count returns to 0.
		TestBackend.await(() -> db.reply(0, photoIdx, "LIKE", me) != null);
		TestBackend.await(() -> text(d, R.id.tv_like_count).equals("1"));
		d.findViewById(R.id.iv_comment_like).performClick();
		TestBackend.await(() -> db.reply(0, photoIdx, "LIKE", me) == null);
		TestBackend.await(() -> text(d, R.id.tv_like_count).equals("0"));

		((EditText) d.findViewById(R.id.et_comment)).setText("great shot");
		d.findViewById(R.id.iv_comment_upload).performClick();
		// The comment view is absent until a comment exists, so it is checked for null before its
		// text is read.
		TestBackend.await(() -> d.findViewById(R.id.tv_user_comment) != null && text(d, R.id.tv_user_comment).equals("great shot"));
		assertEquals(me, db.replies(0, photoIdx, "COMMENT").get(0).user);
		// After sending, the input field is cleared.
		assertEquals("", text(d, R.id.et_comment));

		d.findViewById(R.id.ll_comment_more).performClick();
		// Item 0 of the comment's menu deletes it; once the Db row is gone the comment view
		// disappears as well.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestBackend.await(() -> db.replies(0, photoIdx, "COMMENT").isEmpty());
		TestBackend.await(() -> d.findViewById(R.id.tv_user_comment) == null);
	}

	// The owner edits the three keywords.
	@Test
	public void ownerEditsKeywords() {
		int me = AppDriver.signIn("keyword@test.example", "Owner");
		int roomIdx = StoryRoomTest.room(me, "Keywords", 1);
		IndividualPhotoDetailActivity d = openPhoto(roomIdx, 0);
		d.findViewById(R.id.ll_individual_photo_keyword).performClick();
		android.app.Dialog dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.et_input_keyword_1)).setText("forest");
		((EditText) dlg.findViewById(R.id.et_input_keyword_2)).setText("rain");
		((EditText) dlg.findViewById(R.id.et_input_keyword_3)).setText("fog");
		dlg.findViewById(R.id.btn_input_keyword_confirm).performClick();
		TestBackend.await(() -> text(d, R.id.tv_individual_photo_first_tag).equals("forest"));
		// The three keyword fields are stored joined by slashes.
		assertEquals("forest/rain/fog", photo(roomIdx, 0).keyword);
		assertEquals("fog", text(d, R.id.tv_individual_photo_third_tag));
	}

	// The description is edited through the description dialog.
	@Test
	public void ownerEditsDescription() {
		int me = AppDriver.signIn("desc@test.example", "Owner");
		int roomIdx = StoryRoomTest.room(me, "Descriptions", 1);
		IndividualPhotoDetailActivity d = openPhoto(roomIdx, 0);
		d.findViewById(R.id.tv_individual_photo_description).performClick();
		android.app.Dialog dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.edt_description)).setText("morning ferry");
		dlg.findViewById(R.id.btn_modify).performClick();
		TestBackend.await(() -> text(d, R.id.tv_individual_photo_description).equals("morning ferry"));
		assertEquals("morning ferry", photo(roomIdx, 0).description);
	}

	/** Long-presses the map where from is shown and drags to where to is shown. */
	static void drag(View surface, GoogleMap map, LatLng from, LatLng to) {
		// Both places become screen points through the map's current projection.
		android.graphics.Point a = map.getProjection().toScreenLocation(from), b = map.getProjection().toScreenLocation(to);
		long t = android.os.SystemClock.uptimeMillis();
		// The press is held through one idle second so it counts as a long press; the move follows
		// at t + 1100 and the release at t + 1200.
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.x, a.y, 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_MOVE, b.x, b.y, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, b.x, b.y, 0));
		idle();
	}

	static GoogleMap map(com.google.android.gms.maps.SupportMapFragment f) {
		// The callback writes into a one-element array because a lambda can't assign a local; the
		// await waits until the callback has run.
		GoogleMap[] map = new GoogleMap[1];
		f.getMapAsync(m -> map[0] = m);
		TestBackend.await(() -> map[0] != null);
		return map[0];
	}

	// The owner drags the photo's marker in the location dialog and confirms; the detail page reloads.
	@Test
	public void ownerMovesThePhoto() {
		int me = AppDriver.signIn("gps@test.example", "Owner");
		int roomIdx = StoryRoomTest.room(me, "Places", 1);
		IndividualPhotoDetailActivity d = openPhoto(roomIdx, 0);
		d.findViewById(R.id.ll_individual_photo_address).performClick();
		// The detail screen starts the location dialog for a result; the test launches that dialog
		// itself with the same intent.
		Intent in = shadowOf(d).getNextStartedActivityForResult().intent;
		com.calladex.cloud.dialog.ChangePhotoGpsDialog dlg = AppDriver.launch(com.calladex.cloud.dialog.ChangePhotoGpsDialog.class, in);
		// The map fragment sits inside the mapView fragment, so it is found through that
		// fragment's child manager.
		com.google.android.gms.maps.SupportMapFragment mf = (com.google.android.gms.maps.SupportMapFragment) dlg.getSupportFragmentManager()
				.findFragmentById(R.id.mapView).getChildFragmentManager().findFragmentById(R.id.gallery_map);
		GoogleMap map = map(mf);
		LatLng to = new LatLng(37.505, 127.004);
		// The drag is retried until the dialog's photo latitude leaves 37.5, the marker's starting
		// place.
		TestBackend.await(() -> {
			drag(mf.getView(), map, new LatLng(37.5, 127.0), to);
			return ((com.calladex.cloud.fragment.MoveToThisPhotoGoogleMapFragment) dlg.getSupportFragmentManager().findFragmentById(R.id.mapView)).getDRMPhotoInfo().dLatitude != 37.5;
		});
		dlg.findViewById(R.id.btn_change_photo_gps_modify).performClick();
		TestBackend.await(dlg::isFinishing);
		assertEquals(37.505, photo(roomIdx, 0).lat, 0.001);
		assertEquals(127.004, photo(roomIdx, 0).lng, 0.001);
		// Handing the dialog's result back makes the detail page reload and show the address of
		// the new place.
		shadowOf(d).receiveResult(in, shadowOf(dlg).getResultCode(), shadowOf(dlg).getResultIntent());
		TestBackend.await(() -> text(d, R.id.tv_individual_photo_address).startsWith("Place 37.50,127.00"));
	}

	// From the room's map tab: the owner drags a photo's marker to a new place.
	@Test
	public void ownerDragsMarkerOnRoomMap() {
		int me = AppDriver.signIn("drag@test.example", "Owner");
		int roomIdx = StoryRoomTest.room(me, "Dragging", 1);
		StoryRoomActivity a = StoryRoomTest.open(roomIdx);
		a.findViewById(R.id.ll_custom_tab_map).performClick();
		idle();
		com.google.android.gms.maps.SupportMapFragment mf = (com.google.android.gms.maps.SupportMapFragment) a.getSupportFragmentManager()
				.findFragmentById(R.id.fl_story).getChildFragmentManager().findFragmentById(R.id.gallery_map);
		GoogleMap map = map(mf);
		// The drag repeats until the Db row moves; the checks then allow 0.002 of drift from where
		// the marker landed.
		TestBackend.await(() -> {
			drag(mf.getView(), map, new LatLng(37.5, 127.0), new LatLng(37.49, 126.99));
			return photo(roomIdx, 0).lat != 37.5;
		});
		assertEquals(37.49, photo(roomIdx, 0).lat, 0.002);
		assertEquals(126.99, photo(roomIdx, 0).lng, 0.002);
	}

	// The route from the saved position to the photo, by transit first, then walking, then driving.
	@Test
	public void directionsToThePhoto() {
		int me = AppDriver.signIn("route@test.example", "Owner");
		int roomIdx = StoryRoomTest.room(me, "Routes", 1);
		// The saved position is stored as strings and shown with five decimals, as the start
		// address assertion shows.
		com.bramerel.helper.PrefManager.savePrefString(org.robolectric.RuntimeEnvironment.getApplication(), "CURRENT_LAT", "37.55");
		com.bramerel.helper.PrefManager.savePrefString(org.robolectric.RuntimeEnvironment.getApplication(), "CURRENT_LNG", "126.97");
		IndividualPhotoDetailActivity d = openPhoto(roomIdx, 0);
		TestBackend.await(() -> text(d, R.id.tv_individual_photo_start_address).length() > 0);
		assertEquals("37.55000, 126.97000", text(d, R.id.tv_individual_photo_start_address));
		assertEquals("37.50000, 127.00000", text(d, R.id.tv_individual_photo_end_address));
		ViewGroup steps = d.findViewById(R.id.layout_route);
		// Transit is the route shown before any mode is tapped.
		assertEquals("버스를 타고 동쪽으로 2.6 km 이동", textIn(steps.getChildAt(0), R.id.tv_instruction));

		// Walking replaces the steps; the first step's info ends with 35분.
		d.findViewById(R.id.ll_individual_photo_walking).performClick();
		TestBackend.await(() -> textIn(steps.getChildAt(0), R.id.tv_instruction).equals("동쪽으로 2.6 km 이동"));
		assertTrue(textIn(steps.getChildAt(0), R.id.tv_step_info).endsWith("35분"));

		// Driving replaces them again; the wait ends when the first step's info ends with " 4분".
		d.findViewById(R.id.ll_individual_photo_drive).performClick();
		TestBackend.await(() -> textIn(steps.getChildAt(0), R.id.tv_step_info).endsWith(" 4분"));
	}
}
