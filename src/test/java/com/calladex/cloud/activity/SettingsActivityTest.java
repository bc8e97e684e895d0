/*
 * Drives the settings screen end to end under Robolectric. Each test signs a user in through
 * AppDriver, opens the main screen and taps a drawer entry to reach SettingsActivity. It then
 * works that screen's fields, dialogs and Done button, and checks the result in the backend's
 * in-memory database, in toasts or in stored preferences. The screen's requests finish off the
 * test thread, so most checks poll with TestBackend.await. Views that a click or a dialog brings
 * up are only looked up after the main looper has been idled.
 */
package com.calladex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bramerel.helper.PrefManager;
import com.bramerel.validation2.R;
import com.calladex.cloud.AppDriver;
import com.calladex.cloud.TestBackend;
import com.calladex.cloud.common.GlobalFunc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

import backend.Db;

/** Settings and account jobs, from the drawer of the signed-in user's main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	/**
	 * The database behind TestBackend's server; reading it directly shows what the screen's
	 * requests changed, without sending a request of its own.
	 */
	static final Db db = TestBackend.SERVER.db;

	/** Opens the main screen and taps the drawer's view with this id; returns the screen it starts. */
	static Activity fromDrawer(int id) {
		Activity main = AppDriver.launch(NewMainActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the drawer's double-tap guard
		main.findViewById(id).performClick();
		// follow(3000) returns the activity that the click started. Callers cast it to the screen
		// they expect, so a wrong drawer id fails with a ClassCastException.
		return AppDriver.follow(3000);
	}

	/**
	 * Fails with a ClassCastException if the id is not a TextView, and with a NullPointerException
	 * if the view is not in the current layout.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void editProfile() throws Exception {
		// signIn returns the user's key in db.users, which every later database check uses.
		int me = AppDriver.signIn("profile@test.example", "Profile");
		SettingsActivity settings = (SettingsActivity) fromDrawer(R.id.ib_profile_go_profile);
		((EditText) settings.findViewById(R.id.et_new_profile_user_name)).setText("Traveller");
		((EditText) settings.findViewById(R.id.et_new_profile_user_introduce)).setText("Seas and hills");

		// The phone row opens its own dialog with a country-code picker, a number field and a
		// confirm button.
		settings.findViewById(R.id.ll_new_profile_phone_num).performClick();
		Dialog phone = ShadowDialog.getLatestDialog();
		phone.findViewById(R.id.ll_phone_number_country_code).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // +82
		((EditText) phone.findViewById(R.id.et_phone_number)).setText("1012345678");
		phone.findViewById(R.id.btn_phone_number_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The screen joins code and number with a space. The user record keeps them apart, as
		// globalPhone 82 and userPhone, which the final assertion checks.
		assertEquals("+82 1012345678", text(settings, R.id.tv_new_profile_phone_num));

		// thumbnail: gallery, then the system's crop writes the picture to the file the app named
		settings.findViewById(R.id.ib_new_profile_thumbnail_upload).performClick();
		// Item 1 of the picture-source dialog is the gallery; the started pick intent is captured
		// so a result can be returned to it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(settings).getNextStartedActivity();
		// Returning a content URI as the pick result makes the screen start the crop step next.
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(settings).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// Writes a PNG the backend already holds into the file named by EXTRA_OUTPUT, so the
		// screen finds a real picture there when the crop result arrives.
		try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			out.write(db.files.get("/www/upload/intro/intro.png"));
		}
		shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// The upload is asynchronous; once photo is non-empty, the file name it holds must exist
		// under user_thumb on the server.
		TestBackend.await(() -> !db.users.get(me).photo.isEmpty());
		assertTrue(db.files.containsKey("/www/upload/user_thumb/" + db.users.get(me).photo));

		// Done sends the profile, finishes the screen and starts NewMainActivity, which the last
		// assertion checks.
		settings.mIb_Done.performClick();
		TestBackend.await(settings::isFinishing);
		Db.User user = db.users.get(me);
		// The four fields are joined with "|" so that one assertion reports all of them at once.
		assertEquals("Traveller|Seas and hills|82|1012345678",
				user.name + "|" + user.intro + "|" + user.globalPhone + "|" + user.userPhone);
		assertEquals(NewMainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	// The current password is checked before anything is sent
	@Test
	public void changePassword() {
		int me = AppDriver.signIn("password@test.example", "Password");
		SettingsActivity settings = (SettingsActivity) fromDrawer(R.id.ib_profile_setting);
		// The change-password row swaps in the password panel; idling lets it appear before its
		// fields are looked up.
		settings.findViewById(R.id.ll_settings_change_pw).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) settings.findViewById(R.id.et_change_pw_current)).setText("wrong12");
		((EditText) settings.findViewById(R.id.et_change_pw)).setText("newpass1");
		((EditText) settings.findViewById(R.id.et_change_pw_re)).setText("newpass1");
		settings.mIb_Done.performClick();
		// A wrong current password is rejected on the device with a toast, and the stored password
		// is unchanged.
		assertEquals("현재 비밀번호와 일치하지 않습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("secret1", db.users.get(me).password);

		((EditText) settings.findViewById(R.id.et_change_pw_current)).setText("secret1");
		settings.mIb_Done.performClick();
		// With the right current password the change goes to the backend, so the test polls for
		// the success toast before reading the database.
		TestBackend.await(() -> "비밀번호가 변경되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("newpass1", db.users.get(me).password);
		assertTrue(settings.findViewById(R.id.ll_settings_change_pw).isShown()); // back on the settings list
	}

	@Test
	public void withdraw() {
		int me = AppDriver.signIn("withdraw@test.example", "Withdraw");
		SettingsActivity settings = (SettingsActivity) fromDrawer(R.id.ib_profile_go_profile);
		settings.findViewById(R.id.btn_new_profile_user_with_draw).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button confirms the withdrawal.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A new alert dialog replacing confirm shows that the server's answer has arrived.
		TestBackend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
		assertFalse(db.users.containsKey(me));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // "회원탈퇴가 ..."
		Intent next = AppDriver.nextStarted(1000);
		AppDriver.nextStarted(1000); // a second for the request that clears the push id

		assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
		// After withdrawal the app is signed out, and auto-login is turned off so the next start
		// does not sign the deleted account in.
		assertFalse(GlobalFunc.getGlobalInfo(settings).isLogined());
		assertFalse(PrefManager.readAutoLogin(settings));
		assertNull(ShadowToast.getTextOfLatestToast()); // clearing the push id of the gone account is no error
	}

	@Test
	public void settings() {
		int me = AppDriver.signIn("settings@test.example", "Settings");
		SettingsActivity settings = (SettingsActivity) fromDrawer(R.id.ib_profile_setting);
		// The market version is fetched from the backend and shown with a leading space, so the
		// test waits until it matches db.versionName.
		TestBackend.await(() -> text(settings, R.id.tv_settings_market_version).equals(" " + db.versionName));
		assertEquals(" 1.0", text(settings, R.id.tv_settings_current_version));
		// The used size is shown with two decimals and an MB suffix.
		assertEquals("0.00MB", text(settings, R.id.tv_settings_used_size));

		View push = settings.findViewById(R.id.ib_settings_notification_allow);
		// The notification toggle starts selected. Tapping it sends "OFF" to the server and then
		// deselects it.
		assertTrue(push.isSelected());
		push.performClick();
		TestBackend.await(() -> db.users.get(me).pushSetting.equals("OFF"));
		assertFalse(push.isSelected());

		settings.findViewById(R.id.ll_settings_slide_show).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The third speed row stores 10000 as SLIDE_SHOW_SPEED and its zero-based position 2 as
		// SLIDE_SHOW_SPEED_POS.
		settings.findViewById(R.id.ll_slide_show_speed_3).performClick();
		settings.mIb_Done.performClick();
		assertEquals(10000, PrefManager.readPrefInt(settings, "SLIDE_SHOW_SPEED"));
		assertEquals(2, PrefManager.readPrefInt(settings, "SLIDE_SHOW_SPEED_POS"));

		// Idling lets the settings list return after Done before the language row is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		settings.findViewById(R.id.ll_settings_language).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		settings.findViewById(R.id.ll_language_en).performClick();
		settings.mIb_Done.performClick();
		assertEquals("en", PrefManager.readPrefString(settings, "LANGUAGE"));
	}
}
