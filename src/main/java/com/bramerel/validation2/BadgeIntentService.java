package com.bramerel.validation2;

import android.app.IntentService;
import android.content.Intent;

/**
 * Puts the unread count (int extra "badgeCount", 0 clears it) on the launcher icon with the
 * badge broadcast launchers listen for.
 */
public class BadgeIntentService extends IntentService {

	public BadgeIntentService() {
		super("BadgeIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		int nCount = intent == null ? 0 : intent.getIntExtra("badgeCount", 0);

		// The badge belongs to the launcher entry that is enabled now.
		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		badgeIntent.putExtra("badge_count", nCount);
		badgeIntent.putExtra("badge_count_package_name", getPackageName());
		badgeIntent.putExtra("badge_count_class_name",
				launchIntent != null && launchIntent.getComponent() != null ? launchIntent.getComponent().getClassName() : "");
		sendBroadcast(badgeIntent);
	}
}
