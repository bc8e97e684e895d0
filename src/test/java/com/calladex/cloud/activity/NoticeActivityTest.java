/*
 * Drives the notice screen opened from the main screen's drawer row and checks both of its tabs
 * against the shared test backend's Db. The tabs are the web notice page with its notices list,
 * and the signed-in user's own news list with its row targets, badge reset and paging. Each test
 * seeds Db rows first, then calls openNotices, which launches the main screen, clicks the drawer
 * row and hands back the screen that click started. List sizes are polled through
 * TestBackend.await because rows appear only after the backend answers.
 */
package com.calladex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.bramerel.helper.PrefManager;
import com.bramerel.validation2.BadgeIntentService;
import com.bramerel.validation2.R;
import com.calladex.cloud.AppDriver;
import com.calladex.cloud.TestBackend;
import com.calladex.cloud.data.BaseFriendInfo;
import com.calladex.cloud.fragment.NotificationsFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.Db;

/** Notices and the user's own notifications, from the drawer's notice row. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {
	/**
	 * The Db behind the test server; tests write rows straight into it and later read it back to
	 * check what the screens sent.
	 */
	static final Db db = TestBackend.SERVER.db;

	/**
	 * Callers get the notices screen, not the main one: AppDriver.follow, given 3000 as its limit,
	 * returns the screen the drawer click started.
	 */
	static Activity openNotices() {
		Activity main = AppDriver.launch(NewMainActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the drawer's double-tap guard
		main.findViewById(R.id.ll_navigation_drawer_notification).performClick();
		return AppDriver.follow(3000);
	}

	@Test
	public void notices() throws Exception {
		Activity notices = openNotices();
		// The web tab is checked by the URL its WebView was last told to load, as read from the
		// WebView's shadow.
		String url = shadowOf((WebView) notices.findViewById(R.id.webview_notice)).getLastLoadedUrl();
		assertEquals(TestBackend.SERVER.base() + "/mobile/notifications_full", url);
		// Fetching that same URL directly shows that the backend's page carries the first notice's
		// title.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(db.notices.get(0).title));
		}
	}

	// The notices tab's list code fills its list with the notices
	@Test
	public void noticesList() {
		Activity notices = openNotices();
		// The fragment in layout_fragment is the notices tab, and its list code is driven through
		// loadData directly rather than through a tab click.
		NotificationsFragment fragment = (NotificationsFragment) ((FragmentActivity) notices).getSupportFragmentManager()
				.findFragmentById(R.id.layout_fragment);
		fragment.loadData();
		ListView list = ((PullToRefreshListView) notices.findViewById(R.id.ptr_notifications)).getRefreshableView();
		// The expected count is one row for the pull-to-refresh header plus two notice rows.
		TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 2);
		TestBackend.settle();
	}

	// Each row opens its item; opening the list clears the badge
	@Test
	public void myNotifications() {
		// The account signed in last, me, is the one whose news is seeded below; friend is only
		// the actor of each item.
		int friend = AppDriver.signIn("actor@test.example", "Actor");
		int me = AppDriver.signIn("news@test.example", "News");
		Db.Room room = new Db.Room();
		room.idx = db.newIdx();
		room.owner = me;
		room.name = "Busan";
		db.rooms.put(room.idx, room);
		Db.Photo photo = new Db.Photo();
		photo.idx = db.newIdx();
		photo.room = room.idx;
		photo.owner = me;
		photo.file = "busan.jpg";
		photo.keyword = "sea/night/market";
		db.photos.put(photo.idx, photo);
		// newest first: SCRAP, APPLY, MEMO, COMMENT on the photo, LIKE of the room
		db.news(me, friend, "LIKE", "님이 좋아합니다.", 0, room.idx, "");
		db.news(me, friend, "COMMENT", "님이 댓글을 남겼습니다.", photo.idx, room.idx, "");
		db.news(me, friend, "MEMO", "님이 메시지를 보냈습니다.", 0, room.idx, "Hello");
		db.news(me, friend, "APPLY", "님이 입장을 신청했습니다.", 0, room.idx, "");
		db.news(me, friend, "SCRAP", "님이 스크랩했습니다.", 0, room.idx, "");
		// Starting the badge at 3 makes the later 0 show that opening the tab reset it.
		PrefManager.savePrefInt(RuntimeEnvironment.getApplication(), "BADGE_COUNT", 3);

		Activity notices = openNotices();
		// Tab 02 is the user's own news list, which ptr_custom_list shows.
		notices.findViewById(R.id.ll_custom_tab_02).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, PrefManager.readPrefInt(notices, "BADGE_COUNT"));
		// The reset also starts BadgeIntentService; the -1 default would reveal a missing
		// badgeCount extra.
		Intent badge = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BadgeIntentService.class.getName(), badge.getComponent().getClassName());
		assertEquals(0, badge.getIntExtra("badgeCount", -1));

		ListView list = ((PullToRefreshListView) notices.findViewById(R.id.ptr_custom_list)).getRefreshableView();
		// Six is the header row plus the five items, so position 1 is the newest (SCRAP) and
		// position 5 the oldest (LIKE), which is the order the rows are opened in below.
		TestBackend.await(() -> list.getAdapter().getCount() == 6);
		Intent scrap = open(list, 1);
		assertEquals(ScrapListActivity.class.getName(), scrap.getComponent().getClassName());
		// The MODE values are checked as the screens receive them: 1 for the scrap row, 31 for the
		// application, 41 for the message.
		assertEquals(1, scrap.getIntExtra("MODE", 0));
		Intent apply = open(list, 2);
		assertEquals(NewFriendListActivity.class.getName(), apply.getComponent().getClassName());
		assertEquals(31, apply.getIntExtra("MODE", 0));
		Intent memo = open(list, 3);
		assertEquals(ChatActivity.class.getName(), memo.getComponent().getClassName());
		assertEquals(41, memo.getIntExtra("MODE", 0));
		// The room index travels as a string extra, hence the comparison with "" + room.idx.
		assertEquals("" + room.idx, memo.getStringExtra("ROOM_INDEX"));
		assertEquals(friend, ((BaseFriendInfo) memo.getParcelableExtra("FRIEND")).nUserIdx);
		Intent comment = open(list, 4);
		assertEquals(IndividualPhotoDetailActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("" + room.idx, comment.getStringExtra("ROOM_IDX"));
		Intent like = open(list, 5);
		assertEquals(StoryRoomActivity.class.getName(), like.getComponent().getClassName());
		assertEquals("" + room.idx, like.getStringExtra("NO"));
	}

	// Each pull at the end of the list loads the next page of news.
	@Test
	public void myNotificationsPageByPage() {
		int friend = AppDriver.signIn("pager@test.example", "Pager");
		int me = AppDriver.signIn("paged@test.example", "Paged");
		// Forty-five items against pages of 20 give 1 + 20 rows, then 1 + 40, then 1 + 45, with
		// the last page holding only the remaining 5.
		for (int i = 0; i < 45; i++)
			db.news(me, friend, "LIKE", "님이 좋아합니다.", 0, 0, "");

		Activity notices = openNotices();
		notices.findViewById(R.id.ll_custom_tab_02).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PullToRefreshListView ptr = notices.findViewById(R.id.ptr_custom_list);
		ListView list = ptr.getRefreshableView();
		TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 20);
		// Each setRefreshing call stands in for a pull at the list's end and adds one more page.
		ptr.setRefreshing();
		TestBackend.await(() -> list.getAdapter().getCount() == 1 + 40);
		ptr.setRefreshing();
		TestBackend.await(() -> list.getAdapter().getCount() == 1 + 45);
	}

	/**
	 * Clicks the row at this adapter position with no view attached and returns the intent that
	 * row started, from AppDriver.nextStarted given 3000.
	 */
	static Intent open(ListView list, int position) {
		list.performItemClick(null, position, 0);
		return AppDriver.nextStarted(3000);
	}
}
