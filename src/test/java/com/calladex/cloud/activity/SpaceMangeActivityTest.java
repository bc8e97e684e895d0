/*
 * Checks the older storage screen, launched directly: a user with three tickets and one room with
 * a 2 MB photo sees the ticket count and room size, turns the tickets into space, and opens the
 * room from its name.
 */
package com.calladex.cloud.activity;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.cloud.AppDriver;
import com.calladex.cloud.TestBackend;
import com.bramerel.validation2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Db;

/** The old storage manager: tickets into storage, space per room. */
@RunWith(RobolectricTestRunner.class)
public class SpaceMangeActivityTest {
	static final Db db = TestBackend.SERVER.db;

	@Test
	public void convertTicketsAndOpenARoom() throws Exception {
		int me = AppDriver.signIn("space@test.example", "Sam");
		// Three tickets; converting them should raise availableKb by 3 * Db.TICKET_KB.
		db.user(me).ticketCount = 3;
		Db.Room room = new Db.Room();
		room.idx = db.newIdx();
		room.owner = me;
		room.name = "Jeju";
		db.rooms.put(room.idx, room);
		Db.Photo photo = new Db.Photo();
		photo.idx = db.newIdx();
		photo.room = room.idx;
		photo.owner = me;
		// 2 * 1024 * 1024 bytes is shown as 2.00MB in the room row.
		photo.size = 2 * 1024 * 1024;
		db.photos.put(photo.idx, photo);

		SpaceMangeActivity space = AppDriver.launch(SpaceMangeActivity.class);
		// Ticket count and room rows load asynchronously, so both are awaited before asserting.
		TestBackend.await(() -> "3".equals(space.getTextOfView(R.id.tv_ticket_count))
				&& ((LinearLayout) space.findViewById(R.id.layout_room_spaces)).getChildCount() == 1);
		assertEquals("2.00MB", ((TextView) space.findViewById(R.id.tv_space_size)).getText().toString());

		// The convert button is found by its label text, then confirmed through the alert's
		// positive button.
		AppDriver.withText(space.findViewById(android.R.id.content), "이용권을 저장공간으로 전환").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestBackend.await(() -> "0".equals(space.getTextOfView(R.id.tv_ticket_count)));
		assertEquals(Db.FREE_QUOTA_KB + 3 * Db.TICKET_KB, db.user(me).availableKb);
		assertEquals(" 1.29 ", space.getTextOfView(R.id.tv_available_space));

		space.findViewById(R.id.tv_room_name).performClick();
		Intent room1 = AppDriver.nextStarted(5000);
		assertEquals(PhotoRoomViewActivity.class.getName(), room1.getComponent().getClassName());
		// This screen passes the room index as an int extra under RoomIdx, unlike the story room
		// screens' string extra NO.
		assertEquals(room.idx, room1.getIntExtra("RoomIdx", 0));
	}
}
