/*
 * Checks three older list screens against rows seeded straight into the test backend's Db:
 * following news, followers and keywords. The single test seeds a second user, an APPLY news item,
 * a follow made by running NewFollowerAddTask, and a photo with keywords. It then opens each
 * screen in turn, waits for its rows, and checks a row's text or the intent a tapped row starts.
 */
package com.calladex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.cloud.AppDriver;
import com.calladex.cloud.TestBackend;
import com.calladex.cloud.net.NewFollowerAddTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.validation2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Db;

/** The old following news, follower and keyword lists. */
@RunWith(RobolectricTestRunner.class)
public class OldListsTest {
	static final Db db = TestBackend.SERVER.db;

	/**
	 * Unwraps the pull-to-refresh widget to its inner ListView, whose adapter also counts the
	 * header row; that is why counts below are written as 1 + n.
	 */
	static ListView list(android.app.Activity act, int id) {
		return ((PullToRefreshListView) act.findViewById(id)).getRefreshableView();
	}

	@Test
	public void newsFollowersAndKeywords() throws Exception {
		// Bob is put into db.users directly, without signing in, so that he exists only as the
		// actor of the news item and as the follower.
		Db.User bob = new Db.User();
		bob.idx = db.newIdx();
		bob.name = "Bob";
		db.users.put(bob.idx, bob);
		int me = AppDriver.signIn("lists@test.example", "Lee");
		db.news(me, bob.idx, "APPLY", "님이 참여를 신청했습니다.", 0, 0, "");
		AppDriver.run(l -> new NewFollowerAddTask(RuntimeEnvironment.getApplication(), bob.idx, "" + me, false, l));
		Db.Photo photo = new Db.Photo();
		photo.idx = db.newIdx();
		photo.owner = me;
		photo.keyword = "sea/sky/";
		db.photos.put(photo.idx, photo);

		// news: the application opens the friends screen on its requests
		FollowingNewsListActivity news = AppDriver.launch(FollowingNewsListActivity.class);
		ListView rows = list(news, R.id.ptr_news);
		// One header plus the one APPLY item; tapping that row must open the friends screen with
		// FromNews set.
		TestBackend.await(() -> rows.getAdapter().getCount() == 1 + 1);
		rows.getAdapter().getView(1, null, rows).performClick();
		Intent friends = AppDriver.nextStarted(5000);
		assertEquals(FriendListActivity.class.getName(), friends.getComponent().getClassName());
		assertTrue(friends.getBooleanExtra("FromNews", false));

		// followers
		FollowerListActivity followers = AppDriver.launch(FollowerListActivity.class);
		ListView people = list(followers, R.id.ptr_friends);
		// The follow made by NewFollowerAddTask shows up as a single follower row whose name is
		// Bob.
		TestBackend.await(() -> people.getAdapter().getCount() == 1 + 1);
		assertEquals("Bob", ((TextView) people.getAdapter().getView(1, null, people).findViewById(R.id.tv_name)).getText().toString());

		// keywords: a keyword opens the rooms' photos with it
		KeywordListActivity keywords = AppDriver.launch(KeywordListActivity.class);
		ListView words = list(keywords, R.id.ptr_keywords);
		// The keyword string sea/sky/ yields two rows, the trailing slash adding none, so row 2 is
		// sky, as the Keyword extra confirms.
		TestBackend.await(() -> words.getAdapter().getCount() == 1 + 2);
		words.getAdapter().getView(2, null, words).performClick();
		Intent room = AppDriver.nextStarted(5000);
		assertEquals(PhotoRoomViewActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("sky", room.getStringExtra("Keyword"));
	}
}
