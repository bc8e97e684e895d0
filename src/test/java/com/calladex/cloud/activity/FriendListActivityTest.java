/*
 * Drives the friends screen, whose tabs swap a fragment holding a pull-to-refresh list.
 * Friendships come from room memberships written straight into the backend store. A confirmed
 * member shows up as a friend, and a pending one as a request that can be accepted. The first
 * scenario views a friend's shared rooms, accepts a request, runs two searches and sends the app's
 * link through the messenger intent. The second checks that a long search result loads its second
 * page on a pull and then stops paging.
 */
package com.calladex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.calladex.cloud.AppDriver;
import com.calladex.cloud.TestBackend;
import com.calladex.cloud.common.KakaoLink;
import com.calladex.cloud.data.BaseFriendInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.validation2.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import backend.Db;

/** The old friends screen: view, requests, search, Kakao invite. */
@RunWith(RobolectricTestRunner.class)
public class FriendListActivityTest {
	/**
	 * The backend's store; memberships added here decide who the app lists as friends or requests.
	 */
	static final Db db = TestBackend.SERVER.db;

	/**
	 * Returns the same object the store holds, so a change the server makes to its status can be
	 * awaited on it.
	 */
	static Db.Member member(int room, int user, String status) {
		Db.Member m = new Db.Member();
		m.room = room;
		m.user = user;
		m.status = status;
		db.members.add(m);
		return m;
	}

	// KakaoLink keeps the first context it gets; the next test has another application.
	@After
	public void forgetKakaoLink() throws Exception {
		// Reflection reaches the static field whatever its access is; the null target is allowed
		// because the field is static.
		Field link = KakaoLink.class.getDeclaredField("mLink");
		link.setAccessible(true);
		link.set(null, null);
	}

	ListView friends(FriendListActivity act) {
		// Idles first so a tab's fragment is attached, then looks the list up inside the current
		// fragment, so call it again after each tab change.
		shadowOf(Looper.getMainLooper()).idle();
		return ((PullToRefreshListView) act.findViewById(R.id.layout_fragment).findViewById(R.id.ptr_friends)).getRefreshableView();
	}

	@Test
	public void viewAcceptSearchAndInvite() throws Exception {
		int me = AppDriver.signIn("friends@test.example", "Fay");
		Db.Room room = OldAccountScreensTest.privateRoom(me);
		int carl = FeedJobsTest.user("Carl").idx;
		member(room.idx, carl, "YES");
		// WAIT marks a pending request, so Bob is not yet among the friends listed first.
		Db.Member bob = member(room.idx, FeedJobsTest.user("Bob").idx, "WAIT");

		// view: the friend, and the rooms shared with him
		FriendListActivity act = AppDriver.launch(FriendListActivity.class);
		ListView view = friends(act);
		// The header row plus Carl, the only confirmed member.
		TestBackend.await(() -> view.getAdapter().getCount() == 1 + 1);
		// Builds the row view through the adapter and clicks it, which asks the server for the
		// rooms shared with this friend.
		view.getAdapter().getView(1, null, view).performClick();
		TestBackend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent open = AppDriver.nextStarted(5000);
		assertEquals(PhotoRoomViewActivity.class.getName(), open.getComponent().getClassName());
		// The first room in the dialog is the private room both belong to, passed as an int extra.
		assertEquals(room.idx, open.getIntExtra("RoomIdx", 0));

		// requests: Bob's application accepted
		act.findViewById(R.id.btn_apply_friend).performClick();
		ListView applied = friends(act);
		TestBackend.await(() -> applied.getAdapter().getCount() == 1 + 1);
		applied.getAdapter().getView(1, null, applied).findViewById(R.id.btn_accept).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting turns the membership held in the store to YES.
		TestBackend.await(() -> bob.status.equals("YES"));

		// search by name
		act.findViewById(R.id.btn_search_friend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) act.findViewById(R.id.edt_friend_name)).setText("car");
		act.findViewById(R.id.layout_fragment).findViewById(R.id.btn_search_friend).performClick();
		ListView found = friends(act);
		// "car" matches Carl only.
		TestBackend.await(() -> found.getAdapter().getCount() == 1 + 1);
		// a second search after a one-page answer
		((EditText) act.findViewById(R.id.edt_friend_name)).setText("bob");
		act.findViewById(R.id.layout_fragment).findViewById(R.id.btn_search_friend).performClick();
		// The second search replaces the first answer rather than adding to it, so one header plus
		// Bob.
		TestBackend.await(() -> found.getAdapter().getCount() == 1 + 1);
		assertEquals("Bob", ((BaseFriendInfo) found.getItemAtPosition(1)).strName);

		// invite through KakaoTalk with the app's link
		ResolveInfo kakao = new ResolveInfo();
		kakao.activityInfo = new ActivityInfo();
		kakao.activityInfo.packageName = "com.kakao.talk";
		kakao.activityInfo.name = "Link";
		// Gives the package manager an activity for the messenger's send-URL intent, so that
		// intent resolves when the invite is sent.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kakaolink://sendurl")), kakao);
		act.findViewById(R.id.btn_add_friend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		act.findViewById(R.id.layout_add_by_kakao).performClick();
		Uri link = AppDriver.nextStarted(5000).getData();
		assertEquals("kakaolink", link.getScheme());
		// The metainfo parameter is JSON whose first metainfo entry carries the app's link, with
		// room 0 when no room is involved.
		assertEquals("drmcamera://?user=" + me + "&room=0", new JSONObject(link.getQueryParameter("metainfo"))
				.getJSONArray("metainfo").getJSONObject(0).getString("executeurl"));
	}

	// a search's second page comes with a pull from the end of its results
	@Test
	public void searchPullsTheNextPage() throws Exception {
		Db.Room room = OldAccountScreensTest.privateRoom(AppDriver.signIn("carls@test.example", "Fay"));
		for (int i = 1; i <= 25; i++)
			member(room.idx, FeedJobsTest.user(String.format("Carl %02d", i)).idx, "YES");
		FriendListActivity act = AppDriver.launch(FriendListActivity.class);
		// Lets the screen's first friend list finish loading before switching to search.
		TestBackend.settle();
		act.findViewById(R.id.btn_search_friend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) act.findViewById(R.id.edt_friend_name)).setText("carl");
		act.findViewById(R.id.layout_fragment).findViewById(R.id.btn_search_friend).performClick();
		PullToRefreshListView ptr = act.findViewById(R.id.layout_fragment).findViewById(R.id.ptr_friends);
		ListView found = friends(act);
		// A page holds twenty results, after the header.
		TestBackend.await(() -> found.getAdapter().getCount() == 1 + 20);
		ptr.setRefreshing();
		TestBackend.await(() -> found.getAdapter().getCount() == 1 + 25);
		Set<String> names = new HashSet<>();
		for (int i = 1; i <= 25; i++)
			names.add(((BaseFriendInfo) found.getItemAtPosition(i)).strName);
		// Twenty-five distinct names means the second page added no duplicates.
		assertEquals(25, names.size());
		// With every result loaded, pulling is turned off.
		assertEquals(PullToRefreshBase.Mode.DISABLED, ptr.getMode());
	}
}
