package com.calladex.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.net.NewGetUserProfileTask;
import com.calladex.cloud.net.NewLoginUserTask;
import com.calladex.cloud.net.NewRegisterUserTask;
import com.calladex.cloud.net.RequestTask;

import org.json.JSONObject;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

/**
 * Runs the app the way its host would: starts each activity the app asks for, and lets time and the
 * background requests run between them.
 */
public class AppDriver {
	static {
		TestBackend.SERVER.getClass(); // the backend is up and server.base set before any app class loads
	}

	/** Runs one of the app's server tasks and returns what its listener got (null when the task failed). */
	public static JSONObject run(Function<RequestTask.onExecuteListener, RequestTask> make) {
		AtomicReference<JSONObject> answer = new AtomicReference<>();
		boolean[] done = {false};
		make.apply(result -> {
			answer.set(result);
			done[0] = true;
		}).execute();
		TestBackend.await(() -> done[0]);
		return answer.get();
	}

	/** Signs in an e-mail account (registered first if new) through the app's own tasks; returns its user index. */
	public static int signIn(String email, String name) {
		Context ctx = RuntimeEnvironment.getApplication();
		run(l -> new NewRegisterUserTask(ctx, email, "secret1", name, "", "", "", "", l));
		run(l -> new NewLoginUserTask(ctx, email, "secret1", false, l));
		run(l -> new NewGetUserProfileTask(ctx, l));
		return GlobalFunc.getGlobalInfo(ctx).getUserInfo().nUserIdx;
	}

	/** The first view under v that shows this text, or null. */
	public static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Starts the activity with the given intent (created, started, resumed, visible). */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The next intent the app started an activity with, waiting up to the timeout; null if none came. */
	public static Intent nextStarted(long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null || System.currentTimeMillis() > end)
				return intent;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Opens the next screen the app starts (waiting up to the timeout); null if it starts none of its own. */
	@SuppressWarnings("unchecked")
	public static Activity follow(long timeoutMs) {
		Intent intent = nextStarted(timeoutMs);
		if (intent == null || intent.getComponent() == null)
			return null;
		try {
			return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
