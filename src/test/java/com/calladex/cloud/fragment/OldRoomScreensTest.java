/*
 * Drives the room screens end to end against the shared test backend. It covers the room lists, a
 * user's own list, the room viewer with its gallery, date, map, keyword, search and chat tabs, SMS
 * invites, the slideshow, the photo viewer for visitors and owners, and creating or editing a room
 * from gallery photos. room() seeds rooms with photos straight into the database, galleryHolds()
 * puts JPEGs into the device media store, and hereAt() fixes the device location. Screens load
 * through background work, so tests poll with until() and read the current fragment through
 * shown(). Many steps call fields and callbacks directly instead of tapping.
 */
package com.calladex.cloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.validation2.R;
import com.bramerel.validation2.TestMediaStore;
import com.calladex.cloud.AppDriver;
import com.calladex.cloud.TestBackend;
import com.calladex.cloud.activity.ChangePhotoGPSActivity;
import com.calladex.cloud.activity.ChangePhotoKeywordActivity;
import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.activity.ModifyPhotoActivity;
import com.calladex.cloud.activity.ModifyRoom1Activity;
import com.calladex.cloud.activity.ModifyRoom2Activity;
import com.calladex.cloud.activity.PhotoRoomListActivity;
import com.calladex.cloud.activity.PhotoRoomListMyActivity;
import com.calladex.cloud.activity.PhotoRoomSlideActivity;
import com.calladex.cloud.activity.PhotoRoomViewActivity;
import com.calladex.cloud.activity.UnderGroundActivity;
import com.calladex.cloud.activity.UploadPhotoActivity;
import com.calladex.cloud.activity.ViewDetailPhotoActivity;
import com.calladex.cloud.activity.ViewPhotoActivity;
import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.DRMRoomInfo;
import com.calladex.cloud.view.cell.ModifyPhotoCell;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import backend.Db;

/**
 * The older room screens: the room lists, the room viewer and its tabs, the slideshow, the photo
 * viewer and the room editor, each from its entry.
 */
@RunWith(RobolectricTestRunner.class)
public class OldRoomScreensTest {
	static final Db db = TestBackend.SERVER.db;
	/**
	 * One blank 60x40 PNG, made once for the class, backs every seeded photo file and gives each
	 * its size.
	 */
	static final byte[] PNG = png();
	final Context ctx = RuntimeEnvironment.getApplication();

	static byte[] png() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// A fresh TYPE_INT_RGB BufferedImage is all black; ImageIO encodes it on the JVM
			// without Android's Bitmap.
			ImageIO.write(new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", bytes);
			return bytes.toByteArray();
		} catch (Exception e) {
			// Wraps the checked IO failure in an unchecked exception so the static field
			// initializer can call this method.
			throw new IllegalStateException(e);
		}
	}

	/** A room with two photos (keywords sea/sky/sun, taken a day apart, at one place), as uploads leave them. */
	static Db.Room room(int owner, String name, String type) {
		// Holds the database lock so the new ids and the room, photo and file maps change together
		// with any backend work that locks the same object.
		synchronized (db) {
			Db.Room r = new Db.Room();
			r.idx = db.newIdx();
			r.owner = owner;
			r.name = name;
			r.type = type;
			db.rooms.put(r.idx, r);
			for (int i = 0; i < 2; i++) {
				Db.Photo p = new Db.Photo();
				p.idx = db.newIdx();
				p.room = r.idx;
				p.owner = owner;
				// File names come from each photo's own index, so every seeded photo has a
				// distinct file.
				p.file = "seed" + p.idx + ".png";
				p.keyword = "sea/sky/sun";
				p.lat = 37.5;
				p.lng = 127.0;
				p.size = PNG.length;
				p.width = 60;
				p.height = 40;
				// i = 0 and 1 give the 1st and the 2nd of the month, one day apart, which is what
				// gives the date tab two headers.
				p.taken = "2024-05-0" + (i + 1) + " 10:00:00";
				// All four upload folders get the same bytes, so any image size the app requests
				// resolves to a file.
				for (String dir : new String[] { "image", "image_large", "image_small", "image_thumb" })
					db.files.put("/www/upload/" + dir + "/" + p.file, PNG);
				db.photos.put(p.idx, p);
			}
			return r;
		}
	}

	/** Runs the main looper, its clock included, until the condition holds. */
	/** The markers on the map (what a user sees on it). */
	static List<?> markers(GoogleMap map) {
		try {
			// Reads the map's private mMarkers list by reflection; a missing field or an access
			// failure fails the test.
			java.lang.reflect.Field markers = GoogleMap.class.getDeclaredField("mMarkers");
			markers.setAccessible(true);
			return (List<?>) markers.get(map);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void until(BooleanSupplier done) {
		// The 15 s deadline is real wall-clock time, independent of the looper's own clock.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// Each pass moves the main looper clock on 100 ms, running delayed posts and timers,
			// then sleeps 10 ms of real time so background threads can deliver results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static Fragment shown(DRMActivity a) {
		// Runs pending fragment transactions first, so the fragment returned is the one most
		// recently switched to.
		shadowOf(Looper.getMainLooper()).idle();
		return a.getSupportFragmentManager().findFragmentById(R.id.layout_fragment);
	}

	/**
	 * Depth-first walk that collects the root and every descendant of the given type, root first,
	 * then children in index order.
	 */
	static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
		return found;
	}

	/**
	 * Matches on the runtime class's simple name, for view classes the test does not reference;
	 * returns the first match in walk order, or null.
	 */
	static View named(View root, String simpleName) {
		for (View v : views(root, View.class))
			if (v.getClass().getSimpleName().equals(simpleName))
				return v;
		return null;
	}

	PhotoRoomViewActivity openRoom(Db.Room room) {
		// The viewer reads its room index, owner and title from these extras.
		return AppDriver.launch(PhotoRoomViewActivity.class, new Intent(ctx, PhotoRoomViewActivity.class)
				.putExtra("RoomIdx", room.idx).putExtra("OwnerIdx", room.owner).putExtra("Title", room.name));
	}

	void hereAt(double lat, double lng) {
		// Grants both location permissions and enables GPS with a last known fix, so location
		// lookups return this point.
		shadowOf((android.app.Application) ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		here.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	// The main room list shows recommended, photographer and own rooms, the notice bar and, with unread news, the bell
	// lit; a room-name search lists the matching room.
	@Test
	public void roomListsWithNoticeBarNewsBadgeAndSearch() {
		int fan = AppDriver.signIn("fan@test.example", "Fan");
		// The first sign-in only creates the fan account; the second leaves the lister signed in
		// for the rest of the test.
		int me = AppDriver.signIn("lister@test.example", "Lister");
		room(me, "Hallasan walk", "PUBLIC");
		Db.Room busan = room(me, "Busan night", "PUBLIC");
		synchronized (db) {
			// An unread SCRAP news item from the fan on the lister's room is what should light the
			// bell.
			db.news(me, fan, "SCRAP", "님이 스토리를 스크랩했습니다.", 0, busan.idx, "");
		}

		// With MoveTo 2 the entry screen starts the room list, which follow returns and the test
		// casts to PhotoRoomListActivity.
		AppDriver.launch(UnderGroundActivity.class, new Intent(ctx, UnderGroundActivity.class).putExtra("MoveTo", 2));
		PhotoRoomListActivity list = (PhotoRoomListActivity) AppDriver.follow(5000);
		PhotoRoomListCol01 rooms = (PhotoRoomListCol01) shown(list);
		// all four lists in, the bell (the top bar's lit button) on
		until(() -> rooms.mRoomList.stream().anyMatch(r -> r.recommend)
				&& rooms.mRoomList.stream().filter(r -> !r.recommend && r.nOwnerIdx == me).count() >= 3
				&& views(list.findViewById(R.id.top_action_bar), android.widget.ImageButton.class).stream().anyMatch(View::isSelected));
		// Only entries not flagged recommend are collected; they can include more than the two
		// seeded rooms, so containsAll is used instead of equality.
		List<String> mine = new ArrayList<>();
		for (DRMRoomInfo room : rooms.mRoomList)
			if (!room.recommend)
				mine.add(room.strRoomName);
		assertTrue(mine.toString(), mine.containsAll(java.util.Arrays.asList("Hallasan walk", "Busan night")));
		// Only the path of the notice bar's last loaded URL is compared, so its host and query do
		// not matter.
		assertEquals("/mobile/notifications/",
				Uri.parse(shadowOf((WebView) list.findViewById(R.id.publicnotice_viewbar)).getLastLoadedUrl()).getPath());

		// Called directly with a null view to open the search bar.
		list.onClickSearch(null);
		type(list, R.id.edt_search_keyword, "hallasan");
		((RadioButton) list.findViewById(R.id.radioButtonPhotoRoom)).setChecked(true);
		list.findViewById(R.id.btn_search_start).performClick();
		SearchRoomListFragment search = (SearchRoomListFragment) shown(list);
		// The lowercase keyword is expected to match "Hallasan walk" when the room radio button is
		// chosen.
		until(() -> search.mRoomList.size() == 1);
		assertEquals("Hallasan walk", search.mRoomList.get(0).strRoomName);
	}

	// A user's one room fills the own-room slot (4 entries with the recommended, photographer and all-rooms ones); a
	// room made while the list is paused shows once it is back, and no entry shows twice (6), nor after a column switch.
	@Test
	public void roomListWithOneOwnRoomAfterPause() {
		int me = AppDriver.signIn("single@test.example", "Single");
		room(me, "Only walk", "PUBLIC");
		// Built with an ActivityController rather than AppDriver.launch, so the test can pause,
		// resume and recreate this same activity.
		org.robolectric.android.controller.ActivityController<PhotoRoomListActivity> c =
				org.robolectric.Robolectric.buildActivity(PhotoRoomListActivity.class, new Intent(ctx, PhotoRoomListActivity.class)).setup();
		PhotoRoomListCol01 rooms = (PhotoRoomListCol01) shown(c.get());
		// settle lets backend work finish and idle then applies the UI updates it posted, before
		// the count is read.
		TestBackend.settle();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, rooms.mRoomList.size());
		c.pause();
		// The room is added while the list is paused, so it can only appear through the reload
		// that resume triggers.
		room(me, "Second walk", "PUBLIC");
		c.resume();
		until(() -> rooms.mRoomList.stream().anyMatch(r -> r.strRoomName.equals("Second walk")));
		TestBackend.settle();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, rooms.mRoomList.size());
		// Switching to the three-column fragment and back must reload without adding entries a
		// second time.
		c.get().onPhotoListColumn03(null);
		c.get().onPhotoListColumn01(null);
		TestBackend.settle();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, rooms.mRoomList.size());
		// turned in the three-column list, the screen comes back with its rooms
		c.get().onPhotoListColumn03(null);
		// recreate swaps in a new activity instance, so the poll reads it again through c.get()
		// instead of the old rooms reference.
		c.recreate();
		until(() -> ((PhotoRoomListCol01) shown(c.get())).mRoomList.size() == 6);
	}

	// "My rooms" lists the user's own rooms, private ones too, under his profile, after the My photocloud slot.
	@Test
	public void myRoomsList() {
		int me = AppDriver.signIn("mine@test.example", "Mine");
		room(me, "Seoul", "PUBLIC");
		room(me, "Daegu", "PRIVATE");

		// MoveTo 8 makes the entry screen start the user's own-room list.
		AppDriver.launch(UnderGroundActivity.class, new Intent(ctx, UnderGroundActivity.class).putExtra("MoveTo", 8));
		PhotoRoomListMyActivity mine = (PhotoRoomListMyActivity) AppDriver.follow(5000);
		PhotoRoomListCol01My rooms = (PhotoRoomListCol01My) shown(mine);
		until(() -> rooms.mRoomList.size() == 2 && ((TextView) mine.findViewById(R.id.tv_user_name)).length() > 0);
		List<String> names = new ArrayList<>();
		for (DRMRoomInfo room : rooms.mRoomList)
			names.add(room.strRoomName);
		assertTrue(names.containsAll(java.util.Arrays.asList("Seoul", "Daegu")));
		// The adapter holds one entry more than mRoomList: two rooms plus the leading slot make 3.
		assertEquals(3, rooms.mPtrAdapter.getCount());
		assertEquals("Mine", ((TextView) mine.findViewById(R.id.tv_user_name)).getText().toString());
		// turned in either column, the screen comes back with the user's rooms
		ActivityController<PhotoRoomListMyActivity> turned = Robolectric.buildActivity(PhotoRoomListMyActivity.class, mine.getIntent()).setup();
		turned.recreate();
		turned.get().onPhotoListColumn03(null);
		turned.recreate();
		until(() -> ((PhotoRoomListCol01My) shown(turned.get())).mRoomList.size() == 2);
	}

	// Tapping the user photo on the list the old splash opens (user 0, the public list) shows the user's own rooms.
	@Test
	public void myRoomsFromTheOldList() {
		int me = AppDriver.signIn("photo@test.example", "Photo");
		room(me, "Jeju", "PRIVATE");
		PhotoRoomListActivity list = AppDriver.launch(PhotoRoomListActivity.class,
				new Intent(ctx, PhotoRoomListActivity.class).putExtra("UserIdx", 0));
		// The user-photo tap is expected to start the own-room list for whoever is signed in, even
		// though the list was opened for user 0.
		list.findViewById(R.id.iv_user_photo).performClick();
		PhotoRoomListCol01My rooms = (PhotoRoomListCol01My) shown((PhotoRoomListMyActivity) AppDriver.follow(5000));
		until(() -> rooms.mRoomList.stream().anyMatch(r -> r.strRoomName.equals("Jeju")));
	}

	// A room opened from the list shows its photos in the gallery, date, map and keyword tabs, finds them by
	// keyword, and lets members chat.
	@Test
	public void roomViewerTabs() {
		int friend = AppDriver.signIn("friend@test.example", "Friend");
		int me = AppDriver.signIn("viewer@test.example", "Viewer");
		Db.Room room = room(me, "Gallery room", "PUBLIC");
		synchronized (db) {
			// The friend becomes an accepted YES member so they appear among the chat partners.
			Db.Member m = new Db.Member();
			m.room = room.idx;
			m.user = friend;
			m.status = "YES";
			db.members.add(m);
		}
		PhotoRoomListActivity list = AppDriver.launch(PhotoRoomListActivity.class, new Intent(ctx, PhotoRoomListActivity.class));
		PhotoRoomListCol01 rooms = (PhotoRoomListCol01) shown(list);
		until(() -> rooms.mRoomList.stream().anyMatch(r -> r.nRoomIdx == room.idx));
		// Adapter positions match mRoomList indexes here, so the seeded room's index picks its
		// row; getView builds that row and its click opens the viewer.
		rooms.mPtrAdapter.getView(rooms.mRoomList.indexOf(rooms.mRoomList.stream()
				.filter(r -> r.nRoomIdx == room.idx).findFirst().get()), null, null).performClick();
		PhotoRoomViewActivity viewer = (PhotoRoomViewActivity) AppDriver.follow(5000);

		RoomGalleryFragment gallery = (RoomGalleryFragment) shown(viewer);
		until(() -> gallery.mSTGVPhotos.getAdapter().getCount() == 2
				&& "Gallery room".equals(((TextView) viewer.findViewById(R.id.tv_roomtitle)).getText().toString()));

		viewer.findViewById(R.id.ll_date).performClick();
		RoomDateFragment dates = (RoomDateFragment) shown(viewer);
		// room() dates its two photos a day apart, so there are two headers.
		until(() -> dates.mDateHeaders.size() == 2);

		viewer.findViewById(R.id.ll_map).performClick();
		PhotoMapFragment map = (PhotoMapFragment) shown(viewer);
		// Both photos share one place, so the map keeps a single marker entry for them.
		until(() -> map.mHashMarkers.size() == 1);

		viewer.findViewById(R.id.ll_keyword).performClick();
		KeywordListFragment keywords = (KeywordListFragment) shown(viewer);
		// The keyword string sea/sky/sun splits into three keywords shared by both photos.
		until(() -> keywords.mKeywords.size() == 3);
		assertTrue(keywords.mKeywords.contains("sky"));

		type(viewer, R.id.edt_search_keyword, "sun");
		viewer.findViewById(R.id.btn_search_start).performClick();
		RoomSearchFragment found = (RoomSearchFragment) shown(viewer);
		// Both photos carry "sun", so the search returns both.
		until(() -> found.getSearchResult().size() == 2);

		viewer.findViewById(R.id.ll_chat).performClick();
		ChatFragment chat = (ChatFragment) shown(viewer);
		until(() -> chat.mFriendList.stream().anyMatch(f -> f.nUserIdx == friend));
		AdapterView<?> chatters = chat.getView().findViewById(R.id.hlv_chatter);
		// The item click at the friend's index makes them the recipient; the last stored chat then
		// must carry the text and be addressed to them.
		chatters.performItemClick(null, chat.mFriendList.indexOf(chat.mFriendList.stream().filter(f -> f.nUserIdx == friend).findFirst().get()), 0);
		chat.mEdtMessage.setText("hi there");
		chat.getView().findViewById(R.id.btn_send).performClick();
		until(() -> chat.mChatMsgList.size() == 1);
		assertEquals("hi there", db.chats.get(db.chats.size() - 1).message);
		assertEquals(friend, db.chats.get(db.chats.size() - 1).receiver);
	}

	// After a date search, the All tab and a return to the room show all its photos again.
	@Test
	public void roomViewerAllAfterADateSearch() {
		Db.Room room = room(AppDriver.signIn("dates@test.example", "Dates"), "Date room", "PUBLIC");
		ActivityController<PhotoRoomViewActivity> c = Robolectric.buildActivity(PhotoRoomViewActivity.class, new Intent(ctx, PhotoRoomViewActivity.class)
				.putExtra("RoomIdx", room.idx).putExtra("OwnerIdx", room.owner).putExtra("Title", room.name)).setup();
		PhotoRoomViewActivity viewer = c.get();
		until(() -> ((RoomGalleryFragment) shown(viewer)).mPhotos.size() == 2);
		viewer.findViewById(R.id.ll_date).performClick();
		RoomDateFragment dates = (RoomDateFragment) shown(viewer);
		until(() -> dates.mDateHeaders.size() == 2);
		// Tapping the first date header runs a search for that date, which finds one photo.
		dates.mPhotoAdapter.getHeaderView(0, null, null).findViewById(R.id.tv_date).performClick();
		RoomSearchFragment found = (RoomSearchFragment) shown(viewer);
		until(() -> found.getSearchResult().size() == 1);

		viewer.findViewById(R.id.ll_all).performClick();
		viewer.findViewById(R.id.ll_slide).performClick();
		// A slideshow started after All must carry an empty Date extra, meaning no date filter.
		assertEquals("", AppDriver.nextStarted(3000).getStringExtra("Date"));
		// Pausing and resuming reloads the gallery, which must still hold both photos.
		c.pause().resume();
		RoomGalleryFragment gallery = (RoomGalleryFragment) shown(viewer);
		TestBackend.settle();
		assertEquals(2, gallery.mPhotos.size());
		// turned, the viewer comes back with its gallery
		c.recreate();
		until(() -> ((RoomGalleryFragment) shown(c.get())).mPhotos.size() == 2);
	}

	// An invite sent by SMS from the room viewer; the invitee, signed in, opens its link and joins the room.
	@Test
	public void inviteFromTheRoomViewerJoinsTheRoom() {
		// The guest account is created first and the host signed in after it; the guest signs in
		// again later to open the link.
		int guest = AppDriver.signIn("guest@test.example", "Guest");
		Db.Room room = room(AppDriver.signIn("host@test.example", "Host"), "Invite room", "PRIVATE");
		PhotoRoomViewActivity viewer = openRoom(room);
		// Index 1 among the top bar's image buttons is the invite button, in the order search,
		// invite, edit, delete.
		views(viewer.findViewById(R.id.top_action_bar), android.widget.ImageButton.class).get(1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_sms).performClick();
		String body = AppDriver.nextStarted(5000).getStringExtra("sms_body");

		AppDriver.signIn("guest@test.example", "Guest");
		AppDriver.launch(UnderGroundActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(body.substring(body.indexOf("drmcamera://")))));
		Intent opened = AppDriver.nextStarted(5000);
		assertEquals(PhotoRoomListActivity.class.getName(), opened.getComponent().getClassName());
		// The entry screen is expected to forward to the room list with this room's index, and by
		// then the guest is a member.
		assertEquals(room.idx, opened.getIntExtra("RoomIdx", 0));
		assertTrue(db.inRoom(room, guest));
	}

	// The slideshow pages through the room's photos by itself and saves the shown one into the DRM folder.
	@Test
	public void roomSlideshow() {
		int me = AppDriver.signIn("slide@test.example", "Slider");
		Db.Room room = room(me, "Slide room", "PUBLIC");
		PhotoRoomViewActivity viewer = openRoom(room);
		viewer.findViewById(R.id.ll_slide).performClick();
		PhotoRoomSlideActivity slides = (PhotoRoomSlideActivity) AppDriver.follow(5000);
		ViewPager pager = slides.findViewById(R.id.view_pager);
		until(() -> pager.getAdapter().getCount() == 2);
		assertEquals("sea/sky/sun", ((TextView) slides.findViewById(R.id.tv_keyword)).getText().toString());
		// The pager reaches item 1 without a swipe: until advances the looper clock, which lets
		// the slideshow's timer turn the page.
		until(() -> pager.getCurrentItem() == 1);

		slides.findViewById(R.id.btn_top_left).performClick();
		until(() -> "사진이 저장되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
		// The saved file is named after the photo at index 1, the one on screen when save was
		// tapped.
		assertTrue(new File(GlobalConst.WORK_DIR_FULL, "DRM_" + db.roomPhotos(room.idx).get(1).idx + ".jpg").length() > 0);
	}

	// A slideshow started from a photo past the first page opens at that photo.
	@Test
	public void slideshowFromALaterPhoto() {
		int me = AppDriver.signIn("later@test.example", "Later");
		Db.Room room = room(me, "Big room", "PUBLIC");
		// Each loop makes a room with two seeded photos and moves them into the big room: 2 + 10 ×
		// 2 = 22.
		for (int i = 0; i < 10; i++) // 22 photos in all
			for (Db.Photo p : db.roomPhotos(room(me, "More", "PUBLIC").idx))
				p.room = room.idx;
		PhotoRoomViewActivity viewer = openRoom(room);
		// Index 21 is the last of the 22 photos, counted from zero.
		viewer.startSlideShowFromThisPhoto(room.idx, me, "", "", room.name, 21);
		PhotoRoomSlideActivity slides = (PhotoRoomSlideActivity) AppDriver.follow(5000);
		ViewPager pager = slides.findViewById(R.id.view_pager);
		until(() -> pager.getCurrentItem() == 21);
		assertEquals(22, pager.getAdapter().getCount());
		TestBackend.settle();
	}

	// A visitor opens a photo from the date tab, likes and comments it, gets the route to it and downloads it.
	@Test
	public void photoViewerForAVisitor() {
		int owner = AppDriver.signIn("shooter@test.example", "Shooter");
		Db.Room room = room(owner, "Photo room", "PUBLIC");
		int me = AppDriver.signIn("visitor@test.example", "Visitor");
		Db.Photo photo = db.roomPhotos(room.idx).get(0);
		// Puts the device at a point other than the photos' 37.5, 127.0, which the route step
		// later uses as its start.
		hereAt(37.56, 126.97);
		PhotoRoomViewActivity viewer = openRoom(room);
		until(() -> ((RoomGalleryFragment) shown(viewer)).mPhotos.size() == 2);
		viewer.findViewById(R.id.ll_date).performClick();
		RoomDateFragment dates = (RoomDateFragment) shown(viewer);
		until(() -> dates.mPhotos.size() == 2);
		Adapter cells = dates.mPhotoAdapter;
		// Later checks look replies up by photo.idx, so cell 0 is expected to be
		// roomPhotos(...).get(0).
		cells.getView(0, null, null).performClick();
		ViewPhotoActivity view = (ViewPhotoActivity) AppDriver.follow(5000);
		until(() -> "Shooter".contentEquals(((TextView) view.findViewById(R.id.tv_user_name)).getText()));

		view.findViewById(R.id.iv_like_photo).performClick();
		until(() -> view.findViewById(R.id.layout_likers).getVisibility() == View.VISIBLE);
		// The like is stored as a LIKE reply by this visitor on the photo.
		assertEquals(me, db.reply(0, photo.idx, "LIKE", me).user);

		type(view, R.id.edt_comment, "Nice!");
		view.onSend(null);
		until(() -> ((AdapterView<?>) ((com.handmark.pulltorefresh.library.PullToRefreshListView) view.findViewById(R.id.ptr_comments))
				.getRefreshableView()).getAdapter().getCount() == 2); // the list's header row and the comment
		assertEquals("Nice!", db.replies(0, photo.idx, "COMMENT").get(0).text);

		view.findViewById(R.id.iv_google_map).performClick();
		until(() -> view.findViewById(R.id.layout_start_end).getVisibility() == View.VISIBLE);
		assertTrue(((TextView) view.findViewById(R.id.tv_route_info)).getText().toString().contains("거리"));

		view.findViewById(R.id.drmiv_photo).performClick();
		ViewDetailPhotoActivity detail = (ViewDetailPhotoActivity) AppDriver.follow(5000);
		// Called directly; the saved copy is named DRM_ plus the photo index in the work folder.
		detail.onSavePhoto(null);
		until(() -> "사진이 저장되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new File(GlobalConst.WORK_DIR_FULL, "DRM_" + photo.idx + ".jpg").length() > 0);
	}

	// The owner changes a photo's description, keywords and place.
	@Test
	public void photoViewerEditsForTheOwner() {
		int me = AppDriver.signIn("owner11@test.example", "Owner");
		Db.Photo photo = db.roomPhotos(room(me, "Edit room", "PUBLIC").idx).get(0);
		hereAt(37.56, 126.97);
		// Opened directly by PhotoIdx while the owner is signed in.
		ViewPhotoActivity view = AppDriver.launch(ViewPhotoActivity.class, new Intent(ctx, ViewPhotoActivity.class).putExtra("PhotoIdx", photo.idx));
		until(() -> "sea/sky/sun".contentEquals(((TextView) view.findViewById(R.id.tv_drm_keyword)).getText()));

		// Tapping the description opens a dialog with its own edt_description field, and
		// btn_modify sends its text.
		view.findViewById(R.id.edt_description).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edt_description)).setText("Sunset");
		dialog.findViewById(R.id.btn_modify).performClick();
		until(() -> "Sunset".contentEquals(((TextView) view.findViewById(R.id.edt_description)).getText()));

		view.findViewById(R.id.iv_change_keyword).performClick();
		// The keyword screen is started for a result; the test launches it from the captured
		// intent and passes its result back by hand with receiveResult.
		Intent request = AppDriver.nextStarted(5000);
		ChangePhotoKeywordActivity keywords = AppDriver.launch(ChangePhotoKeywordActivity.class, request);
		// Only the third keyword field is changed, so sun becomes moon.
		type(keywords, R.id.editThird, "moon");
		keywords.onChangeKeyword(null);
		until(keywords::isFinishing);
		shadowOf(view).receiveResult(request, Activity.RESULT_OK, shadowOf(keywords).getResultIntent());
		// Description and keyword are both checked on the backend's photo object.
		assertEquals("Sunset sea/sky/moon", photo.description + " " + photo.keyword);
		assertEquals("sea/sky/moon", ((TextView) view.findViewById(R.id.tv_drm_keyword)).getText().toString());

		view.findViewById(R.id.iv_change_gps).performClick();
		ChangePhotoGPSActivity gps = AppDriver.launch(ChangePhotoGPSActivity.class, AppDriver.nextStarted(5000));
		ChangePhotoMapFragment map = (ChangePhotoMapFragment) gps.getSupportFragmentManager().findFragmentById(R.id.mapView);
		until(() -> map.mGoogleMap != null);
		// the marker comes when its thumbnail is in (a background task)
		until(() -> !markers(map.mGoogleMap).isEmpty());
		// the user drags the photo's marker: a long press on it, a move, a lift
		View surface = named(gps.getWindow().getDecorView(), "MapSurface");
		// Projects the photo's seeded position to screen pixels, where its marker is drawn.
		Point at = map.mGoogleMap.getProjection().toScreenLocation(new LatLng(37.5, 127.0));
		long t = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
		// Holding 800 ms of looper time between press and move makes it a long press, which starts
		// the marker drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, at.x + 40, at.y + 30, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, at.x + 40, at.y + 30, 0));
		// The expected position is the lift point mapped back through the projection, so the check
		// does not depend on map scale.
		LatLng dropped = map.mGoogleMap.getProjection().fromScreenLocation(new Point(at.x + 40, at.y + 30));
		gps.onChangeGPS(null);
		until(gps::isFinishing);
		assertEquals(dropped.latitude, photo.lat, 1e-9);
		assertEquals(dropped.longitude, photo.lng, 1e-9);
	}

	void galleryHolds(String... names) throws Exception {
		TestMediaStore.register();
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		for (int i = 0; i < names.length; i++) {
			File file = new File(dir, names[i]);
			Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(0xff3366cc);
			FileOutputStream out = new FileOutputStream(file);
			// Each entry is a real 80x60 JPEG in DCIM/Camera, so the picker can decode it.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			ContentValues row = new ContentValues();
			row.put("_data", file.getAbsolutePath());
			// Taken times start from a fixed millisecond value and step one minute per file.
			row.put("datetaken", 1714550400000L + i * 60000);
			row.put("latitude", 37.5);
			row.put("longitude", 127.0);
			// The row links the file path, taken time and place, which the picker reads from the
			// media store.
			ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		}
	}

	// A new room from the list: photos picked from the gallery, one given an effect, uploaded; the room opens.
	@Test
	public void createRoomWithAnEffectAndUpload() throws Exception {
		int me = AppDriver.signIn("maker@test.example", "Maker");
		galleryHolds("IMG_1.jpg", "IMG_2.jpg");
		AppDriver.launch(UnderGroundActivity.class, new Intent(ctx, UnderGroundActivity.class).putExtra("MoveTo", 2));
		PhotoRoomListActivity list = (PhotoRoomListActivity) AppDriver.follow(5000);
		list.initStorage(); // the photo folders, which the app's start (the splash) makes
		list.onCreatePhotoRoom(null);

		ModifyRoom1Activity pick = (ModifyRoom1Activity) AppDriver.follow(5000);
		until(() -> ((AdapterView<?>) pick.findViewById(R.id.gv_photos_all)).getAdapter().getCount() == 2);
		type(pick, R.id.edt_room_name, "Spring trip");
		// Selects both gallery photos for the new room.
		pick.onSelectAll(null);
		pick.findViewById(R.id.btn_top_right).performClick();

		ModifyRoom2Activity write = (ModifyRoom2Activity) AppDriver.follow(5000);
		shadowOf(Looper.getMainLooper()).idle();
		List<ModifyPhotoCell> cells = views(write.findViewById(R.id.gv_photos), ModifyPhotoCell.class);
		cells.get(1).findViewById(R.id.iv_modify).performClick(); // cell 0 adds photos
		Intent request = AppDriver.nextStarted(5000);
		ModifyPhotoActivity effects = AppDriver.launch(ModifyPhotoActivity.class, request);
		LinearLayout choices = effects.findViewById(R.id.layout_effect);
		until(() -> choices.getChildCount() > 3);
		// Waits until more than three effect choices exist, then picks the one at index 3.
		choices.getChildAt(3).performClick();
		// Lists the work folder before the effect is saved, so the file the effect writes can be
		// told apart afterwards.
		List<String> before = java.util.Arrays.asList(new File(GlobalConst.WORK_DIR_FULL).list());
		effects.findViewById(R.id.btn_top_right).performClick();
		until(effects::isFinishing);
		shadowOf(write).receiveResult(request, Activity.RESULT_OK, shadowOf(effects).getResultIntent());

		type(write, R.id.edt_description, "Cherry blossoms");
		write.findViewById(R.id.btn_top_right).performClick();
		UploadPhotoActivity upload = (UploadPhotoActivity) AppDriver.follow(5000);
		// The upload screen moves on by itself to the room list for the new room, and that
		// intent's RoomIdx names it.
		Activity after = AppDriver.follow(10000);
		assertTrue(after instanceof PhotoRoomListActivity);
		Db.Room made = db.rooms.get(after.getIntent().getIntExtra("RoomIdx", 0));
		assertEquals("Spring trip", made.name);
		assertEquals("Cherry blossoms", made.description);
		assertEquals(me, made.owner);
		// Both picked photos were counted as uploaded.
		assertEquals("2/2", ((TextView) upload.findViewById(R.id.tv_upload_count)).getText().toString());
		List<Db.Photo> photos = db.roomPhotos(made.idx);
		assertEquals(2, photos.size());
		// one photo went up as the effect left it
		File[] edited = new File(GlobalConst.WORK_DIR_FULL).listFiles((dir, name) -> name.startsWith("DRM-") && !before.contains(name));
		assertEquals(1, edited.length);
		byte[] bytes = java.nio.file.Files.readAllBytes(edited[0].toPath());
		assertTrue(photos.stream().anyMatch(p -> java.util.Arrays.equals(bytes, db.files.get("/www/upload/image/" + p.file))));
	}

	// The owner edits a room from its viewer: a new description and one more photo from the gallery.
	@Test
	public void modifyRoomAddsAPhoto() throws Exception {
		int me = AppDriver.signIn("editor@test.example", "Editor");
		Db.Room room = room(me, "Old room", "PUBLIC");
		galleryHolds("IMG_3.jpg");
		PhotoRoomViewActivity viewer = openRoom(room);
		until(() -> ((TextView) viewer.findViewById(R.id.tv_roomtitle)).length() > 0);
		// the top bar: search, invite, edit, delete
		views(viewer.findViewById(R.id.top_action_bar), android.widget.ImageButton.class).get(2).performClick();

		// The editor opens with the room's current name filled in.
		ModifyRoom1Activity pick = (ModifyRoom1Activity) AppDriver.follow(5000);
		assertEquals("Old room", ((TextView) pick.findViewById(R.id.edt_room_name)).getText().toString());
		// The gallery holds only the one new photo.
		until(() -> ((AdapterView<?>) pick.findViewById(R.id.gv_photos_all)).getAdapter().getCount() == 1);
		pick.onSelectAll(null);
		pick.findViewById(R.id.btn_top_right).performClick();
		ModifyRoom2Activity write = (ModifyRoom2Activity) AppDriver.follow(5000);
		type(write, R.id.edt_description, "Now with one more");
		write.findViewById(R.id.btn_top_right).performClick();
		AppDriver.follow(5000);

		// 2 seeded photos + 1 added = 3.
		until(() -> db.roomPhotos(room.idx).size() == 3);
		assertEquals("Now with one more", room.description);
	}

	// The photo picker turned while its gallery reloads shows its photos once, and no spinner stays.
	@Test
	public void pickerKeepsItsPhotosWhenTurned() throws Exception {
		AppDriver.signIn("turner@test.example", "Turner");
		galleryHolds("IMG_4.jpg", "IMG_5.jpg");
		AppDriver.launch(UnderGroundActivity.class, new Intent(ctx, UnderGroundActivity.class).putExtra("MoveTo", 2));
		((PhotoRoomListActivity) AppDriver.follow(5000)).onCreatePhotoRoom(null);
		// Built through a controller from the started intent, so it can be recreated while the
		// gallery loads.
		ActivityController<ModifyRoom1Activity> pick = Robolectric.buildActivity(ModifyRoom1Activity.class, AppDriver.nextStarted(5000)).setup();
		until(() -> ((AdapterView<?>) pick.get().findViewById(R.id.gv_photos_all)).getAdapter().getCount() == 2);
		pick.recreate();
		// After recreation the loading dialog must close, and the grid must still list exactly two
		// photos rather than a duplicate set.
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, ((AdapterView<?>) pick.get().findViewById(R.id.gv_photos_all)).getAdapter().getCount());
		TestBackend.settle();
	}
}
