/*
 * Signs in two accounts, then writes a room, a confirmed membership and a photo directly into the
 * backend store. With the member signed in, it sends a message through the app's own task. With
 * the owner signed in again, it opens the story room, follows the drawer's message button into the
 * chat screen and taps the member. It checks that the earlier message is shown, sends a reply from
 * the input bar, and checks the row the server stored.
 */
package com.calladex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerel.validation2.R;
import com.calladex.cloud.AppDriver;
import com.calladex.cloud.TestBackend;
import com.calladex.cloud.data.ChatMsgInfo;
import com.calladex.cloud.net.SendMessageTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.Db;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
	/**
	 * The backend server's own store, so rows put here are what the app's requests read back.
	 */
	static final Db db = TestBackend.SERVER.db;

	// The drawer's message button in a story room lists its members; a tap opens the conversation
	@Test
	public void chatWithARoomMember() {
		Context ctx = RuntimeEnvironment.getApplication();
		int friend = AppDriver.signIn("member@test.example", "Member");
		int me = AppDriver.signIn("owner@test.example", "Owner");
		Db.Room room = new Db.Room();
		room.idx = db.newIdx();
		room.owner = me;
		room.name = "Jeju";
		db.rooms.put(room.idx, room);
		Db.Member member = new Db.Member();
		member.room = room.idx;
		member.user = friend;
		member.status = "YES";
		db.members.add(member);
		Db.Photo photo = new Db.Photo();
		photo.idx = db.newIdx();
		photo.room = room.idx;
		photo.owner = me;
		photo.file = "jeju.jpg";
		photo.keyword = "sea/stone/wind";
		db.photos.put(photo.idx, photo);
		// Each signIn leaves its account as the app's current user, so the message below goes out
		// from the member to the owner's index.
		AppDriver.signIn("member@test.example", "Member");
		AppDriver.run(l -> new SendMessageTask(ctx, me, room.idx, "See you at the port", l));
		AppDriver.signIn("owner@test.example", "Owner");

		Activity storyRoom = AppDriver.launch(StoryRoomActivity.class, new Intent(ctx, StoryRoomActivity.class).putExtra("NO", "" + room.idx));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the drawer's double-tap guard
		storyRoom.findViewById(R.id.ib_profile_message).performClick();
		// Waits up to two seconds for the screen the button starts and launches it from that
		// intent.
		Activity chat = AppDriver.follow(2000);
		ListView chatters = ((PullToRefreshListView) chat.findViewById(R.id.ptr_custom_list)).getRefreshableView();
		TestBackend.await(() -> chatters.getAdapter().getCount() == 2); // the header row and the member
		// Position 1 is the member, after the header row; the tap loads that conversation, which
		// sets the toolbar title checked next.
		chatters.performItemClick(null, 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Member", ((TextView) chat.findViewById(R.id.tv_toolbar_title)).getText().toString());

		ListView messages = ((PullToRefreshListView) chat.findViewById(R.id.ptr_chats)).getRefreshableView();
		// The message sent earlier is expected as item 1 once two items are listed.
		TestBackend.await(() -> messages.getAdapter().getCount() == 2);
		assertEquals("See you at the port", ((ChatMsgInfo) messages.getAdapter().getItem(1)).strMessage);
		((EditText) chat.findViewById(R.id.et_custom_search_chat)).setText("On my way");
		chat.findViewById(R.id.ib_custom_search_done).performClick();
		// Sending appends the reply as a third item, after the server answers.
		TestBackend.await(() -> messages.getAdapter().getCount() == 3);
		assertEquals("On my way", ((ChatMsgInfo) messages.getAdapter().getItem(2)).strMessage);
		Db.Chat sent = db.chats.get(db.chats.size() - 1);
		// Joining the four fields lets one assertion show them all on failure; with me 5, friend 3
		// and room 9 the expected text is "5>3@9:On my way".
		assertEquals(me + ">" + friend + "@" + room.idx + ":On my way", sent.sender + ">" + sent.receiver + "@" + sent.room + ":" + sent.message);
	}
}
