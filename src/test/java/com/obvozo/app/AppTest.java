package com.obvozo.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obvozo.app.activty.Home_Activity;
import com.obvozo.app.activty.user.Login_Activity;
import com.obvozo.app.httpsCode.WebCodes;
import com.obvozo.app.utils.SharedPreferencesUtil;
import com.obvozo.app.utils.SpeechSynthesizerUtils;
import com.obvozo.app.wheelCity.WheelView;

import java.lang.reflect.Field;
import java.time.Duration;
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

	/**
	 * Ends the test as its process would end: the backend stops, and the location client and the speech
	 * engine, built once per process, go (Robolectric keeps statics between tests).
	 */
	@After
	public void stopBackend() throws Exception {
		backend.stop();
		for (Class<?> once : new Class<?>[] { MyAMapLocationClient.class, SpeechSynthesizerUtils.class }) {
			Field instance = once.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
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

	/**
	 * Turns the wheel to row INDEX as a finger does: touch events on the dialog's window, dragging a quarter
	 * row past it, with the frames the screen draws meanwhile, then the wheel settles. Returns the label of
	 * the row it picked, which must be laid out inside the wheel's width.
	 */
	protected static String turnTo(Dialog dialog, WheelView wheel, int index) {
		shadowOf(Looper.getMainLooper()).idle();
		View window = dialog.getWindow().getDecorView();
		Canvas screen = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
		int rows = index - wheel.getCurrentItem();
		int h = row(wheel).getHeight();
		int distance = rows * h + Integer.signum(rows) * h / 4;
		int[] at = new int[2];
		wheel.getLocationInWindow(at);
		float x = at[0] + wheel.getWidth() / 2f;
		float y = at[1] + wheel.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// the finger comes to rest before it lifts, so the wheel does not fling
		for (int step = 1; step <= 20; step++) {
			frames(window, screen, 1);
			window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					x, y - distance * Math.min(step, 10) / 10f, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
				x, y - distance, 0));
		frames(window, screen, 30);
		TextView label = row(wheel);
		Layout text = label.getLayout();
		int left = label.getLeft() + label.getTotalPaddingLeft();
		assertTrue(label.getText() + " lies outside the wheel", left + text.getLineLeft(0) >= 0
				&& left + text.getLineRight(0) <= wheel.getWidth());
		return label.getText().toString();
	}

	/** The label of the wheel's current row, laid out in a row as wide as the wheel. */
	private static TextView row(WheelView wheel) {
		View row = wheel.getViewAdapter().getItem(wheel.getCurrentItem(), null, new LinearLayout(wheel.getContext()));
		row.measure(MeasureSpec.makeMeasureSpec(wheel.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
		return (TextView) (row instanceof TextView ? row : ((ViewGroup) row).getChildAt(0));
	}

	/** Lets COUNT frames of 16 ms pass, drawing the window in each. */
	private static void frames(View window, Canvas screen, int count) {
		for (int i = 0; i < count; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			window.draw(screen);
		}
	}
}
