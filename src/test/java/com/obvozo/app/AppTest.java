package com.obvozo.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obvozo.app.activty.Home_Activity;
import com.obvozo.app.activty.user.Login_Activity;
import com.obvozo.app.httpsCode.WebCodes;
import com.obvozo.app.utils.SharedPreferencesUtil;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Base of the app's tests: a fresh backend replacement per test, and the steps a user takes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start(0);
		WebCodes.https = backend.baseUrl();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Starts an activity as the system would, with the given intent (or none). */
	protected static <A extends Activity> A launch(Class<A> type, Intent intent) {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), type);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits, running the main looper, until the condition holds. */
	protected static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Waits for the activity to start another one, and starts it with that intent. */
	@SuppressWarnings("unchecked")
	protected static <A extends Activity> A next(Activity from, Class<A> expected) {
		final Intent[] started = new Intent[1];
		await(expected.getSimpleName() + " to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (!expected.getName().equals(started[0].getComponent().getClassName())) {
			fail("expected " + expected.getName() + " but " + started[0].getComponent().getClassName() + " started");
		}
		return launch(expected, started[0]);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + id, view);
		view.performClick();
	}

	/** The order as the backend holds it now. */
	protected JSONObject order(String oid) {
		return backend.store().find("orders", "oid", oid);
	}

	/** Logs in through the login screen, as a returning user does, and returns the home screen. */
	protected Home_Activity login(String mobile, String password) {
		SharedPreferencesUtil.putBoolean("eHelper", "isFirst", false, RuntimeEnvironment.getApplication());
		Login_Activity login = launch(Login_Activity.class, null);
		type(login, R.id.activityLogin_userName, mobile);
		type(login, R.id.activityLogin_passWrod, password);
		click(login, R.id.activityLogin_loginButTxt);
		return next(login, Home_Activity.class);
	}
}
