package com.calladex.cloud;

import android.Manifest;
import android.app.Activity;

import com.calladex.cloud.activity.StartUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host: the backend stand-in up and server.base pointing at it, the
 * location permission granted as the user would, StartUpActivity launched, and each screen it reaches printed.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() {
		System.out.println("backend stand-in: " + TestBackend.SERVER.base());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Activity screen = AppDriver.launch(StartUpActivity.class);
		while (screen != null) {
			System.out.println("screen: " + screen.getClass().getName());
			screen = AppDriver.follow(5000);
		}
	}
}
