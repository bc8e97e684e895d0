package com.bramerel.validation2;

import com.calladex.cloud.TestBackend;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Method;

/**
 * The app's Application as Robolectric runs it for the tests (it takes Test + the manifest's class by name):
 * each test starts with the backend stand-in as a new server has it, and with an empty external storage that
 * stays at one path, as a phone's does (the app keeps its folders' paths in static fields).
 */
public class TestDRMGlobalInfo extends DRMGlobalInfo implements TestLifecycleApplication {
	static final File STORAGE = new File("target/test-storage").getAbsoluteFile();

	@Override
	public void beforeTest(Method method) {
		TestBackend.SERVER.db.reset();
		delete(STORAGE);
		STORAGE.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
	}

	static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
	}
}
