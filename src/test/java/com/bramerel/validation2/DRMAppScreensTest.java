/*
 * Drives the help pager, the settings and version screens, and a news push through the app under
 * Robolectric. The first test checks that the pager's last page has the right background and that
 * each link or button starts the expected screen or url. The second checks that a news push swaps
 * which launcher component is enabled, and that opening the news list swaps it back.
 */
package com.bramerel.validation2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.calladex.cloud.AppDriver;
import com.calladex.cloud.TestBackend;
import com.calladex.cloud.activity.FollowingNewsListActivity;
import com.google.android.gcm.GCMRegistrar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.fragment.app.Fragment;

/** Help pages, settings with web links, version, and the launcher "new" icon. */
@RunWith(RobolectricTestRunner.class)
public class DRMAppScreensTest {
	final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Clears any uncaught-exception handler the app set during the test, so it cannot affect the
	 * next one.
	 */
	@After
	public void defaultHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Test
	public void helpPagesSettingsLinksAndVersion() {
		HelpActivity help = AppDriver.launch(HelpActivity.class);
		// 27 pages, so index 26 is the last.
		assertEquals(27, help.viewPager.getAdapter().getCount());
		help.viewPager.setCurrentItem(26);
		// Running the main looper lets the pager create the page-26 fragment before it is looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		// FragmentPagerAdapter tags its pages with the pager id and the position.
		Fragment last = help.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":26");
		assertEquals(R.drawable.new_help_27, shadowOf(last.getView().getBackground()).getCreatedFromResId());

		SettingActivity settings = AppDriver.launch(SettingActivity.class);
		settings.findViewById(R.id.btnLink).performClick();
		WebpageActivity page = (WebpageActivity) AppDriver.follow(5000);
		assertEquals(app.getString(R.string.link_main_page), shadowOf(page.mWebView).getLastLoadedUrl());
		settings.findViewById(R.id.btnInfo).performClick();
		assertEquals(HelpActivity.class.getName(), AppDriver.nextStarted(5000).getComponent().getClassName());

		// the version screen's link opens the store page
		VersionActivity version = AppDriver.launch(VersionActivity.class);
		version.findViewById(R.id.textView1).performClick();
		WebpageActivity store = (WebpageActivity) AppDriver.follow(5000);
		assertEquals(app.getString(R.string.link_google_store), shadowOf(store.mWebView).getLastLoadedUrl());
	}

	/**
	 * Returns the enabled state recorded for one of the app's manifest components.
	 */
	int state(String component) {
		return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, component));
	}

	@Test
	public void newsPushSwitchesTheLauncherIconUntilTheNewsIsRead() {
		AppDriver.signIn("launcher@test.example", "Lia");
		Intent push = new Intent(GCMRegistrar.ACTION_RECEIVE).putExtra("title", "새 소식").putExtra("message", "댓글이 달렸습니다.")
				.putExtra("news", "1");
		Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
		// Waits until the push has enabled the "new" component; the start-up one must then be
		// disabled.
		TestBackend.await(() -> state("com.calladex.cloud.activity.new") == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state("com.calladex.cloud.activity.StartUpActivity"));

		// Opening the news list reverses the swap.
		AppDriver.launch(FollowingNewsListActivity.class);
		TestBackend.await(() -> state("com.calladex.cloud.activity.StartUpActivity") == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state("com.calladex.cloud.activity.new"));
	}
}
