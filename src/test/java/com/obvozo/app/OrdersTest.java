/*
 * Robolectric tests of the home screen and the order flows: grabbing, accepting, giving up or
 * rejecting with a reason, and the my-tasks counts. home() logs in a worker and waits for the grid
 * counts to load. rows and open render list rows through the adapter to read contract numbers and
 * open a given order. asWorker acts as a second worker in its own HTTP session against the same
 * backend, to create a race for an order. After each action, the tests check both the screens and
 * the order record in the backend store.
 */
package com.obvozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obvozo.app.activty.Home_Activity;
import com.obvozo.app.activty.MyTask_Activity;
import com.obvozo.app.activty.WebView_Activity;
import com.obvozo.app.activty.order.CancelOrder_Activity;
import com.obvozo.app.activty.order.OrderInfo_new_Activity;
import com.obvozo.app.activty.order.OrderList_Acitivty;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Issue: home, grabbing and accepting orders, giving them up, my tasks. */
public class OrdersTest extends AppTest {

	/**
	 * The item is built with getView and no convertView, so a label can be read even for a grid
	 * item that is not laid out.
	 */
	private static String label(Home_Activity home, int position) {
		GridView grid = (GridView) home.findViewById(R.id.activityHome_gridView);
		View item = grid.getAdapter().getView(position, null, grid);
		return ((TextView) item.findViewById(R.id.itemGridViewHome_name)).getText().toString();
	}

	/**
	 * A null view is passed, so this works before the grid lays out its children; it relies on the
	 * click listener using only the position.
	 */
	private static void tap(Home_Activity home, int position) {
		((GridView) home.findViewById(R.id.activityHome_gridView)).performItemClick(null, position, position);
	}

	/** Home once its counts have arrived (the 抢单 label carries one for these workers) */
	private Home_Activity home(String mobile) {
		// A worker's grab label gains a "(n)" suffix only once the counts have arrived from the
		// server.
		Home_Activity home = login(mobile, "123456");
		await("the counts", () -> label(home, 0).startsWith("抢单("));
		return home;
	}

	/** the contract numbers the list's rows show, once loaded */
	private static List<String> rows(OrderList_Acitivty list, int expected) {
		// The wait is on the adapter's count, not on on-screen children, so rows that do not fit
		// on screen still count.
		ListView view = (ListView) list.findViewById(R.id.activityGrabSingle_Listview);
		await(expected + " rows", () -> view.getAdapter().getCount() == expected);
		List<String> oids = new ArrayList<>();
		for (int i = 0; i < expected; i++) {
			View row = view.getAdapter().getView(i, null, view);
			// The prefix stripped here uses an ASCII colon, unlike the full-width colon on the
			// detail screen.
			oids.add(((TextView) row.findViewById(R.id.itemOrderList_SCNumberTxt)).getText().toString().replace("合同号:", ""));
		}
		return oids;
	}

	private static OrderInfo_new_Activity open(OrderList_Acitivty list, String oid) {
		ListView view = (ListView) list.findViewById(R.id.activityGrabSingle_Listview);
		await("the list", () -> view.getAdapter().getCount() > 0);
		// rows is called with the count that is already there, so it does not wait again. An oid
		// that is not listed gives −1, and that position is clicked anyway.
		int position = rows(list, view.getAdapter().getCount()).indexOf(oid);
		view.performItemClick(null, position, position);
		OrderInfo_new_Activity info = next(list, OrderInfo_new_Activity.class);
		// The detail's info layout becomes visible only once the order has loaded.
		await("the order", () -> info.findViewById(R.id.activityOrderInfo_infoLayout).getVisibility() == View.VISIBLE);
		return info;
	}

	/** another worker's own session on the server, sending one call after logging in */
	private void asWorker(String mobile, String type, String oid) throws Exception {
		// A separate client with its own cookie manager keeps this worker's session apart from the
		// app's.
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		// The calls run in order: login first, then the action, which depends on the session
		// cookie from the login.
		String[][] calls = {{"useraction.php", "type=login&mobile=" + mobile + "&passwd=123456"},
				{"orderaction.php", "type=" + type + "&oid=" + oid}};
		for (String[] call : calls) {
			HttpRequest request = HttpRequest.newBuilder(URI.create(backend.baseUrl() + call[0]))
					.header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(call[1])).build();
			// Each reply must contain retno 0, so a refused login fails the test before the action
			// is sent.
			assertTrue(client.send(request, HttpResponse.BodyHandlers.ofString()).body().contains("\"retno\":0"));
		}
	}

	@Test
	public void homeShowsTheCountsAndTheCarouselWhosePageOpensItsLink() {
		Home_Activity home = home("13800000001");
		// Home counts for this worker: grab 3, dispatched 2, my tasks 6, history 2.
		assertEquals("抢单(3)", label(home, 0));
		assertEquals("派单(2)", label(home, 1));
		assertEquals("我的任务(6)", label(home, 2));
		assertEquals("历史订单(2)", label(home, 3));
		ViewPager pager = (ViewPager) home.findViewById(R.id.activityHome_viewPager);
		// Two carousel pages are expected from the home data.
		await("the carousel", () -> pager.getChildCount() == 2);
		pager.getChildAt(0).performClick();
		WebView_Activity web = next(home, WebView_Activity.class);
		// The first page's link is a path resolved against the backend's base URL.
		assertEquals(backend.baseUrl() + "files/banner1.png", web.getIntent().getStringExtra("url"));
		// the second page has no link
		pager.getChildAt(1).performClick();
		// A page without a link starts nothing when clicked.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void aBlacklistedWorkerGetsTheBlacklistDialogInsteadOfTheLists() {
		// login is used rather than home(), and the wait is on the carousel instead, because the
		// counts label is not waited on for this worker.
		Home_Activity home = login("13800000005", "123456");
		ViewPager pager = (ViewPager) home.findViewById(R.id.activityHome_viewPager);
		await("the home data", () -> pager.getAdapter().getCount() == 2);
		String[] what = {"您已不能抢单", "不再给您派单", "您已没有施工单"};
		// Each of the first three entries must show the blacklist dialog with its own text. Each
		// dialog is dismissed so that the next getLatestDialog is new.
		for (int i = 0; i < 3; i++) {
			tap(home, i);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			String shown = ((TextView) dialog.findViewById(R.id.dialog_blacklist_text)).getText().toString();
			assertTrue(shown, shown.contains(what[i]));
			dialog.dismiss();
		}
		// None of the taps may open a list.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void grabAnOrderThatThenLeavesTheGrabListForMyTasks() {
		Home_Activity home = home("13800000001");
		tap(home, 0);
		OrderList_Acitivty list = next(home, OrderList_Acitivty.class);
		assertEquals("抢单列表", text(list, R.id.myTitle_name));
		// The grab list is ordered newest contract first.
		assertEquals(Arrays.asList("20240401003", "20240401002", "20240401001"), rows(list, 3));

		OrderInfo_new_Activity info = open(list, "20240401001");
		assertEquals("合同号：20240401001", text(info, R.id.activityOrderInfo_orderId));
		// The goods text puts quantity and unit price on a second line after the goods name.
		assertTrue(text(info, R.id.activityOrderInfo_goodsName).contains("实木床头柜\n数量:2  x  单价:399.00元"));
		assertEquals("上门安装 50.00元\n", text(info, R.id.activityOrderInfo_servie));
		assertEquals("我要抢单", text(info, R.id.activityOrderInfo_okButTxt));
		click(info, R.id.activityOrderInfo_okButTxt);
		// The grab reply is asynchronous, so the test waits for the result text.
		await("抢单成功", () -> "抢单成功".equals(text(info, R.id.activityOrderInfo_resultTxt)));

		// Confirming the result opens my tasks and closes both the grab list and the detail.
		click(info, R.id.activityOrderInfo_resultOKButTxt);
		MyTask_Activity tasks = next(info, MyTask_Activity.class);
		await("the list to close", () -> list.isFinishing() && info.isFinishing());
		// Waiting shows 3: the two seeded waiting orders plus the one just grabbed.
		await("3 waiting", () -> "3".equals(text(tasks, R.id.acitivityMyTask_waitCntTxt)));
		click(tasks, R.id.acitivityMyTask_waitLayout);
		assertTrue(rows(next(tasks, OrderList_Acitivty.class), 3).contains("20240401001"));
		tap(home, 0);
		// The grabbed order is gone from a newly opened grab list.
		assertEquals(Arrays.asList("20240401003", "20240401002"), rows(next(home, OrderList_Acitivty.class), 2));
	}

	@Test
	public void grabbingAnOrderAnotherWorkerTookShowsGrabFailed() throws Exception {
		Home_Activity home = home("13800000001");
		tap(home, 0);
		OrderList_Acitivty list = next(home, OrderList_Acitivty.class);
		OrderInfo_new_Activity info = open(list, "20240401001");
		// The second worker grabs the order on the server first, so the app's grab loses the race.
		asWorker("13800000006", "ordergrab", "20240401001");
		click(info, R.id.activityOrderInfo_okButTxt);
		await("抢单失败", () -> "抢单失败".equals(text(info, R.id.activityOrderInfo_resultTxt)));
		// The server keeps the order assigned to the worker who grabbed it first.
		assertEquals("10006", order("20240401001").getString("wuid"));
		// opened again from the list loaded before: the server's word, and the empty detail closes
		ListView rows = (ListView) list.findViewById(R.id.activityGrabSingle_Listview);
		// Position 2 in the list loaded earlier is that same order (newest first: 003, 002, 001).
		rows.performItemClick(null, 2, 2);
		OrderInfo_new_Activity again = next(list, OrderInfo_new_Activity.class);
		// For the order that is now taken, the server answers "订单不存在", and the empty detail closes
		// itself.
		await("the detail to close", again::isFinishing);
		assertEquals("订单不存在", toast());
	}

	@Test
	public void acceptADispatchedOrderOpensMyTasks() {
		Home_Activity home = home("13800000001");
		tap(home, 1);
		OrderList_Acitivty list = next(home, OrderList_Acitivty.class);
		assertEquals("派单列表", text(list, R.id.myTitle_name));
		assertEquals(Arrays.asList("20240402002", "20240402001"), rows(list, 2));
		OrderInfo_new_Activity info = open(list, "20240402001");
		// A dispatched order's button reads 接受 instead of 我要抢单.
		assertEquals("接受", text(info, R.id.activityOrderInfo_okButTxt));
		click(info, R.id.activityOrderInfo_okButTxt);
		MyTask_Activity tasks = next(info, MyTask_Activity.class);
		await("the list to close", () -> list.isFinishing() && info.isFinishing());
		await("3 waiting", () -> "3".equals(text(tasks, R.id.acitivityMyTask_waitCntTxt)));
		// Accepting moves the order to state "50" on the server.
		assertEquals("50", order("20240402001").getString("ostate"));
	}

	/** the reason screen of an order's detail, once its reasons have arrived */
	private static CancelOrder_Activity reasons(OrderInfo_new_Activity info, String title) {
		// The cancel button opens the reason screen, whose title depends on whether the order was
		// grabbed or dispatched.
		click(info, R.id.activityOrderInfo_cancelButTxt);
		CancelOrder_Activity cancel = next(info, CancelOrder_Activity.class);
		assertEquals(title, text(cancel, R.id.myTitle_name));
		RadioGroup group = (RadioGroup) cancel.findViewById(R.id.activityOrderCancle_radioGroup);
		// The reasons come from the server, and four radio buttons are expected.
		await("the reasons", () -> group.getChildCount() == 4);
		return cancel;
	}

	private static void choose(CancelOrder_Activity cancel, String reason) {
		RadioGroup group = (RadioGroup) cancel.findViewById(R.id.activityOrderCancle_radioGroup);
		// Every button with matching text is clicked, and no match clicks nothing.
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton button = (RadioButton) group.getChildAt(i);
			if (button.getText().toString().equals(reason)) {
				button.performClick();
			}
		}
	}

	@Test
	public void giveUpAnOrderWithAReasonOfAtLeastTwentyCharacters() {
		Home_Activity home = home("13800000001");
		tap(home, 0);
		OrderInfo_new_Activity info = open(next(home, OrderList_Acitivty.class), "20240401001");
		CancelOrder_Activity cancel = reasons(info, "放弃原因");
		// With no reason chosen, the screen refuses without sending anything.
		click(cancel, R.id.activityOrderCancle_okButTxt);
		assertEquals("请选择放弃原因", toast());

		choose(cancel, "其他");
		// Choosing 其他 shows the text field for details.
		assertEquals(View.VISIBLE, cancel.findViewById(R.id.activityOrderCancle_edit).getVisibility());
		click(cancel, R.id.activityOrderCancle_okButTxt);
		assertEquals("请输入原因详情", toast());
		// This detail is 12 characters, below the 20 required.
		type(cancel, R.id.activityOrderCancle_edit, "客户地址太远了过去不方便");
		click(cancel, R.id.activityOrderCancle_okButTxt);
		assertEquals("请详细描述原因详情，至少20字", toast());

		// This detail is 24 characters, counting the two commas, so it is accepted.
		String reason = "客户地址离我太远，今天的时间已经排满，实在过不去";
		type(cancel, R.id.activityOrderCancle_edit, reason);
		click(cancel, R.id.activityOrderCancle_okButTxt);
		await("the detail to close", () -> cancel.isFinishing() && info.isFinishing());
		// The typed detail is stored as the order's cancel reason.
		assertEquals(reason, order("20240401001").getString("ocancelreason"));
		tap(home, 0);
		// An order that was given up no longer shows in the grab list.
		assertEquals(Arrays.asList("20240401003", "20240401002"), rows(next(home, OrderList_Acitivty.class), 2));
	}

	@Test
	public void rejectingADispatchedOrderSendsTheChosenReasonAndReleasesIt() {
		Home_Activity home = home("13800000001");
		tap(home, 1);
		OrderInfo_new_Activity info = open(next(home, OrderList_Acitivty.class), "20240402001");
		CancelOrder_Activity cancel = reasons(info, "拒绝原因");
		choose(cancel, "其他");
		choose(cancel, "工具不全");
		// Choosing another reason after 其他 hides the detail field again, so no length check
		// applies.
		assertEquals(View.GONE, cancel.findViewById(R.id.activityOrderCancle_edit).getVisibility());
		click(cancel, R.id.activityOrderCancle_okButTxt);
		await("the detail to close", () -> cancel.isFinishing() && info.isFinishing());
		// A rejected order goes back to state "25" with no worker, and the chosen reason is
		// stored.
		JSONObject order = order("20240402001");
		assertEquals("工具不全", order.getString("ocancelreason"));
		assertEquals("25", order.getString("ostate"));
		assertEquals("", order.getString("wuid"));
	}

	@Test
	public void myTasksShowsTheCountsAndOpensEachList() {
		Home_Activity home = home("13800000001");
		tap(home, 2);
		MyTask_Activity tasks = next(home, MyTask_Activity.class);
		// This worker has 2 waiting orders and 4 under way.
		await("the counts", () -> "2".equals(text(tasks, R.id.acitivityMyTask_waitCntTxt)));
		assertEquals("4", text(tasks, R.id.acitivityMyTask_ingCntTxt));
		click(tasks, R.id.acitivityMyTask_waitLayout);
		OrderList_Acitivty waiting = next(tasks, OrderList_Acitivty.class);
		assertEquals("等待预约", text(waiting, R.id.myTitle_name));
		assertEquals(Arrays.asList("20240403002", "20240403001"), rows(waiting, 2));
		// Both lists are opened from the same my-tasks screen, one after the other.
		click(tasks, R.id.acitivityMyTask_ingLayout);
		OrderList_Acitivty building = next(tasks, OrderList_Acitivty.class);
		assertEquals("施工中", text(building, R.id.myTitle_name));
		assertEquals(Arrays.asList("20240405001", "20240404002", "20240404001", "20240310003"), rows(building, 4));
	}
}
