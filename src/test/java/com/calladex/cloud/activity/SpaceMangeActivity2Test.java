/*
 * Walks the storage screen reached from profile settings: a user with two tickets and one room
 * holding a 3 MB photo, then the shown space figures, turning tickets into space, and buying a
 * store item. TestBilling.setPaid decides whether the store's answer counts as paid; it is reset
 * in a finally block so the flag cannot leak into later tests.
 */
package com.calladex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.TestBilling;
import com.bramerel.validation2.R;
import com.calladex.cloud.AppDriver;
import com.calladex.cloud.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Db;

@RunWith(RobolectricTestRunner.class)
public class SpaceMangeActivity2Test {
	static final Db db = TestBackend.SERVER.db;

	/**
	 * Reads the text of the TextView with this id under the given view.
	 */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	// Space per room, tickets turned into space, and a storage item bought only once paid
	@Test
	public void storage() {
		int me = AppDriver.signIn("storage@test.example", "Storage");
		// Two tickets to convert later; each adds Db.TICKET_KB to the user's availableKb.
		db.users.get(me).ticketCount = 2;
		Db.Room room = new Db.Room();
		room.idx = db.newIdx();
		room.owner = me;
		room.name = "Gyeongju";
		db.rooms.put(room.idx, room);
		Db.Photo photo = new Db.Photo();
		photo.idx = db.newIdx();
		photo.room = room.idx;
		photo.owner = me;
		// 3 * 1024 * 1024 = 3145728 bytes, which the room row shows as 3.00MB.
		photo.size = 3 * 1024 * 1024;
		db.photos.put(photo.idx, photo);

		Activity main = AppDriver.launch(NewMainActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the drawer's double-tap guard
		main.findViewById(R.id.ib_profile_setting).performClick();
		AppDriver.follow(3000).findViewById(R.id.ll_settings_my_cloud).performClick();
		Activity space = AppDriver.follow(3000);
		View screen = space.findViewById(android.R.id.content);
		LinearLayout items = space.findViewById(R.id.layout_store_items);
		LinearLayout rooms = space.findViewById(R.id.layout_room_spaces);
		// Store items and room rows are filled asynchronously, so both counts are awaited together
		// before any text is read.
		TestBackend.await(() -> items.getChildCount() == 3 && rooms.getChildCount() == 1);
		assertEquals(" 1.00 ", text(screen, R.id.tv_available_space));
		assertEquals("2", text(screen, R.id.tv_ticket_count));
		assertEquals("Gyeongju 3.00MB", text(rooms.getChildAt(0), R.id.tv_room_name) + " " + text(rooms.getChildAt(0), R.id.tv_space_size));
		assertEquals("1GB $ 1.99", text(items.getChildAt(0), R.id.tv_amount) + " " + text(items.getChildAt(0), R.id.tv_price));

		// tickets: the button's android:onClick, then yes
		View tickets = space.findViewById(R.id.tv_ticket_count);
		ViewGroup row = (ViewGroup) tickets.getParent();
		// The convert button is the view right after the ticket count in the same parent, so it is
		// found by position and clicked, and the dialog's positive button confirms.
		row.getChildAt(row.indexOfChild(tickets) + 1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestBackend.await(() -> text(screen, R.id.tv_ticket_count).equals("0"));
		// Both tickets are added on top of the free quota: FREE_QUOTA_KB + 2 * TICKET_KB.
		assertEquals(Db.FREE_QUOTA_KB + 2 * Db.TICKET_KB, db.users.get(me).availableKb);

		// the store answers unpaid: nothing is recorded
		long before = db.users.get(me).availableKb;
		items.getChildAt(0).performClick();
		// Idles so the toast posted from the store's answer is shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("결제를 진행할 수 없습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(before, db.users.get(me).availableKb);

		TestBilling.setPaid(true);
		try {
			items.getChildAt(0).performClick();
			// 1024 * 1024 KB is 1 GB, the amount of item 0.
			TestBackend.await(() -> db.users.get(me).availableKb == before + 1024 * 1024);
		} finally {
			TestBilling.setPaid(false);
		}
		// The shown space updates after the purchase is recorded.
		TestBackend.await(() -> text(screen, R.id.tv_available_space).equals(" 2.20 "));
	}
}
