/*
 * Follows the app's start from StartUpActivity through NewSplashActivity to the feed (auto-login),
 * the gallery (no network) or the login chooser, then the login, sign-up, password reset and
 * language flows. Tests change shared state: db.versionName decides whether the splash offers an
 * update, the system property sns.account holds the id, e-mail and name an SNS button signs in
 * with, and the global UserInfo decides who counts as signed in. Resetting that UserInfo right
 * after AppDriver.signIn leaves the account in the db but sends the splash to the chooser.
 * tearDown puts the property and version back so no test sees another's settings.
 */
package com.calladex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerel.helper.PrefManager;
import com.bramerel.validation2.R;
import com.calladex.cloud.AppDriver;
import com.calladex.cloud.TestBackend;
import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.UserInfo;
import com.calladex.cloud.net.NewGetUserProfileTask;
import com.calladex.cloud.net.NewLoginUserTask;
import com.calladex.cloud.net.NewRegisterUserTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Db;

/** The start of the app, signing in and up, the password reset and the language choice. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {
	static final Db db = TestBackend.SERVER.db;
	final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Clears the SNS account and sets versionName back from the 9.9 some tests use to 1.0, so
	 * later splashes start from that version.
	 */
	@After
	public void tearDown() {
		System.clearProperty("sns.account");
		db.versionName = "1.0";
	}

	/** StartUpActivity, the user granting the location permission, the splash: returns the screen the splash opens. */
	Activity start() {
		// The splash is kept in a field so tests can check it after it has moved on.
		splash = splash();
		return AppDriver.follow(5000);
	}

	NewSplashActivity splash;

	/**
	 * Granting both location permissions first plays the user's answer to the location prompt, so
	 * the start reaches the splash.
	 */
	static NewSplashActivity splash() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		AppDriver.launch(StartUpActivity.class);
		return (NewSplashActivity) AppDriver.follow(5000);
	}

	UserInfo me() {
		return GlobalFunc.getGlobalInfo(ctx).getUserInfo();
	}

	static void type(View field, String text) {
		// Accepts either a plain EditText or a compound field such as cet_login_email, whose inner
		// EditText has the id et_custom_edit_text.
		EditText et = field instanceof EditText ? (EditText) field : (EditText) field.findViewById(R.id.et_custom_edit_text);
		et.setText(text);
	}

	/** The splash's update prompt, once it shows. */
	static AlertDialog updatePrompt() throws InterruptedException {
		// Polls at most 100 rounds, each idling 100 ms of looper time and sleeping 20 ms of real
		// time so background requests can answer, then asserts that the latest dialog is the
		// update prompt.
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("최신 버전이 출시 되었습니다! 업데이트 하시겠습니까?", shadowOf(dlg).getMessage().toString());
		return dlg;
	}

	// The stored account logs in again, the feed opens, and the update prompt leads to the store link.
	@Test
	public void splashAutoLoginOpensFeedAndOffersUpdate() throws Exception {
		int idx = AppDriver.signIn("auto@test.example", "Auto");
		// A version above the app's own makes the splash show the update prompt.
		db.versionName = "9.9";

		assertTrue(start() instanceof NewMainActivity);
		assertTrue(splash.isFinishing());
		int line = (int) splash.getResources().getDimension(R.dimen.splash_line_height);
		// The splash line's height is the dimension rounded down to a multiple of 20, e.g. 135
		// becomes 120.
		assertEquals(line - line % 20, splash.findViewById(R.id.ll_new_splash_line).getLayoutParams().height);
		assertEquals(idx, me().nUserIdx);
		assertEquals("auto@test.example", me().strEmail);

		updatePrompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button opens db.versionLink with ACTION_VIEW.
		Intent link = AppDriver.nextStarted(2000);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(db.versionLink, link.getDataString());
	}

	// "No" on the update prompt continues into the app only once.
	@Test
	public void declinedUpdateOpensNoSecondScreen() throws Exception {
		AppDriver.signIn("decline@test.example", "Decline");
		db.versionName = "9.9";

		assertTrue(start() instanceof NewMainActivity);
		updatePrompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Declining starts nothing more, since the feed was already opened by the start.
		assertNull(AppDriver.nextStarted(1500));
	}

	// The splash's location updates end when the splash is gone.
	@Test
	public void splashStopsLocationUpdatesWhenGone() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// setup runs the splash through create to resume, which registers location listeners;
		// destroy must leave none.
		ActivityController<NewSplashActivity> c = Robolectric.buildActivity(NewSplashActivity.class).setup();
		LocationManager manager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());
		c.pause().stop().destroy();
		assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
		// Lets pending requests answer here rather than during the next test.
		TestBackend.settle();
	}

	// An account signed in through an SNS logs in again with its SNS id, and gets its countries' flags.
	@Test
	public void splashAutoLoginWithSnsId() throws Exception {
		// Registers, logs in and loads the profile of a naver account through the app's own tasks,
		// which stores it as the signed-in user as an earlier SNS sign-in would.
		AppDriver.run(l -> new NewRegisterUserTask(ctx, "Naver Auto", "", "", "", "", "naver", "nv-77", "nv77@test.example", false, l));
		int idx = AppDriver.run(l -> new NewLoginUserTask(ctx, "naver", "nv-77", "", false, l)).getInt("UserIdx");
		AppDriver.run(l -> new NewGetUserProfileTask(ctx, "" + idx, "naver", "nv-77", l));
		Db.Room room = new Db.Room();
		room.idx = db.newIdx();
		room.owner = idx;
		// One room with the country code KR gives the user one toured country, whose flag is
		// db.flagUrl of KR.
		room.nara.add("KR");
		db.rooms.put(room.idx, room);

		assertTrue(start() instanceof NewMainActivity);
		assertEquals(idx, me().nUserIdx);
		assertEquals("naver", me().strSns);
		assertEquals("nv-77", me().strSns_Id);
		assertEquals(1, me().getArrTourNara().size());
		assertEquals(db.flagUrl("KR"), me().getArrTourNara().get(0).getNaraFlag());
	}

	// The auto-login start loads the profile: the drawer shows the name, space is free, "write" opens room creation.
	@Test
	public void splashAutoLoginLoadsProfile() throws Exception {
		int idx = AppDriver.signIn("profile@test.example", "Profile");
		db.user(idx).phone = "01012345678";

		Activity main = start();
		assertEquals("Profile", ((TextView) main.findViewById(R.id.tv_profile_user_name)).getText().toString());
		assertTrue(me().lAvailableSize > 0);
		// A second of looper time before clicking the drawer row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		main.findViewById(R.id.ll_navigation_drawer_gallery).performClick();
		AppDriver.follow(3000).findViewById(R.id.fl_custom_bottom_write).performClick();
		assertEquals(StoryRoomCreateActivity.class.getName(), AppDriver.nextStarted(2000).getComponent().getClassName());
	}

	// With auto-login on but no network, the splash opens the phone gallery.
	@Test
	public void offlineAutoLoginOpensGallery() throws Exception {
		AppDriver.signIn("offline@test.example", "Offline");
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both mobile and Wi-Fi report DISCONNECTED.
		for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false,
					NetworkInfo.State.DISCONNECTED));

		splash();
		assertEquals(GalleryActivity.class.getName(), AppDriver.nextStarted(2000).getComponent().getClassName());
	}

	// On a phone without mobile data, with Wi-Fi off, auto-login opens the phone gallery too.
	@Test
	public void offlineWifiOnlyPhoneOpensGallery() throws Exception {
		AppDriver.signIn("wifi@test.example", "Wifi");
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null mobile info models a phone with no mobile network at all, while Wi-Fi is
		// disconnected.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));

		splash();
		assertEquals(GalleryActivity.class.getName(), AppDriver.nextStarted(2000).getComponent().getClassName());
	}

	// With nobody signed in, each SNS signs in a new account (registered first), loads its profile, opens the feed.
	@Test
	public void snsSignInRegistersAndOpensFeed() throws Exception {
		// Columns: the SNS name, the sns.account value as id, e-mail and name, then the expected
		// stored snsId, snsEmail and user name; the facebook and kakao rows expect an empty
		// snsEmail.
		String[][] cases = {
				{"naver", "nv-1,nv@test.example,Naver User", "nv-1", "nv@test.example", "Naver User"},
				{"facebook", "fb-1,fb@test.example,Fb User", "fb-1", "", "Fb User"},
				{"kakao", "1234,,Kakao User", "1234", "", "Kakao User"}};
		// In the same order as the rows of cases.
		int[] buttons = {R.id.ll_login_select_naver, R.id.ll_login_select_facebook, R.id.ll_login_select_Kakaotalk};
		Activity chooser = start();
		int naverIdx = 0;
		for (int i = 0; i < cases.length; i++) {
			// The first round uses the chooser the start opened; later rounds launch a new one
			// because each sign-in finishes it.
			if (i > 0)
				chooser = AppDriver.launch(NewLoginSelectActivity.class);
			assertTrue(chooser instanceof NewLoginSelectActivity);
			System.setProperty("sns.account", cases[i][1]);
			chooser.findViewById(buttons[i]).performClick();
			assertTrue(cases[i][0], AppDriver.follow(5000) instanceof NewMainActivity);
			assertTrue(chooser.isFinishing());

			Db.User u = db.user(me().nUserIdx);
			assertEquals(cases[i][0], u.sns);
			assertEquals(cases[i][2], u.snsId);
			assertEquals(cases[i][3], u.snsEmail);
			assertEquals(cases[i][4], me().strName);
			assertEquals(cases[i][0], me().strSns);
			assertEquals(cases[i][2], me().strSns_Id);
			if (i == 0)
				naverIdx = me().nUserIdx;
		}

		// A known account logs in without registering again.
		int users = db.users.size();
		System.setProperty("sns.account", cases[0][1]);
		AppDriver.launch(NewLoginSelectActivity.class).findViewById(R.id.ll_login_select_naver).performClick();
		assertTrue(AppDriver.follow(5000) instanceof NewMainActivity);
		assertEquals(naverIdx, me().nUserIdx);
		assertEquals(users, db.users.size());
	}

	@Test
	public void guestBrowses() {
		Activity chooser = start();
		chooser.findViewById(R.id.ll_login_select_no_member_login).performClick();
		assertTrue(AppDriver.follow(5000) instanceof NewMainActivity);
		assertTrue(chooser.isFinishing());
		// A guest reaches the feed without being logged in.
		assertFalse(GlobalFunc.getGlobalInfo(ctx).isLogined());
	}

	// From the login screen, then from the drawer's form.
	@Test
	public void emailLoginFromLoginScreenAndDrawer() {
		int idx = AppDriver.signIn("mail@test.example", "Mail");
		// Forgets the signed-in user while the account stays in the db, so the start shows the
		// chooser.
		GlobalFunc.getGlobalInfo(ctx).setUserInfo(new UserInfo());
		start().findViewById(R.id.ll_login_select_login).performClick();
		NewLoginActivity login = (NewLoginActivity) AppDriver.follow(5000);
		type(login.findViewById(R.id.cet_login_email), "mail@test.example");
		type(login.findViewById(R.id.cet_login_pw), "secret1");
		login.findViewById(R.id.btn_login_confirm).performClick();
		Activity main = AppDriver.follow(5000);
		assertTrue(main instanceof NewMainActivity);
		// The feed is started with FLAG_ACTIVITY_CLEAR_TOP.
		assertTrue((main.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(login.isFinishing());
		assertEquals(idx, me().nUserIdx);
		assertEquals("Mail", me().strName);

		// Second part: with nobody signed in, the feed's drawer shows its own login form, and a
		// successful login swaps view_login for view_profile.
		GlobalFunc.getGlobalInfo(ctx).setUserInfo(new UserInfo());
		main = AppDriver.launch(NewMainActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		type(main.findViewById(R.id.et_login_email), "mail@test.example");
		type(main.findViewById(R.id.et_login_pw), "secret1");
		main.findViewById(R.id.btn_login_confirm).performClick();
		View profile = main.findViewById(R.id.view_profile);
		TestBackend.await(() -> profile.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.findViewById(R.id.view_login).getVisibility());
		assertEquals("Mail", ((TextView) main.findViewById(R.id.tv_profile_user_name)).getText().toString());
		assertEquals(idx, me().nUserIdx);
	}

	// An empty field is caught before any request; a wrong password shows the server's message and stays logged out.
	@Test
	public void emailLoginErrors() {
		AppDriver.signIn("wrong@test.example", "Wrong");
		GlobalFunc.getGlobalInfo(ctx).setUserInfo(new UserInfo());
		NewLoginActivity login = AppDriver.launch(NewLoginActivity.class);
		// Submitting with no e-mail is rejected with a toast before any request is sent.
		login.findViewById(R.id.btn_login_confirm).performClick();
		assertEquals("이메일을 입력해 주세요.", ShadowToast.getTextOfLatestToast());

		type(login.findViewById(R.id.cet_login_email), "wrong@test.example");
		type(login.findViewById(R.id.cet_login_pw), "nope123");
		login.findViewById(R.id.btn_login_confirm).performClick();
		// The wrong password's message comes from the server, so it is awaited; afterwards no
		// screen opens and nobody is logged in.
		TestBackend.await(() -> "비밀번호가 일치하지 않습니다.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(AppDriver.nextStarted(500));
		assertFalse(GlobalFunc.getGlobalInfo(ctx).isLogined());
	}

	// The terms show, the account is registered and logged in, the profile editor opens; back leads to the feed.
	@Test
	public void signUpOpensProfileEditor() throws Exception {
		start().findViewById(R.id.ll_login_select_login).performClick();
		AppDriver.follow(5000).findViewById(R.id.btn_login_sign_up).performClick();
		SignUpActivity up = (SignUpActivity) AppDriver.follow(5000);
		TextView terms = up.findViewById(R.id.et_sign_up_terms_service);
		// The terms text arrives asynchronously.
		TestBackend.await(() -> terms.getText().length() > 0);
		assertTrue(terms.getText().toString().contains("서비스를 이용하시면"));

		type(up.findViewById(R.id.cet_sign_up_email), "new@test.example");
		type(up.findViewById(R.id.cet_sign_up_pw), "secret9");
		type(up.findViewById(R.id.cet_sign_up_pw_re), "secret9");
		up.findViewById(R.id.btn_sign_up_confirm).performClick();
		Activity editor = AppDriver.follow(5000);
		assertTrue(editor instanceof SettingsActivity);
		assertEquals(22, editor.getIntent().getIntExtra("MODE", 0));
		// The password is stored as typed, and the new account is the one signed in.
		assertEquals("secret9", db.user(me().nUserIdx).password);
		assertEquals("new@test.example", me().strEmail);

		// Back from the profile editor leads to the feed.
		editor.findViewById(R.id.ib_toolbar_back).performClick();
		assertTrue(AppDriver.follow(5000) instanceof NewMainActivity);
	}

	// A taken e-mail: the server's refusal shows, and no login follows, even with that account's password.
	@Test
	public void signUpWithATakenEmailStops() throws Exception {
		AppDriver.signIn("taken@test.example", "Taken");
		GlobalFunc.getGlobalInfo(ctx).setUserInfo(new UserInfo());
		start().findViewById(R.id.ll_login_select_login).performClick();
		AppDriver.follow(5000).findViewById(R.id.btn_login_sign_up).performClick();
		SignUpActivity up = (SignUpActivity) AppDriver.follow(5000);
		type(up.findViewById(R.id.cet_sign_up_email), "taken@test.example");
		type(up.findViewById(R.id.cet_sign_up_pw), "secret1");
		type(up.findViewById(R.id.cet_sign_up_pw_re), "secret1");
		up.findViewById(R.id.btn_sign_up_confirm).performClick();
		TestBackend.await(() -> "이미 가입된 이메일입니다.".equals(ShadowToast.getTextOfLatestToast()));
		// Lets the refused request and anything after it finish before checking that no screen was
		// started.
		TestBackend.settle();
		assertNull(AppDriver.nextStarted(500));
		assertFalse(GlobalFunc.getGlobalInfo(ctx).isLogined());
	}

	// The drawer's form sends a reset for the typed e-mail; the dialog closes on the answer.
	@Test
	public void findPasswordFromDrawer() {
		AppDriver.signIn("lost@test.example", "Lost");
		GlobalFunc.getGlobalInfo(ctx).setUserInfo(new UserInfo());
		// Entering as a guest brings the drawer's login form with its find-password button.
		start().findViewById(R.id.ll_login_select_no_member_login).performClick();
		Activity main = AppDriver.follow(5000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		main.findViewById(R.id.btn_login_find_a_pw).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue(dlg.isShowing());
		type(dlg.findViewById(R.id.et_input_find_password_email), "lost@test.example");
		dlg.findViewById(R.id.ib_input_find_password_send).performClick();
		TestBackend.await(() -> !dlg.isShowing());
		// The reset mail is the last one in the outbox.
		Db.Mail mail = db.outbox.get(db.outbox.size() - 1);
		assertEquals("lost@test.example", mail.to);
		assertEquals("임시 비밀번호를 이메일로 보냈습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chooseLanguage() {
		Activity chooser = start();
		View panel = chooser.findViewById(R.id.ll_login_select_language);
		// The arrow toggles the language panel: the first click shows it, the second hides it.
		chooser.findViewById(R.id.ll_login_select_language_arrow).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		chooser.findViewById(R.id.ll_login_select_jp).performClick();
		// The choice is saved under LANGUAGE as ja and shown in both label views.
		assertEquals("ja", PrefManager.readPrefString(ctx, "LANGUAGE"));
		assertEquals("Japanese", ((TextView) chooser.findViewById(R.id.tv_login_select_lang_name_01)).getText().toString());
		assertEquals("日本語", ((TextView) chooser.findViewById(R.id.tv_login_select_lang_name_02)).getText().toString());
		chooser.findViewById(R.id.ll_login_select_language_arrow).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}

	// The chosen language reaches the texts (the translate stand-in marks each with it); Korean leaves them.
	@Test
	public void chosenLanguageTranslatesTexts() {
		// A public room with one photo to be read later, on the feed and in the story room.
		int room = StoryRoomTest.room(FeedJobsTest.user("여행자").idx, "바다 이야기", 1);
		Activity chooser = start();
		chooser.findViewById(R.id.ll_login_select_language_arrow).performClick();
		chooser.findViewById(R.id.ll_login_select_en).performClick();
		chooser.findViewById(R.id.ll_login_select_no_member_login).performClick();
		ListView feed = AppDriver.follow(5000).findViewById(R.id.listview_story);
		// Waits for the feed's header and settles the remaining requests before reading row 0.
		TestBackend.await(() -> feed.getHeaderViewsCount() == 1);
		TestBackend.settle();
		View row = FeedJobsTest.row(feed, 0);
		// With English chosen, the title, user name and intro each come back prefixed with [en].
		assertEquals("[en] 추천 스토리|[en] 여행자|[en] 바다 이야기", ((TextView) row.findViewById(R.id.tv_new_main_title)).getText()
				+ "|" + ((TextView) row.findViewById(R.id.tv_new_main_user_name)).getText()
				+ "|" + ((TextView) row.findViewById(R.id.tv_new_main_user_intro)).getText());

		// Signing in makes the settings screen reachable from the drawer's profile button.
		AppDriver.signIn("language@test.example", "Language");
		SettingsActivity settings = (SettingsActivity) SettingsActivityTest.fromDrawer(R.id.ib_profile_setting);
		// Spanish first, then Korean; Korean texts are expected unmarked.
		for (int lang : new int[] { R.id.ll_language_es, R.id.ll_language_kr }) {
			TestBackend.settle();
			settings.findViewById(R.id.ll_settings_language).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			settings.findViewById(lang).performClick();
			// The done button applies the chosen language.
			settings.mIb_Done.performClick();
			StoryRoomActivity story = StoryRoomTest.open(room);
			TestBackend.settle();
			// The expected prefix: [es] after choosing Spanish, nothing after choosing Korean.
			String mark = lang == R.id.ll_language_es ? "[es] " : "";
			assertEquals(mark + "설정|" + mark + "프로필|" + mark + "바다 이야기", SettingsActivityTest.text(settings, R.id.tv_toolbar_title)
					+ "|" + SettingsActivityTest.text(settings, R.id.tv_settings_profile) + "|" + StoryRoomTest.text(story, R.id.tv_story_room_title));
		}
	}
}
