/*
 * Drives the main feed screen after a real sign-in, against rows written straight into the backend
 * store. Helper methods create users and rooms, with one photo per keyword string, and read the
 * feed through its header-wrapped adapter and laid-out row views. Each scenario acts on the
 * screen, by scrolling, searching, tapping the logo or pressing a row's like, scrap or invite
 * button. It then waits on the main looper for the background request to update the adapter, and
 * checks the started intent, the row's views or the server's records.
 */
package com.calladex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.cloud.AppDriver;
import com.calladex.cloud.TestBackend;
import com.calladex.cloud.activity.adapter.MainAdapter;
import com.calladex.cloud.data.PopUsersItem;
import com.bramerel.validation2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Db;

/** Feed, search, like, scrap and invite, from the main feed after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {
	/**
	 * The store the backend serves from; rows put here appear in the app's next requests.
	 */
	static final Db db = TestBackend.SERVER.db;

	/** A user the server knows, made as registration would. */
	static Db.User user(String name) {
		// Written into the store directly, so no password is set and no sign-in happens for this
		// user.
		Db.User u = new Db.User();
		u.idx = db.newIdx();
		u.name = name;
		u.email = name.toLowerCase() + u.idx + "@test.example";
		db.users.put(u.idx, u);
		return u;
	}

	/** A room of the owner with photos whose keywords are the given words. */
	static Db.Room room(int owner, String name, String type, String... keywords) {
		Db.Room r = new Db.Room();
		r.idx = db.newIdx();
		r.owner = owner;
		r.name = name;
		r.type = type;
		db.rooms.put(r.idx, r);
		// Each keyword string becomes one photo, and a call with none still makes one photo with
		// an empty keyword, so every room has at least one photo.
		for (String k : keywords.length == 0 ? new String[] { "" } : keywords) {
			Db.Photo p = new Db.Photo();
			p.idx = db.newIdx();
			p.room = r.idx;
			p.owner = owner;
			// The file name comes from the photo index, so names never repeat; index 17 gives
			// "p17.jpg".
			p.file = "p" + p.idx + ".jpg";
			p.keyword = k;
			p.lat = 37.5;
			p.lng = 127.0;
			db.photos.put(p.idx, p);
		}
		return r;
	}

	static MainAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// A list with header views wraps its adapter in a HeaderViewListAdapter; the cast throws
		// if the inner adapter is not a MainAdapter.
		return (MainAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	/** The row view of the room at the given feed position (the list lays out its visible rows). */
	static View row(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		// Child views are counted from the first visible row, headers included; with one header
		// and nothing scrolled, feed position 0 is child 1, and a row not laid out gives null.
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** Signs in and opens the feed; waits for its first page. */
	static ListView feed(String email) {
		AppDriver.signIn(email, "Viewer");
		NewMainActivity main = AppDriver.launch(NewMainActivity.class);
		ListView list = main.findViewById(R.id.listview_story);
		// The header, which holds the popular-users strip used below, is attached only after the
		// first answer arrives.
		TestBackend.await(() -> list.getHeaderViewsCount() == 1);
		return list;
	}

	@Test
	public void feedShowsPopularUsersAndPages() {
		Db.User owner = user("Traveller");
		for (int i = 1; i <= 12; i++)
			room(owner.idx, "Feed story " + i, "PUBLIC");
		ListView list = feed("feed@test.example");
		NewMainActivity main = (NewMainActivity) list.getContext();
		// Twelve rooms but a first page of ten, newest first.
		assertEquals(10, rows(list).getCount());
		assertEquals("Feed story 12", rows(list).getItem(0).getStrRoomName());

		// the user scrolls to the bottom and stops
		main.onScroll(list, 0, list.getCount(), list.getCount());
		main.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestBackend.await(() -> rows(list).getCount() > 10);
		// The oldest of the twelve rooms ends the second page at index 11.
		assertEquals("Feed story 1", rows(list).getItem(11).getStrRoomName());

		list.performItemClick(row(list, 0), 1, 0); // row 0 follows the header
		Intent room = AppDriver.nextStarted(1000);
		assertEquals(StoryRoomActivity.class.getName(), room.getComponent().getClassName());
		// The room index travels as a string extra named NO.
		assertEquals(rows(list).getItem(0).getStrRoomIdx(), room.getStringExtra("NO"));
		AdapterView<?> popular = list.findViewById(R.id.horizontallistview);
		PopUsersItem first = (PopUsersItem) popular.getAdapter().getItem(0);
		// The popular-users strip has no header, so its position 0 is its first user.
		popular.performItemClick(popular.getChildAt(0), 0, 0);
		assertEquals(first.getStrUserIdx(), AppDriver.nextStarted(1000).getStringExtra("USER_INDEX"));
	}

	@Test
	public void searchFromTheFeedBarAndTheSearchScreen() {
		Db.User owner = user("Searched");
		Db.Room tidepool = room(owner.idx, "Coast walk", "PUBLIC", "tidepool/sun/");
		room(owner.idx, "City walk", "PUBLIC", "tower//");
		ListView list = feed("searcher@test.example");
		NewMainActivity main = (NewMainActivity) list.getContext();

		((EditText) main.findViewById(R.id.et_custom_search)).setText("tidepool");
		main.findViewById(R.id.ib_custom_search_done).performClick();
		TestBackend.await(() -> list.getCount() == 1);
		assertEquals("Coast walk", rows(list).getItem(0).getStrRoomName());
		// The searched word is shown in the first tag view.
		assertEquals("tidepool", ((TextView) main.findViewById(R.id.tv_new_main_tag_1)).getText().toString());

		main.findViewById(R.id.ib_toolbar_search).performClick();
		StoryRoomSearchActivity search = (StoryRoomSearchActivity) AppDriver.follow(1000);
		TextView recent = search.findViewById(R.id.tv_new_main_tag_1);
		// The search screen lists the last search as its first recent tag, and tapping it runs
		// that search again.
		assertEquals("tidepool", recent.getText().toString());
		recent.performClick();
		RecyclerView grid = search.findViewById(R.id.recyclerView);
		// Waits until the grid has an adapter and has bound its first cell, since the results come
		// from a background request.
		TestBackend.await(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(0) != null);
		grid.findViewHolderForAdapterPosition(0).itemView.performClick();
		Intent room = AppDriver.nextStarted(1000);
		assertEquals(StoryRoomActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("" + tidepool.idx, room.getStringExtra("NO"));
	}

	@Test
	public void logoAfterASearchOpensTheTappedRoom() {
		Db.User owner = user("Walker");
		room(owner.idx, "Coast walk", "PUBLIC", "tidepool/sun/");
		room(owner.idx, "City walk", "PUBLIC", "tower//");
		ListView list = feed("logo@test.example");
		NewMainActivity main = (NewMainActivity) list.getContext();
		((EditText) main.findViewById(R.id.et_custom_search)).setText("tidepool");
		main.findViewById(R.id.ib_custom_search_done).performClick();
		TestBackend.await(() -> list.getCount() == 1);

		main.findViewById(R.id.iv_toolbar_logo).performClick();
		// The logo brings back the unfiltered feed, both rooms again.
		TestBackend.await(() -> rows(list).getCount() == 2);
		// The adapter position of the second room is shifted by the header count.
		list.performItemClick(row(list, 1), list.getHeaderViewsCount() + 1, 0);
		Intent room = AppDriver.nextStarted(1000);
		assertEquals(rows(list).getItem(1).getStrRoomIdx(), room.getStringExtra("NO"));
	}

	@Test
	public void feedRowOfARoomInSixCountriesWithOnlyAStartDate() {
		Db.Room trip = room(user("Wanderer").idx, "Six countries", "PUBLIC");
		// Six country codes and a start date with no end date.
		trip.nara.addAll(java.util.Arrays.asList("KR", "JP", "CN", "US", "FR", "DE"));
		trip.tourFrom = "2024-05-01";
		ListView list = feed("wanderer@test.example");
		View row = row(list, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_country_flag_05).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.tv_new_main_user_date).getVisibility());
		// Waits until no background request is left running before the scenario ends.
		TestBackend.settle();
	}

	@Test
	public void likeFromAFeedRow() {
		Db.Room liked = room(user("Liked").idx, "Liked story", "PUBLIC");
		ListView list = feed("liker@test.example");
		int me = ((DRMActivity) list.getContext()).globalInfo.getUserInfo().nUserIdx;

		row(list, 0).findViewById(R.id.ib_new_main_like).performClick();
		TestBackend.await(() -> rows(list).getItem(0).getStrIs_like().equals("on"));
		// The server keeps the like as a LIKE reply from this user on the room.
		assertNotNull(db.reply(liked.idx, 0, "LIKE", me));
		assertEquals("1", ((TextView) row(list, 0).findViewById(R.id.tv_new_main_like_cnt)).getText().toString());
	}

	@Test
	public void scrapAndUnscrapFromAFeedRow() {
		Db.Room kept = room(user("Kept").idx, "Kept story", "PUBLIC");
		ListView list = feed("scrapper@test.example");
		int me = ((DRMActivity) list.getContext()).globalInfo.getUserInfo().nUserIdx;

		row(list, 0).findViewById(R.id.ib_new_main_scrap).performClick();
		TestBackend.await(() -> rows(list).getItem(0).getStrIs_scrap().equals("on"));
		// The scrap is kept as a link from this user to the room's index; a second press removes
		// it.
		assertTrue(db.scraps.stream().anyMatch(l -> l.user == me && l.other == kept.idx));

		row(list, 0).findViewById(R.id.ib_new_main_scrap).performClick();
		TestBackend.await(() -> rows(list).getItem(0).getStrIs_scrap().equals("off"));
		assertFalse(db.scraps.stream().anyMatch(l -> l.user == me && l.other == kept.idx));
	}

	@Test
	public void inviteBySmsCarriesTheRoomLinkThatOpensTheRoom() {
		Db.User owner = user("Host");
		Db.Room shared = room(owner.idx, "Shared story", "PUBLIC");
		ListView list = feed("inviter@test.example");
		int me = ((DRMActivity) list.getContext()).globalInfo.getUserInfo().nUserIdx;

		row(list, 0).findViewById(R.id.ib_new_main_invite).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_sms).performClick();
		Intent sms = AppDriver.nextStarted(1000);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		String body = sms.getStringExtra("sms_body");
		// The link runs from its scheme to the end of the message body; a body without that scheme
		// makes indexOf return -1, and substring then throws.
		String link = body.substring(body.indexOf("drmcamera://"));
		assertEquals("drmcamera://?user=" + me + "&room=" + shared.idx + "&roomOwnerIndex=" + owner.idx + "&room_type=PUBLIC", link);

		// the friend opens the link
		AppDriver.launch(UnderGroundActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		Intent room = AppDriver.nextStarted(1000);
		assertEquals(StoryRoomActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("" + shared.idx, room.getStringExtra("NO"));
	}
}
