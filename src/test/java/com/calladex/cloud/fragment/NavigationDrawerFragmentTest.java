/*
 * Checks two navigation-drawer actions on the main screen. Logout, confirmed in a dialog, clears
 * the user's push id on the backend, the logged-in flag and the auto-login preference. It also
 * swaps the drawer's profile view for its login view. The how-to-use entry sends an implicit view
 * intent out of the app instead of opening one of its screens. main() launches the screen and
 * moves the looper clock on by a second before any tap is made.
 */
package com.calladex.cloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bramerel.helper.PrefManager;
import com.bramerel.validation2.R;
import com.calladex.cloud.AppDriver;
import com.calladex.cloud.TestBackend;
import com.calladex.cloud.activity.NewMainActivity;
import com.calladex.cloud.common.GlobalFunc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import backend.Db;

/** Drawer jobs on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerFragmentTest {
	static final Db db = TestBackend.SERVER.db;

	static Activity main() {
		Activity main = AppDriver.launch(NewMainActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the drawer's double-tap guard
		return main;
	}

	@Test
	public void logout() {
		int me = AppDriver.signIn("logout@test.example", "Logout");
		// A non-empty push id is set first so the await below can see logout clear it.
		db.users.get(me).pushId = "push-id-of-this-phone";
		Activity main = main();
		main.findViewById(R.id.btn_navigation_drawer_logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits on backend state, so the local checks below run only after the logout request has
		// completed.
		TestBackend.await(() -> db.users.get(me).pushId.isEmpty());

		assertFalse(GlobalFunc.getGlobalInfo(main).isLogined());
		assertFalse(PrefManager.readAutoLogin(main));
		assertEquals(View.VISIBLE, main.findViewById(R.id.view_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.view_profile).getVisibility());
	}

	@Test
	public void supportLinkLeavesTheApp() {
		main().findViewById(R.id.ll_navigation_drawer_how_to_use).performClick();
		Intent intent = AppDriver.nextStarted(1000);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://pf.kakao.com/_channel", intent.getDataString());
		// With no component, only an action and a data URI, the system chooses which app views the
		// link.
		assertNull(intent.getComponent());
	}
}
