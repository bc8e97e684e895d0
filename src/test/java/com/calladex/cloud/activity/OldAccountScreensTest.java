package com.calladex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.bramerel.validation2.R;
import com.calladex.cloud.AppDriver;
import com.calladex.cloud.TestBackend;
import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.Db;

/**
 * The older sign-in screens, each from its entry: the invite link into UnderGroundActivity, or
 * GlobalFunc.switchActivity's UnderGroundActivity with MoveTo.
 */
@RunWith(RobolectricTestRunner.class)
public class OldAccountScreensTest {
	static final Db db = TestBackend.SERVER.db;
	final Context ctx = RuntimeEnvironment.getApplication();
	// SplashActivity (a BaseActivity) installs a handler that ends the process on any uncaught exception.
	final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	/** What GlobalFunc.switchActivity(ctx, n) starts, and the screen it leads to. */
	Activity moveTo(int n) {
		AppDriver.launch(UnderGroundActivity.class, new Intent(ctx, UnderGroundActivity.class).putExtra("MoveTo", n));
		return AppDriver.follow(5000);
	}

	void logOut() {
		GlobalFunc.getGlobalInfo(ctx).setUserInfo(new UserInfo());
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps the button with this label (the layouts wire them by android:onClick). */
	static void click(Activity a, String label) {
		View button = find(a.findViewById(android.R.id.content), label);
		assertNotNull(label, button);
		button.performClick();
	}

	static View find(View v, String label) {
		if (v instanceof Button && label.equals(((Button) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), label);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Picks an item of the list dialog on screen. */
	static void choose(int item) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, item, item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Db.Room privateRoom(int owner) {
		synchronized (db) {
			Db.Room r = new Db.Room();
			r.idx = db.newIdx();
			r.owner = owner;
			r.name = "Family";
			r.type = "PRIVATE";
			db.rooms.put(r.idx, r);
			return r;
		}
	}

	/** Fills the profile form (name, sex, country, phone, introduction, a photo from the album cropped) and sends it. */
	void completeProfile(UpdateUserInfoActivity form, String name) throws Exception {
		type(form, R.id.edt_name, name);
		form.findViewById(R.id.tv_sex).performClick();
		choose(0);
		form.findViewById(R.id.tv_country_code).performClick();
		choose(0);
		type(form, R.id.edt_phone_code, "1012345678");
		type(form, R.id.edt_introduction, "hello");

		form.findViewById(R.id.iv_photo).performClick();
		choose(1);
		// the album and the crop screen answer as the system's would
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		File picked = new File(ctx.getCacheDir(), "picked.png");
		writePng(picked);
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
		writePng(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent());

		click(form, "등록");
		TestBackend.await(form::isFinishing);
	}

	static void writePng(File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	// A logged-out user opens the invite link: the login screen comes first, then the user joins the room and sees it.
	@Test
	public void inviteLinkJoinsTheRoomAfterLogin() {
		int owner = AppDriver.signIn("inviter@test.example", "Inviter");
		Db.Room room = privateRoom(owner);
		int guest = AppDriver.signIn("invited@test.example", "Invited");
		logOut();

		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("drmcamera://?user=" + owner + "&room=" + room.idx
				+ "&roomOwnerIndex=" + owner + "&room_type=PRIVATE"));
		assertEquals(UnderGroundActivity.class.getName(), ctx.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		AppDriver.launch(UnderGroundActivity.class, link.setClass(ctx, UnderGroundActivity.class));
		LoginActivity login = (LoginActivity) AppDriver.follow(5000);
		type(login, R.id.edt_email, "invited@test.example");
		type(login, R.id.edt_password, "secret1");
		click(login, "로그인");

		TestBackend.await(() -> db.inRoom(room, guest));
		assertTrue(AppDriver.follow(5000) instanceof PhotoRoomListActivity);
		Activity viewer = AppDriver.follow(5000);
		assertTrue(viewer instanceof PhotoRoomViewActivity);
		assertEquals(room.idx, viewer.getIntent().getIntExtra("RoomIdx", 0));
		assertTrue(!GlobalFunc.getGlobalInfo(ctx).isInvited());
	}

	// With auto-login on, the old splash signs the saved account in and opens the room list.
	@Test
	public void splashSignsInAutomatically() {
		int me = AppDriver.signIn("auto@test.example", "Auto");
		UserInfo saved = new UserInfo();
		saved.strEmail = "auto@test.example";
		saved.strPassword = "secret1";
		GlobalFunc.getGlobalInfo(ctx).setUserInfo(saved);

		assertTrue(moveTo(1) instanceof SplashActivity);
		assertTrue(AppDriver.follow(8000) instanceof PhotoRoomListActivity);
		assertEquals(me, GlobalFunc.getGlobalInfo(ctx).getUserInfo().nUserIdx);
	}

	// E-mail login on the old login screen opens the user's room list.
	@Test
	public void emailLoginOpensTheRoomList() {
		int me = AppDriver.signIn("old@test.example", "Old");
		logOut();

		LoginActivity login = (LoginActivity) moveTo(5);
		type(login, R.id.edt_email, "old@test.example");
		type(login, R.id.edt_password, "secret1");
		click(login, "로그인");

		assertTrue(AppDriver.follow(5000) instanceof PhotoRoomListActivity);
		assertEquals(me, GlobalFunc.getGlobalInfo(ctx).getUserInfo().nUserIdx);
	}

	// Sign-up: the terms, the provisional account, then the profile with a photo completes it.
	@Test
	public void signUpWithTermsAndProfilePhoto() throws Exception {
		logOut();
		click(moveTo(5), "회원가입");
		RegisterEmailActivity register = (RegisterEmailActivity) AppDriver.follow(5000);

		register.findViewById(R.id.tv_usage).performClick();
		UsagePolicyActivity terms = (UsagePolicyActivity) AppDriver.follow(5000);
		WebView page = terms.findViewById(R.id.wv_content);
		TestBackend.await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(db.usage));

		type(register, R.id.edt_email, "newbie@test.example");
		type(register, R.id.edt_password, "secret1");
		type(register, R.id.edt_confirm, "secret1");
		click(register, "가입하기");
		completeProfile((UpdateUserInfoActivity) AppDriver.follow(5000), "Newbie");

		Db.User u = db.user(GlobalFunc.getGlobalInfo(ctx).getUserInfo().nUserIdx);
		assertEquals("newbie@test.example", u.email);
		assertEquals("YES", u.status);
		assertEquals("Newbie", u.name);
		assertEquals("+821012345678", u.phone);
		assertTrue(db.files.containsKey("/www/upload/user_thumb/" + u.photo));
	}

	// A user whose profile is not complete taps his photo on the room list and fills in the profile.
	@Test
	public void incompleteUserEditsProfileFromTheList() throws Exception {
		int me = AppDriver.signIn("half@test.example", "");
		synchronized (db) {
			db.users.get(me).status = "NO";
		}
		AppDriver.run(l -> new com.calladex.cloud.net.GetUserProfileTask(ctx, me, l));

		Activity list = moveTo(2);
		list.findViewById(R.id.iv_user_photo).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		completeProfile((UpdateUserInfoActivity) AppDriver.follow(5000), "Half Done");

		assertEquals("YES", db.user(me).status);
		assertEquals("Half Done", db.user(me).name);
	}

	// Find password from the old login screen mails a new one and closes.
	@Test
	public void findPasswordMailsANewOne() throws Exception {
		int me = AppDriver.signIn("lost@test.example", "Lost");
		logOut();
		click(moveTo(5), "비밀번호 찾기");
		FindPwdActivity find = (FindPwdActivity) AppDriver.follow(5000);
		type(find, R.id.edt_email, "lost@test.example");
		click(find, "비밀번호 찾기");

		TestBackend.await(find::isFinishing);
		Db.Mail mail = db.outbox.get(db.outbox.size() - 1);
		assertEquals("lost@test.example", mail.to);
		assertEquals("임시 비밀번호: " + db.user(me).password, mail.text);
	}
}
