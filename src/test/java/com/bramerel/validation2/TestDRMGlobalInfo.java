package com.bramerel.validation2;

import com.calladex.cloud.TestBackend;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The app's Application as Robolectric runs it for the tests (it takes Test + the manifest's class by name):
 * each test starts with the backend stand-in as a new server has it.
 */
public class TestDRMGlobalInfo extends DRMGlobalInfo implements TestLifecycleApplication {
	@Override
	public void beforeTest(Method method) {
		TestBackend.SERVER.db.reset();
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
	}
}
