/*
 * Opens the side menu from the top-bar button of the my-page screen and checks that its logout
 * entry is visible. The friends, tickets and help entries must each start their own screen. A
 * second press of the same top-bar button must hide the menu. The started intents are checked one
 * per click, so the checks rely on nextStarted returning them in the order the clicks made them.
 */
package com.calladex.cloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.calladex.cloud.AppDriver;
import com.calladex.cloud.activity.FriendListActivity;
import com.calladex.cloud.activity.MyPageActivity;
import com.calladex.cloud.activity.TicketManageActivity;
import com.bramerel.validation2.HelpActivity;
import com.bramerel.validation2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The old side menu, opened from the top bar of an old screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuListFragmentTest {
	@Test
	public void menuOpensTheOldScreens() {
		AppDriver.signIn("menu@test.example", "Mona");
		MyPageActivity page = AppDriver.launch(MyPageActivity.class);
		page.findViewById(R.id.btn_main_menu).performClick();
		// The menu is shown through posted work, so the main looper runs it before any view is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		View menu = page.findViewById(R.id.layout_slide_menu);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_slide_logout).getVisibility());

		menu.findViewById(R.id.btn_slide_friends).performClick();
		assertEquals(FriendListActivity.class.getName(), AppDriver.nextStarted(5000).getComponent().getClassName());
		menu.findViewById(R.id.btn_slide_tickets).performClick();
		assertEquals(TicketManageActivity.class.getName(), AppDriver.nextStarted(5000).getComponent().getClassName());
		menu.findViewById(R.id.btn_slide_help).performClick();
		assertEquals(HelpActivity.class.getName(), AppDriver.nextStarted(5000).getComponent().getClassName());

		page.findViewById(R.id.btn_main_menu).performClick();
		// The top-bar button toggles: a second press leaves the slide menu GONE.
		assertEquals(View.GONE, menu.getVisibility());
	}
}
