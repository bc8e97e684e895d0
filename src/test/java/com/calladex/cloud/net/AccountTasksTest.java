/*
 * Runs the account tasks (register, log in, fetch profile, change password, find password) against
 * an in-process test backend under Robolectric. AppDriver.run drives each task to its result, and
 * the tests read a null result as a refused request. Each outcome is checked against three places:
 * the backend's database, its mail outbox, and the latest toast shown. Each test registers its own
 * email address, because the tests share one backend.
 */
package com.calladex.cloud.net;

import static com.calladex.cloud.AppDriver.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.calladex.cloud.TestBackend;
import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Db;

@RunWith(RobolectricTestRunner.class)
public class AccountTasksTest {
	/**
	 * Static and shared by every test, so accounts made in one test stay visible to the others.
	 */
	static final Db db = TestBackend.SERVER.db;
	final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void registerThenDuplicateIsRefused() throws Exception {
		JSONObject first = run(l -> new NewRegisterUserTask(ctx, "reg@test.example", "secret1", "Reg", "", "", "", "", l));
		assertNotNull(first);
		// The stored password must match the one sent at registration.
		assertEquals("secret1", db.user(first.getInt("UserIdx")).password);

		// The same email with a different password is refused, and the refusal reaches the user
		// only as a toast.
		assertNull(run(l -> new NewRegisterUserTask(ctx, "reg@test.example", "other12", "Reg", "", "", "", "", l)));
		assertEquals("이미 가입된 이메일입니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginProfileAndPasswordChange() throws Exception {
		run(l -> new NewRegisterUserTask(ctx, "login@test.example", "secret1", "Login", "", "", "", "", l));
		assertNull(run(l -> new NewLoginUserTask(ctx, "login@test.example", "wrong12", false, l)));
		assertEquals("비밀번호가 일치하지 않습니다.", ShadowToast.getTextOfLatestToast());

		JSONObject login = run(l -> new NewLoginUserTask(ctx, "login@test.example", "secret1", false, l));
		// Logging in fills the global user info, which later tasks here read instead of taking a
		// user index.
		UserInfo me = GlobalFunc.getGlobalInfo(ctx).getUserInfo();
		assertEquals(login.getInt("UserIdx"), me.nUserIdx);
		assertNotNull(run(l -> new NewGetUserProfileTask(ctx, me.nUserIdx, l)));
		assertEquals("Login", GlobalFunc.getGlobalInfo(ctx).getUserInfo().strName);

		// No user is named here, so the change applies to the user logged in through the global
		// info.
		assertNotNull(run(l -> new NewChangePasswordTask(ctx, "secret2", false, l)));
		assertNull(run(l -> new NewLoginUserTask(ctx, "login@test.example", "secret1", false, l)));
		assertNotNull(run(l -> new NewLoginUserTask(ctx, "login@test.example", "secret2", false, l)));
	}

	@Test
	public void findPasswordMailsANewOne() throws Exception {
		JSONObject reg = run(l -> new NewRegisterUserTask(ctx, "find@test.example", "secret1", "Find", "", "", "", "", l));
		assertNotNull(run(l -> new FindPasswordTask(ctx, "find@test.example", l)));
		// The mail just sent is the last one in the outbox.
		Db.Mail mail = db.outbox.get(db.outbox.size() - 1);
		assertEquals("find@test.example", mail.to);
		// The temporary password is read back from the database, since the test cannot know it
		// beforehand.
		assertEquals("임시 비밀번호: " + db.user(reg.getInt("UserIdx")).password, mail.text);

		assertNull(run(l -> new FindPasswordTask(ctx, "nobody@test.example", l)));
	}
}
