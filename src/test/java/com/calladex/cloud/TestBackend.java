package com.calladex.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The backend stand-in for the tests: started once on a free port, before any app class reads server.base.
 */
public class TestBackend {
	public static final BackendServer SERVER;

	static {
		try {
			SERVER = BackendServer.start(0);
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
		System.setProperty("server.base", SERVER.base());
	}

	/** Runs the main looper until no request is left running (the background tasks have all answered). */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int[] quiet = {0};
		await(() -> (pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? ++quiet[0] : (quiet[0] = 0)) >= 5);
	}

	/** Runs the main looper until the condition holds (tasks run their requests on background threads). */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
