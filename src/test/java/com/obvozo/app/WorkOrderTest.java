/*
 * Drives the worker app under Robolectric against the local Backend to check how an assigned order
 * is worked, from booking the visit to the confirm code. Each test logs in and reaches the order's
 * detail screen through openTask, then presses buttons, turns dialogs and answers screens that
 * were started for a result. It then checks toasts, shown text and the order record read through
 * order(). Robolectric does not run screens that are started for a result, so forResult takes the
 * pending start off the shadow's queues, and the test launches the screen itself or hands back a
 * result with receiveResult. Photo steps write a real JPEG where the camera intent asked for it,
 * so its length can be compared with the file the server stored.
 */
package com.obvozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.msf.plugin.MsfSignActivity;
import com.obvozo.app.activty.Home_Activity;
import com.obvozo.app.activty.MyTask_Activity;
import com.obvozo.app.activty.order.HistoryOrderList_Acitivty;
import com.obvozo.app.activty.order.HistoryOrder_Acitivty;
import com.obvozo.app.activty.order.OrderList_Acitivty;
import com.obvozo.app.activty.order.OrderOverCode_Activity;
import com.obvozo.app.activty.order.OrderTimeEidt_Activity;
import com.obvozo.app.activty.order.TaskCompleteInfo_Activity;
import com.obvozo.app.activty.order.TaskIngInfo_Activity;
import com.obvozo.app.activty.order.TaskSubscribe_Activity;
import com.obvozo.app.activty.user.UserPhotoSelsect_Activity;
import com.obvozo.app.bean.OrderItem_Bean;
import com.obvozo.app.wheelCity.WheelView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Issue: working an order — booking the visit, before/after photos, the confirm code, Tmall orders, calling. */
public class WorkOrderTest extends AppTest {

	/** Home → 我的任务 → 等待预约 (wait) or 施工中 → the row of the order, which opens SCREEN */
	private <A extends Activity> A openTask(boolean wait, String oid, Class<A> screen) {
		// Each call logs in again, so a test can open several orders one after another from a
		// fresh home screen.
		Home_Activity home = login("13800000001", "123456");
		GridView grid = (GridView) home.findViewById(R.id.activityHome_gridView);
		// The home grid cell at index 2 is the one that leads to MyTask_Activity; the index is
		// passed as both position and id.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		MyTask_Activity tasks = next(home, MyTask_Activity.class);
		// The wait layout lists orders still to be booked, and the ing layout lists orders already
		// booked or in work.
		click(tasks, wait ? R.id.acitivityMyTask_waitLayout : R.id.acitivityMyTask_ingLayout);
		OrderList_Acitivty list = next(tasks, OrderList_Acitivty.class);
		ListView rows = (ListView) list.findViewById(R.id.activityGrabSingle_Listview);
		// A one-element array lets the await lambda keep the index it found, because a lambda can
		// only capture effectively final locals.
		int[] at = {-1};
		// The list fills from the server after the screen opens, so this polls until row finds an
		// adapter item with this oid.
		await("the row of " + oid, () -> (at[0] = row(rows, oid)) >= 0);
		rows.performItemClick(rows.getChildAt(at[0]), at[0], at[0]);
		A opened = next(list, screen);
		// Waiting until the latest dialog stops showing lets the detail screen finish loading the
		// order, so later reads of its fields see the loaded values.
		await("the order to load", () -> !ShadowDialog.getLatestDialog().isShowing());
		return opened;
	}

	/**
	 * Scans the adapter from the top and returns the first position whose OrderItem_Bean has this
	 * oid.
	 */
	private static int row(ListView rows, String oid) {
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (oid.equals(((OrderItem_Bean) rows.getAdapter().getItem(i)).getOid())) {
				return i;
			}
		}
		// Returned when no item matches, including when the adapter is still empty; openTask keeps
		// polling while it gets -1.
		return -1;
	}

	/** turns the open date dialog's wheels to 2030-05-06 09:30 and saves it */
	private static void pickTime() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Wheel positions are indexes, not values: year index 40 (2030 − 1990) must show "2030",
		// so that wheel starts at 1990, and month index 4 shows "05" because it starts at 01.
		assertEquals("2030", turnTo(dialog, (WheelView) dialog.findViewById(R.id.year), 2030 - 1990));
		assertEquals("05", turnTo(dialog, (WheelView) dialog.findViewById(R.id.month), 4));
		// Day index 5 shows "06", so this wheel also starts at 1, while hour and minute start at 0
		// and index 9 shows "09" and index 30 shows "30".
		assertEquals("06", turnTo(dialog, (WheelView) dialog.findViewById(R.id.day), 5));
		assertEquals("09", turnTo(dialog, (WheelView) dialog.findViewById(R.id.hour), 9));
		assertEquals("30", turnTo(dialog, (WheelView) dialog.findViewById(R.id.min), 30));
		// btn_pos saves the turned time into the field that opened the dialog; the tests then read
		// that field.
		dialog.findViewById(R.id.btn_pos).performClick();
	}

	/** taps a photo slot, takes the picture with the camera (a small real JPEG where the picker asked for it) */
	private static File takePhoto(Activity screen, int slot) throws Exception {
		click(screen, slot);
		// The photo slot opens the picker screen; the picker chooses between camera and album.
		UserPhotoSelsect_Activity picker = next(screen, UserPhotoSelsect_Activity.class);
		click(picker, R.id.mypersonalhome_userbgselect_camera);
		// The picker starts the camera for a result, which Robolectric only records, so the test
		// plays the camera itself.
		ShadowActivity.IntentForResult camera = forResult(picker);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The picker names the output file in EXTRA_OUTPUT; the test writes the picture there, as
		// a camera would.
		File out = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A real 64×48 JPEG, so whatever decodes or uploads it gets a valid image; its length is
		// the one compared with the stored upload.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
		// The result carries no data intent, so the picker has to take the picture from the
		// EXTRA_OUTPUT file.
		shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The picker closes itself once the picture is taken.
		assertTrue(picker.isFinishing());
		// Runs the tasks queued on the main looper, so the photo reaches the screen's slot before
		// the caller's next click.
		shadowOf(Looper.getMainLooper()).idle();
		return out;
	}

	/** the file the server keeps under this URL */
	private File stored(String url) {
		// Takes the last path segment of the picture URL the order holds (".../name.jpg" gives
		// "name.jpg") and looks for that name in the server's data folder.
		return new File(backend.store().dataDir(), url.substring(url.lastIndexOf('/') + 1));
	}

	/** waits for the activity FROM to start another for a result (taken off both lists of started activities) */
	private static ShadowActivity.IntentForResult forResult(Activity from) {
		// Polls because the start may follow a server answer; peek leaves the start queued.
		await("a screen to start", () -> shadowOf(from).peekNextStartedActivity() != null);
		// Robolectric lists a start for a result on both queues, so removing it from the plain
		// queue too keeps later getNextStartedActivity checks from seeing it.
		shadowOf(from).getNextStartedActivity();
		return shadowOf(from).getNextStartedActivityForResult();
	}

	/** the Tmall screen MsfService.sign opened from SCREEN: its sign button's result goes back to SCREEN */
	private static void signAtTmall(Activity screen, String oid) {
		// The sign screen is started for a result from SCREEN, which here is either the booking
		// screen or the in-work screen.
		ShadowActivity.IntentForResult sign = forResult(screen);
		assertEquals(MsfSignActivity.class.getName(), sign.intent.getComponent().getClassName());
		// SCREEN sends its onActivityResult for this request code to the sign handling, so a
		// different code would not be routed there.
		assertEquals(9999, sign.requestCode);
		MsfSignActivity tmall = launch(MsfSignActivity.class, sign.intent);
		// button1 is the sign screen's confirm button; after the click its result is read from the
		// shadow.
		click(tmall, android.R.id.button1);
		Intent result = shadowOf(tmall).getResultIntent();
		// The result's ResultToPartner extra is a JSON string whose outerId must be the order
		// number passed in.
		assertEquals(oid, JSONObject.parseObject(result.getStringExtra("ResultToPartner")).getString("outerId"));
		// Passes the sign screen's own result code and intent back, as the system would when it
		// closes.
		shadowOf(screen).receiveResult(sign.intent, shadowOf(tmall).getResultCode(), result);
	}

	@Test
	public void bookingTheVisitSendsThePickedTimeAndOpensTheOrderInWork() {
		TaskSubscribe_Activity book = openTask(true, "20240403001", TaskSubscribe_Activity.class);
		assertEquals("电话预约", text(book, R.id.myTitle_name));
		// Confirming before a visit time is picked only shows a toast.
		click(book, R.id.activityOrderInfoTaskIng_OKButTxt);
		assertEquals("请选择上门时间", toast());

		click(book, R.id.activityOrderInfoTaskIng_constructTime);
		pickTime();
		assertEquals("2030-05-06 09:30", text(book, R.id.activityOrderInfoTaskIng_constructTime));
		click(book, R.id.activityOrderInfoTaskIng_OKButTxt);
		TaskIngInfo_Activity ing = next(book, TaskIngInfo_Activity.class);
		// The booking screen closes once it hands over to the in-work screen.
		assertTrue(book.isFinishing());
		// The in-work screen reloads the order from the server, so the new time shows only after
		// that answer.
		await("the order", () -> "2030-05-06 09:30".equals(text(ing, R.id.activityOrderInfoTaskIng_visitTime)));
		assertEquals("确定开工", text(ing, R.id.activityOrderInfoTaskIng_OKButTxt));
		// Booking moves the order to state 60.
		assertEquals("60", order("20240403001").getString("ostate"));
		assertEquals("2030-05-06 09:30", order("20240403001").getString("opappointedtime"));
	}

	@Test
	public void changingTheVisitTimeNeedsAServerReasonAndBringsTheNewTimeBack() {
		TaskIngInfo_Activity ing = openTask(false, "20240404001", TaskIngInfo_Activity.class);
		assertEquals("2024-04-06 14:00", text(ing, R.id.activityOrderInfoTaskIng_visitTime));
		click(ing, R.id.activityOrderInfoTaskIng_visitTime);
		ShadowActivity.IntentForResult change = forResult(ing);
		// The change screen is started with request code 10010; launch runs it by hand because
		// Robolectric does not.
		assertEquals(10010, change.requestCode);
		OrderTimeEidt_Activity edit = launch(OrderTimeEidt_Activity.class, change.intent);
		RadioGroup reasons = (RadioGroup) edit.findViewById(R.id.activityOrderTimeEdit_radioGroup);
		// The reasons are added from a server answer, so this waits until all four buttons are
		// there.
		await("the reasons", () -> reasons.getChildCount() == 4);
		assertEquals("配件未到", ((RadioButton) reasons.getChildAt(2)).getText().toString());

		// Saving with no reason checked only shows a toast.
		click(edit, R.id.activityOrderTimeEdit_ok);
		assertEquals("请选择变更原因", toast());
		reasons.getChildAt(2).performClick();
		click(edit, R.id.activityOrderTimeEdit_time);
		pickTime();
		click(edit, R.id.activityOrderTimeEdit_ok);
		await("the change to be saved", edit::isFinishing);
		// Handing the change screen's result back is what makes the in-work screen show the new
		// time.
		shadowOf(ing).receiveResult(change.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("2030-05-06 09:30", text(ing, R.id.activityOrderInfoTaskIng_visitTime));
		JSONObject o = order("20240404001");
		assertEquals("2030-05-06 09:30", o.getString("opappointedtime"));
		JSONArray visits = o.getJSONArray("oappointments");
		assertEquals("配件未到", visits.getJSONObject(visits.size() - 1).getString("reason"));
		// A time change keeps the state at 60 and adds to the order's appointment list; the last
		// entry holds the reason.
		assertEquals("60", o.getString("ostate"));
	}

	@Test
	public void startingWorkNeedsAPhotoThenUploadsItAndOpensTheCompletion() throws Exception {
		TaskIngInfo_Activity ing = openTask(false, "20240404001", TaskIngInfo_Activity.class);
		click(ing, R.id.activityOrderInfoTaskIng_OKButTxt);
		// Starting work is refused until a before-photo is taken.
		assertEquals("开始施工前，请先进行拍照", toast());

		click(ing, R.id.activityOrderInfoTaskIng_signinTimeButTxt);
		// Signing in writes the current time in the yyyy-MM-dd HH:mm format, so the test can only
		// check the shape.
		assertTrue(text(ing, R.id.activityOrderInfoTaskIng_signinTime).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		File photo = takePhoto(ing, R.id.activityRegister_photoIcon2);
		click(ing, R.id.activityOrderInfoTaskIng_OKButTxt);
		next(ing, TaskCompleteInfo_Activity.class);
		JSONObject o = order("20240404001");
		// Starting work moves the order to state 65 and stores one before-picture, whose length is
		// compared with the photo that was taken.
		assertEquals("65", o.getString("ostate"));
		assertEquals(1, o.getJSONArray("obeforepictures").size());
		assertEquals(photo.length(), stored(o.getJSONArray("obeforepictures").getString(0)).length());
	}

	@Test
	public void finishingWorkUploadsTheAfterPhotosAndAsksForTheConfirmCode() throws Exception {
		TaskCompleteInfo_Activity done = openTask(false, "20240405001", TaskCompleteInfo_Activity.class);
		// This screen shows the sign-in time with seconds, unlike the minute-only times on the
		// booking screens.
		assertEquals("2024-04-06 10:05:00", text(done, R.id.activityOrderInfoTaskComplete_signinTime));
		// Photo slots 1 and 3 are filled, leaving slot 2 empty; both pictures are still uploaded.
		takePhoto(done, R.id.activityOrderInfoTaskComplete_photoIcon1);
		takePhoto(done, R.id.activityOrderInfoTaskComplete_photoIcon3);
		click(done, R.id.activityOrderInfoTaskComplete_OKButTxt);
		OrderOverCode_Activity code = next(done, OrderOverCode_Activity.class);
		// The orderBeanid extra carries the order number on to the confirm-code screen.
		assertEquals("20240405001", code.getIntent().getStringExtra("orderBeanid"));
		JSONObject o = order("20240405001");
		// Finishing work moves the order to state 70.
		assertEquals("70", o.getString("ostate"));
		assertEquals(2, o.getJSONArray("oafterpictures").size());
	}

	@Test
	public void anOrderSentWithAnEmptyServiceListShowsNoneInWorkAndAtCompletion() {
		// The array lets the new handler call the one it replaces, which on returns only after the
		// lambda is built.
		Backend.Action[] real = new Backend.Action[1];
		// The handler is set before either screen opens, so both detail loads get an empty
		// serviceinfos string in place of the list.
		real[0] = backend.on("orderaction.php", "getorderinfobyoid", r -> {
			JSONObject detail = (JSONObject) real[0].handle(r);
			detail.put("serviceinfos", "");
			return detail;
		});
		TaskIngInfo_Activity ing = openTask(false, "20240404001", TaskIngInfo_Activity.class);
		// Both screens show "无" for an empty service list.
		assertEquals("无", text(ing, R.id.activityOrderInfoTaskIng_serviceinfos));
		TaskCompleteInfo_Activity done = openTask(false, "20240405001", TaskCompleteInfo_Activity.class);
		assertEquals("无", text(done, R.id.activityOrderInfoTaskComplete_serviceinfos));
	}

	@Test
	public void theCustomersConfirmCodeClosesTheOrderIntoTheHistory() {
		OrderOverCode_Activity code = openTask(false, "20240310003", OrderOverCode_Activity.class);
		click(code, R.id.activityOrderOverCode_but);
		// An empty code only shows a toast; nothing is sent.
		assertEquals("请输入满意码", toast());
		type(code, R.id.activityOrderOverCode_context, "111111");
		click(code, R.id.activityOrderOverCode_but);
		// The wrong code's message comes from the server, so it is waited for, and the order stays
		// in state 70.
		await("the server's message", () -> "满意码错误，请向客户核对".equals(toast()));
		assertEquals("70", order("20240310003").getString("ostate"));

		// The correct code padded with spaces still closes the order, so the surrounding spaces
		// are not held against it.
		type(code, R.id.activityOrderOverCode_context, " 246810 ");
		click(code, R.id.activityOrderOverCode_but);
		await("the order to close", code::isFinishing);
		assertEquals("核销成功，可到历史订单查看", toast());
		// Closing moves the order to state 80 and writes an accountlog entry with this order's oid
		// and its income.
		assertEquals("80", order("20240310003").getString("ostate"));
		assertTrue(backend.store().list("accountlog").stream().anyMatch(l -> "20240310003".equals(((JSONObject) l)
				.getString("uaoid")) && "120.00".equals(((JSONObject) l).getString("uaincome"))));

		Home_Activity home = login("13800000001", "123456");
		GridView grid = (GridView) home.findViewById(R.id.activityHome_gridView);
		// Grid cell 3 opens the history, which groups closed orders into two rows; the first row
		// holds only the order just closed.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		HistoryOrder_Acitivty history = next(home, HistoryOrder_Acitivty.class);
		ListView groups = (ListView) history.findViewById(R.id.activityHistoryOrder_list);
		await("the groups", () -> groups.getChildCount() == 2);
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		HistoryOrderList_Acitivty month = next(history, HistoryOrderList_Acitivty.class);
		ListView orders = (ListView) month.findViewById(R.id.acitivityHistoryOrder_listView);
		await("the closed order", () -> orders.getChildCount() == 1);
		assertEquals("合同号：20240310003",
				((TextView) orders.getChildAt(0).findViewById(R.id.itemOrderHistoryList_SCNumberTxt)).getText().toString());
	}

	@Test
	public void aTmallOrderIsSignedAtTmallWhenBookedOrOnSignIn() {
		// For an order with sign-in through MsfSignActivity, booking opens that sign screen
		// instead of the in-work screen, and the booking is saved once the sign comes back.
		TaskSubscribe_Activity book = openTask(true, "20240403002", TaskSubscribe_Activity.class);
		click(book, R.id.activityOrderInfoTaskIng_constructTime);
		pickTime();
		click(book, R.id.activityOrderInfoTaskIng_OKButTxt);
		signAtTmall(book, "20240403002");
		await("the sign to be reported", book::isFinishing);
		assertEquals("sign", order("20240403002").getString("otmallstatus"));
		assertEquals("2030-05-06 09:30", order("20240403002").getString("opappointedtime"));

		TaskIngInfo_Activity ing = openTask(false, "20240404002", TaskIngInfo_Activity.class);
		// In-work orders of this kind show a sign-in button and hide the photo layout, and their
		// sign status is unset until signed.
		assertEquals("去签到", text(ing, R.id.activityOrderInfoTaskIng_OKButTxt));
		assertEquals(View.GONE, ing.findViewById(R.id.activityOrderInfoTaskComplete_photoLayout).getVisibility());
		assertNull(order("20240404002").getString("otmallstatus"));
		click(ing, R.id.activityOrderInfoTaskIng_OKButTxt);
		signAtTmall(ing, "20240404002");
		await("the sign to be reported", ing::isFinishing);
		assertEquals("sign", order("20240404002").getString("otmallstatus"));
	}

	@Test
	public void callingTheCustomerOrTheShopStartsACallWithTheNumber() {
		TaskSubscribe_Activity book = openTask(true, "20240403001", TaskSubscribe_Activity.class);
		assertCalls(book, R.id.activityOrderInfoTaskIng_phoneCall, "13911110007");
		assertCalls(book, R.id.activityOrderInfoTaskIng_shopsPhoneCall, "02083330002");
		TaskIngInfo_Activity ing = openTask(false, "20240404001", TaskIngInfo_Activity.class);
		// The shop number on the in-work screen differs from the one on the booking screen, so
		// each screen reads it from its own order.
		assertCalls(ing, R.id.activityOrderInfoTaskIng_shopsPhoneCall, "02087650001");
		TaskCompleteInfo_Activity done = openTask(false, "20240405001", TaskCompleteInfo_Activity.class);
		assertCalls(done, R.id.activityOrderInfoTaskComplete_phoneCall, "13911110011");
		assertCalls(done, R.id.activityOrderInfoTaskComplete_shopsPhoneCall, "02083330002");
	}

	@Test
	public void aTmallSignThatFailsOrIsCancelledReportsNothingAndCanBeTriedAgain() {
		// Without tmallorderid the app shows a toast and starts no sign screen at all.
		order("20240404002").remove("tmallorderid");
		TaskIngInfo_Activity ing = openTask(false, "20240404002", TaskIngInfo_Activity.class);
		click(ing, R.id.activityOrderInfoTaskIng_OKButTxt);
		assertEquals("天猫订单拉取失败，请重试或联系管理员", toast());
		assertNull(shadowOf(ing).getNextStartedActivity());

		TaskSubscribe_Activity book = openTask(true, "20240403002", TaskSubscribe_Activity.class);
		click(book, R.id.activityOrderInfoTaskIng_constructTime);
		pickTime();
		click(book, R.id.activityOrderInfoTaskIng_OKButTxt);
		// A cancelled sign leaves the booking screen open and records no sign status, so the same
		// button can be pressed again.
		shadowOf(book).receiveResult(forResult(book).intent, Activity.RESULT_CANCELED, null);
		assertFalse(book.isFinishing());
		assertNull(order("20240403002").getString("otmallstatus"));
		click(book, R.id.activityOrderInfoTaskIng_OKButTxt);
		signAtTmall(book, "20240403002");
		await("the sign to be reported", book::isFinishing);
		assertEquals("sign", order("20240403002").getString("otmallstatus"));
	}

	@Test
	public void aTmallVerificationUploadsItsPhotosAndFinishesTheOrder() throws Exception {
		TaskIngInfo_Activity ing = openTask(false, "20240404002", TaskIngInfo_Activity.class);
		click(ing, R.id.activityOrderInfoTaskIng_OKButTxt);
		ShadowActivity.IntentForResult sign = forResult(ing);
		// what the Tmall screen answers once the service is verified: its photos as a list
		File a = new File(ing.getCacheDir(), "a.jpg"), b = new File(ing.getCacheDir(), "b.jpg");
		ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "jpg", a);
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", b);
		JSONObject answer = new JSONObject();
		answer.put("outerId", "20240404002");
		answer.put("verifysuccess", true);
		answer.put("imgpath", "[\n\"" + a + "\",\n\"" + b + "\"\n]");
		// With verifysuccess true the app uploads both files, marks the order "hexiao" and closes
		// it at state 80; the second stored after-picture must have b's length.
		shadowOf(ing).receiveResult(sign.intent, Activity.RESULT_OK, new Intent().putExtra("ResultToPartner", answer.toJSONString()));
		await("the verification to be reported", ing::isFinishing);
		JSONObject o = order("20240404002");
		assertEquals("hexiao", o.getString("otmallstatus"));
		assertEquals("80", o.getString("ostate"));
		assertEquals(b.length(), stored(o.getJSONArray("oafterpictures").getString(1)).length());
	}

	@Test
	public void aVisitTimeChangeForAnOtherReasonNeedsTwentyCharactersOfDetailAndANewTime() {
		TaskIngInfo_Activity ing = openTask(false, "20240404001", TaskIngInfo_Activity.class);
		click(ing, R.id.activityOrderInfoTaskIng_visitTimeEditButTxt);
		OrderTimeEidt_Activity edit = launch(OrderTimeEidt_Activity.class, forResult(ing).intent);
		RadioGroup reasons = (RadioGroup) edit.findViewById(R.id.activityOrderTimeEdit_radioGroup);
		await("the reasons", () -> reasons.getChildCount() == 4);
		reasons.getChildAt(0).performClick();
		// The first reason with no new time is refused for the missing time.
		click(edit, R.id.activityOrderTimeEdit_ok);
		assertEquals("请选择变更后的时间", toast());

		// Reason 3 reveals the detail field, and the detail must be at least 20 characters.
		reasons.getChildAt(3).performClick();
		assertEquals(View.VISIBLE, edit.findViewById(R.id.activityOrderTimeEdit_edit).getVisibility());
		click(edit, R.id.activityOrderTimeEdit_ok);
		assertEquals("请输入原因详情", toast());
		type(edit, R.id.activityOrderTimeEdit_edit, "客户临时出差");
		click(edit, R.id.activityOrderTimeEdit_ok);
		assertEquals("请详细描述原因详情，至少20字", toast());
		// This detail is 24 characters long, so it passes the length check, and the next refusal
		// is for the missing time.
		String detail = "客户临时出差，下周回来后再约上门时间，请师傅改期";
		type(edit, R.id.activityOrderTimeEdit_edit, detail);
		click(edit, R.id.activityOrderTimeEdit_ok);
		assertEquals("请选择变更后的时间", toast());
		click(edit, R.id.activityOrderTimeEdit_time);
		pickTime();
		click(edit, R.id.activityOrderTimeEdit_ok);
		await("the change to be saved", edit::isFinishing);
		JSONArray visits = order("20240404001").getJSONArray("oappointments");
		assertEquals(detail, visits.getJSONObject(visits.size() - 1).getString("reason"));
	}

	@Test
	public void photosTakenBeforeTheScreenIsRecreatedAreStillUploaded() throws Exception {
		TaskCompleteInfo_Activity first = openTask(false, "20240405001", TaskCompleteInfo_Activity.class);
		// The first screen is closed and a new one is built from the same intent, so the photo is
		// taken on a controller that the test can recreate.
		first.finish();
		ActivityController<TaskCompleteInfo_Activity> screen = Robolectric.buildActivity(TaskCompleteInfo_Activity.class,
				first.getIntent()).setup();
		takePhoto(screen.get(), R.id.activityOrderInfoTaskComplete_photoIcon2);
		// Recreating the screen after the photo was taken must keep the picture.
		screen.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		click(screen.get(), R.id.activityOrderInfoTaskComplete_OKButTxt);
		next(screen.get(), OrderOverCode_Activity.class);
		// Only slot 2 was filled, so exactly one after-picture must be uploaded.
		assertEquals(1, order("20240405001").getJSONArray("oafterpictures").size());
	}

	private static void assertCalls(Activity screen, int button, String number) {
		click(screen, button);
		// The call button opens a dialog that shows the number; only its OK button starts the
		// call.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(number, ((TextView) dialog.findViewById(R.id.shop_details_dialog_txt_phone)).getText().toString());
		dialog.findViewById(R.id.shop_details_dialog_but_ok).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		// The call is started with ACTION_CALL on a tel: URI of the shown number.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getDataString());
		// The dialog is dismissed by hand so that it is not left open when the next button is
		// checked.
		dialog.dismiss();
	}
}
