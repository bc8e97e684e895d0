package com.calladex.cloud.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.calladex.cloud.AppDriver;
import com.calladex.cloud.TestBackend;
import com.calladex.cloud.fragment.CustomMapFragment;
import com.calladex.cloud.fragment.StoryRoomMapDateFragment;
import com.bramerel.config.Config;
import com.bramerel.util.DatabaseManager;
import com.bramerel.validation2.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Db;

/** Story room jobs; its helpers seed rooms in the backend stand-in and open them as the feed does. */
@RunWith(RobolectricTestRunner.class)
public class StoryRoomTest {
	static final Db db = TestBackend.SERVER.db;
	static final byte[] JPEG = jpeg();

	static byte[] jpeg() {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(100, 80, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(img, "jpg", out);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		return out.toByteArray();
	}

	/** A public room of the owner with photos a day and 0.01 degree apart; the first two share their keywords. */
	static int room(int owner, String name, int photos) {
		synchronized (db) {
			Db.Room r = new Db.Room();
			r.idx = db.newIdx();
			r.owner = owner;
			r.name = name;
			r.description = "memo of " + name;
			r.tourFrom = "2024-05-01";
			r.tourTo = "2024-05-03";
			db.rooms.put(r.idx, r);
			for (int i = 0; i < photos; i++) {
				Db.Photo p = new Db.Photo();
				p.idx = db.newIdx();
				p.room = r.idx;
				p.owner = owner;
				p.file = "photo" + p.idx + ".jpg";
				p.keyword = i < 2 ? "sea/sun/sand" : "city/night/bus";
				p.lat = 37.5 + i * 0.01;
				p.lng = 127.0 + i * 0.01;
				p.taken = "2024-05-0" + (1 + i) + " 10:00:00";
				p.size = 1000;
				p.width = 100;
				p.height = 80;
				for (String dir : new String[] { "image", "image_large", "image_small", "image_thumb" })
					db.files.put("/www/upload/" + dir + "/" + p.file, JPEG);
				db.photos.put(p.idx, p);
			}
			return r.idx;
		}
	}

	/** The room screen as the feed opens it (room number under "NO"), once its grid is there. */
	static StoryRoomActivity open(int roomIdx) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), StoryRoomActivity.class).putExtra("NO", "" + roomIdx);
		StoryRoomActivity a = AppDriver.launch(StoryRoomActivity.class, in);
		TestBackend.await(() -> a.findViewById(R.id.gv_story_grid_img) != null);
		return a;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int count(android.app.Activity a, int id) {
		return ((AdapterView<?>) a.findViewById(id)).getAdapter().getCount();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the map view where the point is shown. */
	static void tapMap(View surface, GoogleMap map, LatLng at) {
		android.graphics.Point p = map.getProjection().toScreenLocation(at);
		long t = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
		idle();
	}

	// Header, album grid and list, keyword groups, dates, calendar month and day, map markers and map-by-date.
	@Test
	public void openRoomShowsHeaderAndTabs() {
		int me = AppDriver.signIn("room@test.example", "Owner");
		StoryRoomActivity a = open(room(me, "Jeju trip", 3));
		assertEquals("Jeju trip", text(a, R.id.tv_story_room_title));
		assertEquals("Owner", text(a, R.id.tv_story_room_user_name));
		assertEquals("2024-05-01 ~ 2024-05-03", text(a, R.id.tv_story_room_date));
		assertEquals("memo of Jeju trip", text(a, R.id.tv_story_room_memo));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ib_story_room_modify).getVisibility());
		assertEquals(3, ((in.srain.cube.views.GridViewWithHeaderAndFooter) a.findViewById(R.id.gv_story_grid_img)).getOriginalAdapter().getCount());

		a.findViewById(R.id.ib_custom_tab_list).performClick();
		idle();
		assertEquals(3, count(a, R.id.listview_story));

		a.findViewById(R.id.ll_custom_tab_keyword).performClick();
		TestBackend.await(() -> a.findViewById(R.id.gv_drm_keyword_list) != null && count(a, R.id.gv_drm_keyword_list) > 0);
		assertEquals(2, count(a, R.id.gv_drm_keyword_list)); // sea/sun/sand x2, city/night/bus
		a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		idle();
		// back from the keyword groups is the album grid again, with its like and comment footer
		assertNotNull(a.findViewById(R.id.et_comment));
		a.findViewById(R.id.ll_custom_tab_keyword).performClick();
		TestBackend.await(() -> a.findViewById(R.id.gv_drm_keyword_list) != null && count(a, R.id.gv_drm_keyword_list) > 0);

		a.findViewById(R.id.ll_custom_tab_date).performClick();
		idle();
		assertEquals(3, ((android.widget.ExpandableListView) a.findViewById(R.id.el_date)).getExpandableListAdapter().getGroupCount());

		a.findViewById(R.id.ll_custom_tab_calendar).performClick();
		idle();
		assertEquals("2024", text(a, R.id.tv_year));
		assertEquals("5", text(a, R.id.tv_month));
		// a day with photos opens the date tab at that day (newest first), which narrows the room's list to it
		a.getWindow().getDecorView().findViewWithTag("2024 05 02").performClick();
		idle();
		assertTrue(((android.widget.ExpandableListView) a.findViewById(R.id.el_date)).isGroupExpanded(1));
		android.widget.GridView day = a.findViewById(R.id.gv_date_child_list);
		day.performItemClick(null, 0, 0);
		assertEquals(IndividualPhotoDetailActivity.class.getName(), AppDriver.nextStarted(1000).getComponent().getClassName());

		a.findViewById(R.id.ll_custom_tab_map).performClick();
		idle();
		CustomMapFragment mf = (CustomMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.fl_story)
				.getChildFragmentManager().findFragmentById(R.id.gallery_map);
		GoogleMap[] map = new GoogleMap[1];
		mf.getMapAsync(m -> map[0] = m);
		// the markers come when their thumbnails are in; a tap on that day's one opens the map-by-date list of its photos
		TestBackend.await(() -> {
			if (map[0] != null)
				tapMap(mf.getView(), map[0], new LatLng(37.51, 127.01));
			return a.getSupportFragmentManager().findFragmentById(R.id.fl_story) instanceof StoryRoomMapDateFragment;
		});
		idle();
		assertEquals(1, ((android.widget.ExpandableListView) a.findViewById(R.id.el_date)).getExpandableListAdapter().getGroupCount());
		// a tap on its photo row opens the photo's page in this room
		((android.widget.ExpandableListView) a.findViewById(R.id.el_date)).performItemClick(null, 1, 0);
		assertEquals(a.getIntent().getStringExtra("NO"), AppDriver.nextStarted(1000).getStringExtra("ROOM_IDX"));
	}

	// A room with no photos yet opens with its header and album tab.
	@Test
	public void emptyRoomOpens() {
		int me = AppDriver.signIn("empty@test.example", "Owner");
		StoryRoomActivity a = open(room(me, "Empty room", 0));
		assertEquals("Empty room", text(a, R.id.tv_story_room_title));
		TestBackend.settle();
	}

	// With more than five keyword searches kept, a tap on the newest of the five tags shown searches it again.
	@Test
	public void keywordTagsOfManySearches() {
		for (int i = 1; i <= 6; i++)
			Config.setInsertDRMKeyword(new DatabaseManager(RuntimeEnvironment.getApplication()), "word" + i);
		StoryRoomActivity a = open(room(AppDriver.signIn("tags@test.example", "Tags"), "Tags", 1));
		a.findViewById(R.id.ll_custom_tab_keyword).performClick();
		TestBackend.await(() -> a.findViewById(R.id.tv_drm_keyword_tag_5) != null);
		assertEquals("word6", text(a, R.id.tv_drm_keyword_tag_5));
		a.findViewById(R.id.tv_drm_keyword_tag_5).performClick();
		assertEquals("word6", text(a, R.id.et_custom_search));
	}

	// After a keyword search, back shows every keyword group of the room again.
	@Test
	public void keywordSearchThenBack() {
		StoryRoomActivity a = open(room(AppDriver.signIn("search@test.example", "Searcher"), "Search", 3));
		a.findViewById(R.id.ll_custom_tab_keyword).performClick();
		TestBackend.await(() -> a.findViewById(R.id.gv_drm_keyword_list) != null && count(a, R.id.gv_drm_keyword_list) > 0);
		((EditText) a.findViewById(R.id.et_custom_search)).setText("city");
		a.findViewById(R.id.ib_custom_search_done).performClick();
		assertEquals(1, count(a, R.id.gv_drm_keyword_list));
		a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		TestBackend.settle();
		assertEquals(2, count(a, R.id.gv_drm_keyword_list)); // sea/sun/sand x2, city/night/bus

		// a search, the date tab, then the keyword tab again: every group as well
		a.findViewById(R.id.ib_custom_search_done).performClick();
		a.findViewById(R.id.ll_custom_tab_date).performClick();
		a.findViewById(R.id.ll_custom_tab_keyword).performClick();
		TestBackend.settle();
		assertEquals(2, count(a, R.id.gv_drm_keyword_list));
	}

	// A comment is posted from the room's footer and deleted again from its row.
	@Test
	public void commentOnRoomThenDeleteIt() {
		int me = AppDriver.signIn("comment@test.example", "Writer");
		int roomIdx = room(me, "Seoul walk", 1);
		StoryRoomActivity a = open(roomIdx);
		((EditText) a.findViewById(R.id.et_comment)).setText("nice trip");
		a.findViewById(R.id.iv_comment_upload).performClick();
		TestBackend.await(() -> !db.replies(roomIdx, 0, "COMMENT").isEmpty());
		assertEquals("nice trip", db.replies(roomIdx, 0, "COMMENT").get(0).text);
		TestBackend.await(() -> a.findViewById(R.id.tv_user_comment) != null && text(a, R.id.tv_user_comment).equals("nice trip"));

		a.findViewById(R.id.ll_comment_more).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestBackend.await(() -> db.replies(roomIdx, 0, "COMMENT").isEmpty());
		TestBackend.await(() -> a.findViewById(R.id.tv_user_comment) == null);
	}

	/** Waits until the first image view with this id shows a picture Glide got from the server. */
	static void pictureIn(android.app.Activity a, int id) {
		TestBackend.await(() -> {
			android.widget.ImageView v = a.findViewById(id);
			return v != null && v.getDrawable() instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
		});
	}

	// The album grid, the photo's detail page and the slide show show the photo served by the backend.
	@Test
	public void roomPicturesComeFromTheServer() {
		int me = AppDriver.signIn("pictures@test.example", "Owner");
		int roomIdx = room(me, "Pictures", 1);
		StoryRoomActivity a = open(roomIdx);
		pictureIn(a, R.id.iv_picture_thumbnail);
		pictureIn(PhotoDetailTest.openPhoto(roomIdx, 0), R.id.iv_picture_detail_thumbnail);
		a.findViewById(R.id.ll_custom_tab_slide_show).performClick();
		pictureIn(AppDriver.follow(2000), R.id.iv_slide_show_picture);
		TestBackend.settle(); // the detail page's own requests (its route) answer in this test, not in the next one's start
	}
}
