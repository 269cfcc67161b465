/*
 * Drives the app's push handling from delivery to effect under Robolectric. Each test logs in
 * through the AppTest helpers and then delivers a message: a MiPush message is broadcast with the
 * intent action the push SDK's receiver listens for, and JPush messages use their own intents. The
 * tests then check what follows: the text spoken through TextToSpeech, the dialog raised over the
 * foreground activity, or the activity started with the order id. Effects that arrive later are
 * waited for with await, and effects that must not happen are checked after the main looper has
 * been idled. The @Before step rebuilds EHelperApplication's static push handler for the fresh
 * application, and two more tests cover the push alias set at login and location fixes reaching
 * the application.
 */
package com.obvozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obvozo.app.activty.Home_Activity;
import com.obvozo.app.activty.WebView_Activity;
import com.obvozo.app.activty.Welcome_Activity;
import com.obvozo.app.activty.order.OrderInfo_new_Activity;
import com.obvozo.app.activty.order.OrderOverCode_Activity;
import com.obvozo.app.activty.order.TaskIngInfo_Activity;
import com.obvozo.app.activty.order.TaskSubscribe_Activity;
import com.obvozo.app.receiver.MyPushMessageReceiver;
import com.obvozo.app.utils.error.LocationException;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Issue: push messages (MiPush and JPush), spoken alerts, location. */
public class PushTest extends AppTest {

	/**
	 * A type 1 message with isVoiceWarn 0 and a voiceWarn text. With a notification it is spoken;
	 * the last test shows that isVoiceWarn 1 keeps the same kind of message silent.
	 */
	private static final String GRAB = "{\"type\":1,\"oid\":\"20240401001\",\"isVoiceWarn\":0,\"voiceWarn\":\"您有新的抢单\"}";

	/**
	 * EHelperApplication builds its static push handler once per process; Robolectric keeps statics
	 * between tests but makes a new application for each, so build it again as a new process would.
	 */
	@Before
	public void newProcessPushHandler() throws Exception {
		// getDeclaredField reaches the field whatever its access, and setAccessible lets set write
		// it. The null target works because the field is static.
		Field handler = EHelperApplication.class.getDeclaredField("handler");
		handler.setAccessible(true);
		// Without this, the handler built in an earlier test would still hold that test's
		// application, and this test's broadcasts would be handled against a stale context.
		handler.set(null, new MyPushMessageReceiver.PushHandler(app()));
	}

	/**
	 * The application Robolectric built for the current test, used as the context for broadcasts,
	 * shadows and SDK calls.
	 */
	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A MiPush notification as the push service delivers it: arrived (with notify_foreground) or clicked. */
	private static void miPush(String content, String description, String foreground, boolean clicked) {
		MiPushMessage message = new MiPushMessage();
		message.setContent(content);
		message.setDescription(description);
		// A null foreground leaves the extras empty, which is how clicked messages are sent. From
		// the tests, "1" makes the message only speak, and "0" makes it speak and also raise a
		// dialog.
		if (foreground != null) {
			message.setExtra(Collections.singletonMap("notify_foreground", foreground));
		}
		message.setNotified(clicked);
		// A clicked message goes out as ACTION_RECEIVE_MESSAGE and an arrived one as
		// ACTION_MESSAGE_ARRIVED. In both cases the message rides under KEY_MESSAGE, the extra
		// PushMessageReceiver reads.
		app().sendBroadcast(new Intent(clicked ? PushMessageReceiver.ACTION_RECEIVE_MESSAGE
				: PushMessageReceiver.ACTION_MESSAGE_ARRIVED).putExtra(PushMessageReceiver.KEY_MESSAGE, message));
	}

	private static String spoken() {
		// Returns null until some TextToSpeech instance exists, so tests can assert that nothing
		// was spoken at all.
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		return tts == null ? null : shadowOf(tts).getLastSpokenText();
	}

	private static Intent started(String what) {
		// The one-element array lets the lambda keep the intent it polled. getNextStartedActivity
		// consumes each intent, so the caller gets exactly the one that ended the wait.
		final Intent[] started = new Intent[1];
		await(what, () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return started[0];
	}

	private static void assertOpens(Intent intent, Class<?> screen, String oid) {
		// A screen is identified by the component's class name, and the order it shows by the
		// "orderBeanid" extra.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(oid, intent.getStringExtra("orderBeanid"));
	}

	@Test
	public void aMessageArrivingWithANotificationSpeaksItsVoiceWarn() {
		login("13800000001", "123456");
		// Captured so the test can prove that a message with notify_foreground "1" raises no new
		// dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		miPush(GRAB, "新抢单", "1", false);
		await("the spoken alert", () -> "您有新的抢单".equals(spoken()));
		assertEquals(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aMessageArrivingInTheForegroundSpeaksAndOffersToOpenTheOrder() {
		Home_Activity home = login("13800000001", "123456");
		miPush(GRAB, "有一个新的抢单", "0", false);
		// Waits for a dialog that has the title view, which tells the push dialog apart from any
		// dialog shown earlier.
		await("the dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_title) != null);
		assertEquals("您有新的抢单", spoken());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's context wraps the home activity, so the dialog was built on the screen in
		// front.
		assertEquals(home, ((ContextWrapper) dialog.getContext()).getBaseContext());
		assertEquals("有新消息", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("有一个新的抢单", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
		assertEquals("立即查看", ((TextView) dialog.findViewById(R.id.btn_neg)).getText().toString());
		dialog.findViewById(R.id.btn_neg).performClick();
		Intent open = started("the order");
		assertOpens(open, OrderInfo_new_Activity.class, "20240401001");
		// The source name depends on the message type: type 1 gives this value, and type 2 gives
		// "home_sendOrder".
		assertEquals("home_grabsingle", open.getStringExtra("sourceName"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aClickedMessageOpensTheScreenItsTypeAndStateName() {
		login("13800000001", "123456");
		miPush("{\"type\":2,\"oid\":\"20240401002\"}", "", null, true);
		Intent open = started("the dispatched order");
		assertOpens(open, OrderInfo_new_Activity.class, "20240401002");
		assertEquals("home_sendOrder", open.getStringExtra("sourceName"));

		// For type 3 the screen follows oState: 1 opens TaskSubscribe_Activity, 3 opens
		// TaskIngInfo_Activity and 5 opens OrderOverCode_Activity.
		miPush("{\"type\":3,\"oid\":\"20240402001\",\"oState\":1}", "", null, true);
		assertOpens(started("the appointment screen"), TaskSubscribe_Activity.class, "20240402001");
		miPush("{\"type\":3,\"oid\":\"20240403001\",\"oState\":3}", "", null, true);
		assertOpens(started("the task screen"), TaskIngInfo_Activity.class, "20240403001");
		miPush("{{\"type\":3,\"oid\":\"20240405001\",\"oState\":5}}", "", null, true);
		assertOpens(started("the code screen"), OrderOverCode_Activity.class, "20240405001");

		// A type 4 message carries a url instead of an oid and opens the web screen on that url.
		// The started intent must also have the new-task flag set.
		miPush("{\"type\":4,\"url\":\"http://127.0.0.1/notice.html\"}", "", null, true);
		open = started("the web page");
		assertEquals(WebView_Activity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://127.0.0.1/notice.html", open.getStringExtra("url"));
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void aJPushNotificationOpenedWhileClosedStartsTheAppWhichOpensItsScreen() {
		login("13800000001", "123456");
		app().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":1,\"oid\":\"20240401001\"}"));
		// Runs everything posted so far, so the null check below sees the full effect of a merely
		// received notification.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("only an opened notification starts the app", shadowOf(app()).getNextStartedActivity());
		app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":3,\"oid\":\"20240402001\",\"oState\":1}"));
		Intent start = started("the app to start");
		assertEquals(Welcome_Activity.class.getName(), start.getComponent().getClassName());
		// The opened payload must survive two hops: Welcome_Activity hands it on to Home_Activity,
		// and Home_Activity then opens the task screen.
		next(launch(Welcome_Activity.class, start), Home_Activity.class);
		assertOpens(started("the task screen"), TaskSubscribe_Activity.class, "20240402001");
	}

	@Test
	public void loggingInRegistersTheWorkerAsThePushAlias() {
		login("13800000001", "123456");
		// The JPush alias is set some time after login, so it is polled. MiPush must then list
		// exactly the same single alias.
		await("the JPush alias", () -> "10001".equals(JPushInterface.getAlias(app())));
		assertEquals(Collections.singletonList("10001"), MiPushClient.getAllAlias(app()));
	}

	@Test
	public void aLocationFixReachesTheApplicationAndWithoutOneItAsksAgain() throws Exception {
		// The shadow of the system LocationManager lets the test plant a last known fix and push
		// new fixes to listeners.
		ShadowLocationManager device = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
		device.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(30.5, 114.3));
		try {
			// At this point the application has no fix yet, even though the device has one, so the
			// call must throw.
			EHelperApplication.getInstance().getLocation();
			fail("no fix has reached the application yet");
		} catch (LocationException e) {
			assertEquals("获取定位信息失败", e.getMessage());
		}
		// the failed call asked for a fix again, which found the device's last one
		assertEquals(30.5, EHelperApplication.getInstance().getLocation().getLatitude(), 0);

		// Delivers the fix to registered listeners. Until it reaches the application, getLocation
		// may still return the old fix or throw, and the lambda counts either case as not yet.
		device.simulateLocation(fix(31.23, 121.47));
		await("the new fix", () -> {
			try {
				return EHelperApplication.getInstance().getLocation().getLatitude() == 31.23;
			} catch (LocationException e) {
				return false;
			}
		});
		assertEquals(121.47, EHelperApplication.getInstance().getLocation().getLongitude(), 0);
	}

	/**
	 * Builds a GPS fix with the given coordinates, stamped with the current time.
	 */
	private static Location fix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		return fix;
	}

	@Test
	public void aMessageSpeaksAndOpensOnlyWhatItAsksFor() {
		login("13800000001", "123456");
		Dialog before = ShadowDialog.getLatestDialog();
		// Three messages that must have no effect. The first has isVoiceWarn 1 with foreground
		// "1". The second, GRAB, has no notify_foreground at all, so nothing is spoken even though
		// its isVoiceWarn is 0. The third is a clicked type 3 message with oState 6, a state that
		// maps to no screen.
		miPush("{\"type\":1,\"oid\":\"20240401001\",\"isVoiceWarn\":1,\"voiceWarn\":\"不读\"}", "", "1", false);
		miPush(GRAB, "", null, false);
		miPush("{\"type\":3,\"oid\":\"20240402001\",\"oState\":6}", "", null, true);
		// Lets the three broadcasts run to completion before their absence is asserted.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(spoken());
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals(before, ShadowDialog.getLatestDialog());

		// With foreground "0" the dialog still shows, but with no voiceWarn and isVoiceWarn 1
		// nothing is spoken. An empty description leaves the dialog's default message in place.
		miPush("{\"type\":1,\"oid\":\"20240401001\",\"isVoiceWarn\":1}", "", "0", false);
		await("the dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_title) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("有新消息，立即去查看", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
		assertEquals("取消", ((TextView) dialog.findViewById(R.id.btn_pos)).getText().toString());
		// btn_pos is the cancel button. It only closes the dialog: no screen starts and nothing is
		// spoken.
		dialog.findViewById(R.id.btn_pos).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(spoken());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
