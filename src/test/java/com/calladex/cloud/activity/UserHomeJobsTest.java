/*
 * Exercises a user's home screen through the app. It is opened from a feed avatar and checked for
 * name, intro, room count and grid, then its rooms are filtered by a search word. Other tests
 * follow and unfollow, and send a private-room join request that the owner answers from the
 * friends screen's requests tab. Helpers shared with the feed and social-list tests build users
 * and rooms and reach list rows. Tests sign users in one after another, so the user signed in at
 * each step decides what each screen shows.
 */
package com.calladex.cloud.activity;

import static com.calladex.cloud.activity.FeedJobsTest.feed;
import static com.calladex.cloud.activity.FeedJobsTest.room;
import static com.calladex.cloud.activity.FeedJobsTest.row;
import static com.calladex.cloud.activity.FeedJobsTest.user;
import static com.calladex.cloud.activity.SocialListsJobsTest.fromDrawer;
import static com.calladex.cloud.activity.SocialListsJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.cloud.AppDriver;
import com.calladex.cloud.TestBackend;
import com.bramerel.validation2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Db;

/** A user's home, following, and entering a private room with the owner's answer. */
@RunWith(RobolectricTestRunner.class)
public class UserHomeJobsTest {
	static final Db db = TestBackend.SERVER.db;

	static UserHomeActivity home(int user) {
		// The user index travels as a string extra; "" + user turns the int into its decimal text.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomeActivity.class).putExtra("USER_INDEX", "" + user);
		UserHomeActivity home = AppDriver.launch(UserHomeActivity.class, intent);
		RecyclerView grid = home.findViewById(R.id.recyclerView);
		// The grid's adapter is set only once the backend has answered, so callers wait here
		// before reading it.
		TestBackend.await(() -> grid.getAdapter() != null);
		return home;
	}

	static View card(UserHomeActivity home, int position) {
		RecyclerView grid = home.findViewById(R.id.recyclerView);
		// RecyclerView binds holders lazily; waiting for a non-null holder avoids reading a
		// position that is not laid out yet.
		TestBackend.await(() -> grid.findViewHolderForAdapterPosition(position) != null);
		return grid.findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void ownerAvatarInTheFeedOpensTheirHomeAndItsSearch() {
		Db.User owner = user("Homeowner");
		owner.intro = "Photos from the road";
		room(owner.idx, "Mountain days", "PUBLIC", "peak//");
		room(owner.idx, "Kept to myself", "PRIVATE");
		room(owner.idx, "Lake days", "PUBLIC", "lake//");
		ListView list = feed("visitor@test.example");
		row(list, 0).findViewById(R.id.ll_new_main_user_thumbnail).performClick();
		// The avatar click starts the home screen; follow returns that started activity, waiting
		// up to 1000 ms.
		UserHomeActivity home = (UserHomeActivity) AppDriver.follow(1000);
		RecyclerView grid = home.findViewById(R.id.recyclerView);
		TestBackend.await(() -> grid.getAdapter() != null);
		assertEquals("Homeowner", ((TextView) home.findViewById(R.id.tv_user_home_user_name)).getText().toString());
		assertEquals("Photos from the road", ((TextView) home.findViewById(R.id.tv_user_home_user_intro)).getText().toString());
		// Three rooms were seeded, the private one included, and the count shows all three.
		assertEquals("3", ((TextView) home.findViewById(R.id.tv_user_home_story_cnt)).getText().toString());
		assertEquals(3, grid.getAdapter().getItemCount()); // one page: no "more" footer
		// Position 1 is the private room, in the order the rooms were seeded, and its card shows
		// the private marker.
		assertEquals(View.VISIBLE, card(home, 1).findViewById(R.id.ll_user_home_private_room).getVisibility());

		((EditText) home.findViewById(R.id.et_custom_search)).setText("peak");
		home.findViewById(R.id.ib_custom_search_done).performClick();
		TestBackend.await(() -> grid.getAdapter().getItemCount() == 1); // the list is emptied, then the match comes
		assertEquals("Mountain days", ((TextView) card(home, 0).findViewById(R.id.tv_user_home_room_name)).getText().toString());
	}

	@Test
	public void followAndUnfollowFromTheirHome() {
		Db.User star = user("Star");
		room(star.idx, "Star story", "PUBLIC");
		int me = AppDriver.signIn("fan@test.example", "Fan");
		UserHomeActivity home = home(star.idx);
		View follow = home.findViewById(R.id.ib_user_home_follow);
		assertEquals(View.VISIBLE, follow.getVisibility());

		follow.performClick();
		// Each click toggles the follow; awaiting the database rather than the button checks that
		// the request reached the backend.
		TestBackend.await(() -> db.follows(me, star.idx));
		follow.performClick();
		TestBackend.await(() -> !db.follows(me, star.idx));
	}

	@Test
	public void privateRoomEntryIsRequestedAndTheOwnerAcceptsOrDeclines() {
		int owner = AppDriver.signIn("keeper@test.example", "Keeper");
		Db.Room hidden = room(owner, "Family album", "PRIVATE");
		Db.Member other = new Db.Member(); // someone else asked too
		other.room = hidden.idx;
		other.user = user("Stranger").idx;
		// With this pending member the owner will see two requests, not one.
		db.members.add(other);
		int asker = AppDriver.signIn("asker@test.example", "Asker");
		UserHomeActivity home = home(owner);

		card(home, 0).performClick();
		TestBackend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestBackend.await(() -> "입장신청이 성공적으로 진행되였습니다.".equals(ShadowToast.getTextOfLatestToast()));
		// Confirming the dialog leaves the asker a member with status WAIT and gives the owner an
		// APPLY news item naming the asker.
		assertEquals("WAIT", db.member(hidden.idx, asker).status);
		assertTrue(db.news.stream().anyMatch(n -> n.user == owner && n.actor == asker && n.type.equals("APPLY")));

		// the owner: drawer "friends", requests tab
		AppDriver.signIn("keeper@test.example", "Keeper");
		// Signing in again as the owner switches the session before the drawer opens the friends
		// screen.
		Activity friends = fromDrawer(R.id.ll_navigation_drawer_friend);
		friends.findViewById(R.id.ll_custom_tab_02).performClick();
		// rows waits until the requests list holds two request rows.
		ListView requests = rows(friends, R.id.ptr_friends, 2);

		answer(requests, 0, R.id.ib_friend_list_accept); // newest first: the asker
		TestBackend.await(() -> "참여를 수락했습니다.".equals(ShadowToast.getTextOfLatestToast()));
		// Accepting turns the asker's WAIT status into YES.
		assertEquals("YES", db.member(hidden.idx, asker).status);
		// After the accept the list is expected to shrink to one row, so the remaining request is
		// again at position 0.
		rows(friends, R.id.ptr_friends, 1);
		answer(requests, 0, R.id.ib_friend_list_decline);
		// Declining removes the member entry entirely instead of setting a status.
		TestBackend.await(() -> db.member(hidden.idx, other.user) == null);
	}

	/** Taps the row's accept or decline button and confirms. */
	static void answer(ListView list, int position, int button) {
		// Uses the social-list row helper, not the feed one imported above. The tap opens a
		// confirmation dialog, and its positive button sends the answer; it must be the latest
		// dialog shown.
		SocialListsJobsTest.row(list, position).findViewById(button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}
}
