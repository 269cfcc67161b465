/*
 * Robolectric tests of the order-history screens, driven from a logged-in home screen. openHistory
 * taps the fourth home grid entry, and each test then waits for the month groups to load. Tests
 * change the backend's store in place before a screen asks the server, so they see new data
 * without restarting anything. The group tests open a group's order list and check three things:
 * the commission total over the ticked rows, the select-all box, and that a tick survives ListView
 * row recycling. openLongGroup, box and scrollTo exist for the recycling cases.
 */
package com.obvozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obvozo.app.activty.Home_Activity;
import com.obvozo.app.activty.order.HistoryOrderList_Acitivty;
import com.obvozo.app.activty.order.HistoryOrder_Acitivty;
import com.obvozo.app.activty.order.OrderInfo_new_Activity;

import org.junit.Test;

/** Issue: order history, its groups, a group's orders and the selected commission. */
public class HistoryTest extends AppTest {

	/** Home → 历史订单 (the fourth grid item) */
	private static HistoryOrder_Acitivty openHistory(Home_Activity home) {
		// The grid must already be laid out, because getChildAt(3) only returns a view for an item
		// that is on screen.
		GridView grid = (GridView) home.findViewById(R.id.activityHome_gridView);
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		return next(home, HistoryOrder_Acitivty.class);
	}

	/**
	 * The cast fails if the id is not a TextView, and an id missing from the row gives a
	 * NullPointerException rather than a failed assertion.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Only VISIBLE counts as shown, so INVISIBLE and GONE are both reported as false.
	 */
	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void historyShowsTheGroupsWithTheirCountsOrAnEmptyViewThatAsksAgain() {
		// This worker's finished orders fall into a single month group that holds two orders.
		HistoryOrder_Acitivty history = openHistory(login("13800000001", "123456"));
		ListView groups = (ListView) history.findViewById(R.id.activityHistoryOrder_list);
		await("the groups", () -> groups.getChildCount() == 1);
		assertEquals("2024年03月", text(groups.getChildAt(0), R.id.acitivityHistoryOrder_name));
		assertEquals("2", text(groups.getChildAt(0), R.id.acitivityHistoryOrder_cnt));

		// This worker has no finished orders, so the screen shows the empty frame in place of the
		// list frame.
		HistoryOrder_Acitivty none = openHistory(login("13800000006", "123456"));
		await("the empty view", () -> shown(none, R.id.activityOrderList_emptyFrameLayout));
		assertFalse(shown(none, R.id.activityOrderList_listFrameLayout));
		// an order of this worker is finished meanwhile: tapping the empty view asks again
		JSONObject order = backend.store().find("orders", "oid", "20240310003");
		// It is reassigned to the empty worker with the finished state and a finish time. That
		// finish time is what the history screen groups on, so the order forms a new one-order
		// group.
		order.put("wuid", "10006");
		order.put("ostate", "80");
		order.put("oovertime", "2024-04-08 09:30:00");
		click(none, R.id.emptyText);
		// The ListView is looked up again by id after the reload instead of reusing a reference
		// from before.
		ListView again = (ListView) none.findViewById(R.id.activityHistoryOrder_list);
		await("the new group", () -> again.getChildCount() == 1);
		assertTrue(shown(none, R.id.activityOrderList_listFrameLayout));
		assertEquals("2024年04月", text(again.getChildAt(0), R.id.acitivityHistoryOrder_name));
		assertEquals("1", text(again.getChildAt(0), R.id.acitivityHistoryOrder_cnt));
	}

	@Test
	public void aGroupListsItsOrdersSumsTheTickedCommissionAndOpensAnOrder() {
		HistoryOrder_Acitivty history = openHistory(login("13800000001", "123456"));
		ListView groups = (ListView) history.findViewById(R.id.activityHistoryOrder_list);
		await("the groups", () -> groups.getChildCount() == 1);
		// The only group is at position 0, and its title carries over as the title of the next
		// screen.
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		HistoryOrderList_Acitivty list = next(history, HistoryOrderList_Acitivty.class);
		assertEquals("2024年03月", ((TextView) list.findViewById(R.id.myTitle_name)).getText().toString());
		ListView orders = (ListView) list.findViewById(R.id.acitivityHistoryOrder_listView);
		await("the orders", () -> orders.getChildCount() == 2);
		// Rows are listed newest first, so child 0 is the later-finished order and child 1 is the
		// earlier one; the variable names follow finish order, not row order.
		View last = orders.getChildAt(0), first = orders.getChildAt(1);
		assertEquals("合同号：20240304002", text(last, R.id.itemOrderHistoryList_SCNumberTxt));
		assertEquals("佣金：80.00元", text(last, R.id.itemOrderHistoryList_brokerageTxt));
		assertEquals("2024-03-05 16:00:00", text(last, R.id.itemOrderHistoryList_time));
		assertEquals("佣金：150.00元", text(first, R.id.itemOrderHistoryList_brokerageTxt));

		// The total is printed with one decimal, while each row's commission is printed with two.
		TextView commission = (TextView) list.findViewById(R.id.acitivityHistoryOrder_commission);
		((CheckBox) first.findViewById(R.id.itemOrderHistoryList_checkBox)).performClick();
		// Ticking the 150 row alone gives 150.0.
		assertEquals("佣金:150.0元", commission.getText().toString());
		((CheckBox) last.findViewById(R.id.itemOrderHistoryList_checkBox)).performClick();
		// Ticking the 80 row as well gives 150 + 80 = 230.0.
		assertEquals("佣金:230.0元", commission.getText().toString());
		((CheckBox) first.findViewById(R.id.itemOrderHistoryList_checkBox)).performClick();
		// Unticking the 150 row leaves 80.0, so the total is subtracted as well as added.
		assertEquals("佣金:80.0元", commission.getText().toString());

		// Select-all ticks every row even though one was already ticked, and the total becomes the
		// full 230.0 rather than 80 + 230.
		click(list, R.id.acitivityHistoryOrder_checkBoxAll);
		await("every row ticked", () -> ((CheckBox) orders.getChildAt(0).findViewById(R.id.itemOrderHistoryList_checkBox)).isChecked()
				&& ((CheckBox) orders.getChildAt(1).findViewById(R.id.itemOrderHistoryList_checkBox)).isChecked());
		assertEquals("佣金:230.0元", commission.getText().toString());

		// Position 1 is the earlier order, and its detail screen has to show that order's contract
		// number.
		orders.performItemClick(orders.getChildAt(1), 1, 1);
		OrderInfo_new_Activity info = next(list, OrderInfo_new_Activity.class);
		TextView oid = (TextView) info.findViewById(R.id.activityOrderInfo_orderId);
		await("the order's detail", () -> oid.getText().toString().contains("20240301001"));
	}

	/** Opens the March group after adding more finished orders to it than the screen holds. */
	private HistoryOrderList_Acitivty openLongGroup(int extra) {
		// The live orders array is fetched so that the appended clones are served with everything
		// else.
		JSONArray all = backend.store().data().getJSONArray("orders");
		JSONObject model = backend.store().find("orders", "oid", "20240301001");
		for (int i = 0; i < extra; i++) {
			// Each clone keeps the model order's worker, state and month, so it lands in the same
			// group.
			JSONObject o = (JSONObject) model.clone();
			// The oid and the minute both come from i, which keeps them distinct; the minute stays
			// two digits only while extra is at most 10.
			o.put("oid", "2024032000" + i);
			// Every clone is priced at 10.00, so each clone adds exactly 10.0 to a total.
			o.put("oprice", "10.00");
			o.put("oovertime", "2024-03-20 10:0" + i + ":00");
			all.add(o);
		}
		HistoryOrder_Acitivty history = openHistory(login("13800000001", "123456"));
		ListView groups = (ListView) history.findViewById(R.id.activityHistoryOrder_list);
		await("the groups", () -> groups.getChildCount() == 1);
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		return next(history, HistoryOrderList_Acitivty.class);
	}

	private static CheckBox box(ListView list, int position) {
		// getChildAt indexes only the rows on screen, so the adapter position is shifted by the
		// first visible position. A row that is scrolled off gives an out-of-range index, and
		// getChildAt returns null for it.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return row == null ? null : (CheckBox) row.findViewById(R.id.itemOrderHistoryList_checkBox);
	}

	private static void scrollTo(ListView list, int position) {
		// setSelection only requests the scroll, so the helper waits until box can actually find
		// that row on screen.
		list.setSelection(position);
		await("row " + position + " on screen", () -> box(list, position) != null);
	}

	@Test
	public void aTickedRowStaysTickedAndCountedAfterScrolling() {
		// Nine clones plus the two seeded orders make 11 rows, at positions 0 to 10, which is more
		// than the screen holds.
		HistoryOrderList_Acitivty list = openLongGroup(9);
		ListView orders = (ListView) list.findViewById(R.id.acitivityHistoryOrder_listView);
		await("the orders", () -> orders.getChildCount() > 0);
		TextView commission = (TextView) list.findViewById(R.id.acitivityHistoryOrder_commission);
		// Row 0 is a clone, because the clones finish last, so ticking it gives 10.0.
		box(orders, 0).performClick();
		assertEquals("佣金:10.0元", commission.getText().toString());
		// Scrolling to the last row recycles row 0's view. Coming back has to restore the tick
		// from the adapter's own state, not from whatever view is reused.
		scrollTo(orders, 10);
		scrollTo(orders, 0);
		assertTrue(box(orders, 0).isChecked());
		assertEquals("佣金:10.0元", commission.getText().toString());
	}

	@Test
	public void unTickingOneRowAfterSelectAllKeepsTheOthers() {
		// One clone gives three rows: 10 + 80 + 150 = 240.
		HistoryOrderList_Acitivty list = openLongGroup(1);
		ListView orders = (ListView) list.findViewById(R.id.acitivityHistoryOrder_listView);
		await("the orders", () -> orders.getChildCount() == 3);
		TextView commission = (TextView) list.findViewById(R.id.acitivityHistoryOrder_commission);
		CheckBox all = (CheckBox) list.findViewById(R.id.acitivityHistoryOrder_checkBoxAll);
		all.performClick();
		await("every row ticked", () -> box(orders, 0).isChecked() && box(orders, 2).isChecked());
		assertEquals("佣金:240.0元", commission.getText().toString());
		// Unticking the clone row leaves 240 − 10 = 230.0 and must clear select-all without
		// unticking the other two rows.
		box(orders, 0).performClick();
		// Idling the main looper runs any updates the click posted before the assertions read the
		// views.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(all.isChecked());
		assertTrue(box(orders, 1).isChecked() && box(orders, 2).isChecked());
		assertEquals("佣金:230.0元", commission.getText().toString());
		// ticked again and then untapped, select-all clears every row
		all.performClick();
		all.performClick();
		await("no row ticked", () -> !box(orders, 0).isChecked() && !box(orders, 1).isChecked() && !box(orders, 2).isChecked());
		assertEquals("佣金:0.0元", commission.getText().toString());
	}
}
