/*
 * Signs in through the app's own tasks and drives My Page. It changes the password through the
 * settings dialog and confirms the new one on the server. It then logs out and checks that the app
 * ends on the camera home screen. A second account edits its name and withdraws, and the scenario
 * waits until the server's records show each step.
 */
package com.calladex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calladex.cloud.AppDriver;
import com.calladex.cloud.TestBackend;
import com.bramerel.validation2.HomeActivity;
import com.bramerel.validation2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Db;

/** The old My Page (settings with the password dialog, logout, profile edit, withdraw). */
@RunWith(RobolectricTestRunner.class)
public class MyPageActivityTest {
	static final Db db = TestBackend.SERVER.db;

	@Test
	public void passwordLogoutProfileAndWithdraw() throws Exception {
		int me = AppDriver.signIn("mypage@test.example", "Mina");
		MyPageActivity page = AppDriver.launch(MyPageActivity.class);
		// The name field is filled only after the profile request answers.
		TestBackend.await(() -> "Mina".equals(((TextView) page.findViewById(R.id.edt_name)).getText().toString()));

		// settings: the password dialog changes the password on the server
		page.findViewById(R.id.btn_setting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		page.findViewById(R.id.layout_password).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.et_change_pw_current)).setText("secret1");
		((EditText) dlg.findViewById(R.id.et_change_pw)).setText("secret9");
		((EditText) dlg.findViewById(R.id.et_change_pw_re)).setText("secret9");
		// The dialog's confirm button is found by its label text.
		AppDriver.withText(dlg.getWindow().getDecorView(), "비밀번호 변경").performClick();
		// The dialog closes once the server has accepted the change.
		TestBackend.await(() -> !dlg.isShowing());
		assertEquals("secret9", db.user(me).password);

		// logout: confirmed, the user is gone and the camera home opens
		page.findViewById(R.id.layout_logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(page.globalInfo.isLogined());
		// follow launches the screen logout starts; only if that is UnderGroundActivity is the
		// next started screen compared with HomeActivity, and otherwise null is compared, which
		// fails.
		assertEquals(HomeActivity.class.getName(), AppDriver.follow(5000) instanceof UnderGroundActivity
				? AppDriver.nextStarted(5000).getComponent().getClassName() : null);

		// withdraw from the profile tab: confirmed, the account is gone on the server
		int other = AppDriver.signIn("withdraw@test.example", "Wendy");
		MyPageActivity page2 = AppDriver.launch(MyPageActivity.class);
		TestBackend.await(() -> "Wendy".equals(page2.getTextOfView(R.id.edt_name)));
		((EditText) page2.findViewById(R.id.edt_name)).setText("Wendy Kim");
		page2.findViewById(R.id.btn_modify_info).performClick();
		// Saving the profile sends the edited name to the server.
		TestBackend.await(() -> db.users.get(other).name.equals("Wendy Kim"));
		page2.findViewById(R.id.btn_withdraw).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the withdrawal removes the account from the server's users.
		TestBackend.await(() -> !db.users.containsKey(other));
	}
}
