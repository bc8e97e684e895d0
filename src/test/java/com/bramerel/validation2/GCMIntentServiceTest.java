/*
 * Follows one news push from the broadcast into GCMIntentService. It then checks the notification
 * the service posts, the screen that notification opens, and the badge count passed on to
 * BadgeIntentService.
 */
package com.bramerel.validation2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bramerel.helper.PrefManager;
import com.calladex.cloud.TestBackend;
import com.calladex.cloud.activity.NoticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
	// A news push, broadcast to the app's package, shows a notification that opens the news tab, and counts on the badge
	@Test
	public void newsPush() {
		Application app = RuntimeEnvironment.getApplication();
		// Starting from 2, one push should leave the badge at 3.
		PrefManager.savePrefInt(app, "BADGE_COUNT", 2);
		// Addressed to the app's package, with the package as its category.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).addCategory(app.getPackageName())
				.putExtra("message", "<b>Mina</b> commented on your story").putExtra("title", "Story").putExtra("ticker", "New comment")
				.putExtra("news", "1");
		app.sendBroadcast(push);
		// Delivering the broadcast makes the receiver start GCMIntentService, which Robolectric
		// only records.
		shadowOf(Looper.getMainLooper()).idle();
		Intent delivered = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), delivered.getComponent().getClassName());
		// So the service is run by hand with the recorded intent.
		Robolectric.buildService(GCMIntentService.class, delivered).create().startCommand(0, 1);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits for the one notification the service posts.
		TestBackend.await(() -> shadowOf(manager).size() == 1);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Story", shadowOf(notification).getContentTitle().toString());
		// The <b> tags in the message are gone from the shown text.
		assertEquals("Mina commented on your story", shadowOf(notification).getContentText().toString());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NoticeActivity.class.getName(), open.getComponent().getClassName());
		// The news tab is reached through NoticeActivity with MODE 1.
		assertEquals(1, open.getIntExtra("MODE", 0));

		// 2 + 1 = 3, saved and also sent in the badge service's extra.
		assertEquals(3, PrefManager.readPrefInt(app, "BADGE_COUNT"));
		Intent badge = shadowOf(app).getNextStartedService();
		assertEquals(BadgeIntentService.class.getName(), badge.getComponent().getClassName());
		assertEquals(3, badge.getIntExtra("badgeCount", 0));
	}
}
