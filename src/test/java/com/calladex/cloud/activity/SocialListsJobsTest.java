/*
 * Drives the drawer's follow, scrap and friend screens under Robolectric against the shared
 * backend database, seeding relations either through the app's own network tasks or by writing
 * straight into the db collections. Each test signs in, seeds, opens a screen with fromDrawer,
 * waits for its list with rows, then clicks row buttons and waits until both db and the list show
 * the change. rows and row share one convention: adapter position 0 is the pull-to-refresh header,
 * so data row n sits at list position n + 1.
 */
package com.calladex.cloud.activity;

import static com.calladex.cloud.AppDriver.run;
import static com.calladex.cloud.activity.FeedJobsTest.room;
import static com.calladex.cloud.activity.FeedJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.cloud.AppDriver;
import com.calladex.cloud.TestBackend;
import com.calladex.cloud.data.AppliedFriendInfo;
import com.calladex.cloud.data.FollowerItem;
import com.calladex.cloud.net.FollowClickTask;
import com.calladex.cloud.net.ScrapClickTask;
import com.bramerel.validation2.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import backend.Db;

/** The drawer's follow, scrap and friend lists. */
@RunWith(RobolectricTestRunner.class)
public class SocialListsJobsTest {
	/**
	 * The backend's in-memory store; tests seed it directly and read it back in assertions, and it
	 * is the same object the app's requests are answered from.
	 */
	static final Db db = TestBackend.SERVER.db;
	final Context ctx = RuntimeEnvironment.getApplication();

	/** Opens the screen a drawer row of the main feed starts. */
	static Activity fromDrawer(int row) {
		NewMainActivity main = AppDriver.launch(NewMainActivity.class);
		// One second of looper time passes before the click, the same wait the storage test marks
		// as getting past the drawer's double-tap guard.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		main.findViewById(row).performClick();
		// Returns the activity the drawer click started, as AppDriver.follow hands it over.
		return AppDriver.follow(1000);
	}

	/** The list in a PullToRefreshListView (its row 0 is the pull header), once it shows the rows. */
	static ListView rows(Activity screen, int ptr, int count) {
		// Runs posted UI work first, so a list rebuilt by a click or tab switch is in place before
		// it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = screen.findViewById(ptr).findViewById(android.R.id.list);
		// The adapter is null until the first load, hence the null check; the expected count adds
		// the header, so rows(..., 2) waits for 3 items and rows(..., 1) waits for the list to
		// shrink to 2.
		TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count + 1);
		return list;
	}

	/**
	 * Maps a data position to its child view: getChildAt counts only visible children, so the
	 * first visible position is subtracted, and 1 is added for the header; with nothing scrolled,
	 * data row 0 is child 1.
	 */
	static View row(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position + 1 - list.getFirstVisiblePosition());
	}

	@Test
	public void followingAndFollowersWithTheRowButtons() {
		int fan = user("Fan").idx;
		int idol = user("Idol").idx, other = user("Other").idx;
		int me = AppDriver.signIn("follows@test.example", "Follows");
		// Me follows Idol and then Other, and Fan follows me; ids go to the task as strings.
		run(l -> new FollowClickTask(ctx, "" + me, "" + idol, false, l));
		run(l -> new FollowClickTask(ctx, "" + me, "" + other, false, l));
		run(l -> new FollowClickTask(ctx, "" + fan, "" + me, false, l));

		Activity follow = fromDrawer(R.id.ll_navigation_drawer_follow);
		ListView following = rows(follow, R.id.ptr_custom_list, 2);
		// Adapter position 1 is the first data row, which holds Other, the second of the two
		// follows made.
		assertEquals("Other", ((FollowerItem) following.getAdapter().getItem(1)).getStrName());
		// Deleting row 0 drops the follow of Other; the list is then awaited at one row and the
		// follow of Idol must still be there.
		row(following, 0).findViewById(R.id.ib_custom_list_follower_delete).performClick();
		TestBackend.await(() -> !db.follows(me, other));
		rows(follow, R.id.ptr_custom_list, 1);
		assertTrue(db.follows(me, idol));

		follow.findViewById(R.id.ll_custom_tab_02).performClick();
		ListView followers = rows(follow, R.id.ptr_custom_list, 1);
		assertEquals(View.VISIBLE, row(followers, 0).findViewById(R.id.ib_custom_list_add_following).getVisibility());
		row(followers, 0).findViewById(R.id.ib_custom_list_add_following).performClick();
		TestBackend.await(() -> db.follows(me, fan));
		// Awaited rather than asserted because the row swaps to the following marker only after
		// the server has answered and the row is rebuilt.
		TestBackend.await(() -> row(followers, 0).findViewById(R.id.ib_custom_list_following).getVisibility() == View.VISIBLE);
	}

	@Test
	public void scrapbookAndWhoScrappedMyStories() {
		int owner = user("Author").idx;
		Db.Room trip = room(owner, "Trip", "PUBLIC"), food = room(owner, "Food", "PUBLIC");
		int reader = user("Reader").idx;
		int me = AppDriver.signIn("scrapbook@test.example", "Scrapbook");
		Db.Room mine = room(me, "My story", "PUBLIC");
		// Me scraps Trip and Food, and Reader scraps my own room, which gives the second tab its
		// one row.
		run(l -> new ScrapClickTask(ctx, "" + trip.idx, "" + me, false, l));
		run(l -> new ScrapClickTask(ctx, "" + food.idx, "" + me, false, l));
		run(l -> new ScrapClickTask(ctx, "" + mine.idx, "" + reader, false, l));

		Activity scraps = fromDrawer(R.id.ll_navigation_drawer_scrap);
		ListView kept = rows(scraps, R.id.ptr_custom_list, 2);
		// The first data row shows Food, the room scrapped second.
		assertEquals("Food", ((TextView) row(kept, 0).findViewById(R.id.tv_scrap_list_room_name)).getText().toString());
		row(kept, 0).findViewById(R.id.ib_custom_list_follower_delete).performClick();
		// Waits until no scrap by me of Food is left in db.scraps.
		TestBackend.await(() -> db.scraps.stream().noneMatch(l -> l.user == me && l.other == food.idx));
		rows(scraps, R.id.ptr_custom_list, 1);
		// After the delete, row 0 holds Trip, and tapping its name starts a screen carrying Trip's
		// index as the string extra NO.
		row(kept, 0).findViewById(R.id.tv_scrap_list_room_name).performClick();
		assertEquals("" + trip.idx, AppDriver.nextStarted(1000).getStringExtra("NO"));

		// Tab 02 lists who scrapped my stories.
		scraps.findViewById(R.id.ll_custom_tab_02).performClick();
		ListView readers = rows(scraps, R.id.ptr_custom_list, 1);
		assertEquals("Reader", ((TextView) row(readers, 0).findViewById(R.id.tv_custom_list_user_name)).getText().toString());
	}

	@Test
	public void friendsTheirSharedRoomsAndTheirPhone() {
		int me = AppDriver.signIn("friends@test.example", "Friendly");
		Db.User pal = user("Pal");
		// The stored phone is what the call intent's tel: URI is later built from.
		pal.phone = "01012345678";
		Db.Room ours = room(me, "Our trip", "PRIVATE");
		// Pal becomes a member of my private room with status YES, which is what puts Pal in my
		// friend list.
		Db.Member m = new Db.Member();
		m.room = ours.idx;
		m.user = pal.idx;
		m.status = "YES";
		db.members.add(m);

		Activity friends = fromDrawer(R.id.ll_navigation_drawer_friend);
		ListView list = rows(friends, R.id.ptr_friends, 1);
		assertEquals("Pal", ((TextView) row(list, 0).findViewById(R.id.tv_friend_list_user_name)).getText().toString());
		// Tapping the friend's name opens a dialog of the rooms we share, each shown as room name
		// followed by the owner's name in brackets.
		row(list, 0).findViewById(R.id.tv_friend_list_user_name).performClick();
		TestBackend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog rooms = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Our trip (Friendly)", rooms.getListView().getAdapter().getItem(0));
		// Choosing the first room starts StoryRoomActivity with the room index as the string extra
		// NO.
		shadowOf(rooms).clickOnItem(0);
		Intent room = AppDriver.nextStarted(1000);
		assertEquals(StoryRoomActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("" + ours.idx, room.getStringExtra("NO"));

		// CALL_PHONE is granted before the phone tap so the app can start ACTION_CALL directly.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		row(list, 0).findViewById(R.id.tv_friend_list_user_phone).performClick();
		Intent call = AppDriver.nextStarted(1000);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01012345678", call.getDataString());
	}

	@Test
	public void friendRequestsPullTheNextPage() {
		Db.Room ours = room(AppDriver.signIn("asked@test.example", "Asked"), "Open house", "PRIVATE");
		// Twenty-five pending requests (status WAIT) to my room; %02d names them Guest 01 to Guest
		// 25 in the order they are added.
		for (int i = 1; i <= 25; i++) {
			Db.Member m = new Db.Member();
			m.room = ours.idx;
			m.user = user(String.format("Guest %02d", i)).idx;
			m.status = "WAIT";
			db.members.add(m);
		}
		Activity friends = fromDrawer(R.id.ll_navigation_drawer_friend);
		friends.findViewById(R.id.ll_custom_tab_02).performClick();
		// The requests tab first shows 20 rows; setRefreshing pulls the next page, after which all
		// 25 are listed.
		ListView list = rows(friends, R.id.ptr_friends, 20);
		((PullToRefreshListView) friends.findViewById(R.id.ptr_friends)).setRefreshing();
		rows(friends, R.id.ptr_friends, 25);
		// With the header at position 0, position 25 is the last of the 25 rows, and it holds
		// Guest 01, the first request added.
		assertEquals("Guest 01", ((AppliedFriendInfo) list.getItemAtPosition(25)).strName);
	}
}
