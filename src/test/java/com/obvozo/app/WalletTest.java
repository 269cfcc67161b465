/*
 * Drives the wallet screens of the running app against the backend replacement and checks what the
 * user sees on each: the balances, the pending, bill and card lists, adding a card and
 * withdrawing. Every test first walks Home, the personal centre and the wallet through wallet(),
 * then opens sub-screens with next() and waits on loaded() after each one that calls the backend.
 * Account 13800000001 holds a balance and one bound card, while 13800000006 starts empty. Changes
 * show up in two places: in backend.store(), and in the wallet's figures after resume() has made
 * it reload.
 */
package com.obvozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obvozo.app.activty.Home_Activity;
import com.obvozo.app.activty.WebView_Activity;
import com.obvozo.app.activty.user.PersonalCenter_Activity;
import com.obvozo.app.activty.user.wellet.AddBankCard_Activity;
import com.obvozo.app.activty.user.wellet.Wallet_Activity;
import com.obvozo.app.activty.user.wellet.Wallet_ListActivity;
import com.obvozo.app.activty.user.wellet.Withdraw_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Issue: the wallet — balance, pending and bill lists, bank cards, withdrawing. */
public class WalletTest extends AppTest {

	/** Home → 个人中心 → 钱包, loaded. */
	private Wallet_Activity wallet(String mobile) {
		Home_Activity home = login(mobile, "123456");
		GridView grid = (GridView) home.findViewById(R.id.activityHome_gridView);
		// Position and id 4 are the fifth grid cell, which next() expects to open the personal
		// centre.
		grid.performItemClick(null, 4, 4);
		PersonalCenter_Activity centre = next(home, PersonalCenter_Activity.class);
		loaded();
		click(centre, R.id.activityPersonalInfo_walletLayout);
		Wallet_Activity wallet = next(centre, Wallet_Activity.class);
		loaded();
		return wallet;
	}

	/** waits for the screen's call to answer (its progress dialog closes) */
	private static void loaded() {
		// The latest dialog is taken to be the screen's progress dialog, so this must run only
		// after a screen that shows one has started its call.
		await("the reply", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** the list screen's row i, as the list would show it */
	private static View row(Wallet_ListActivity list, int i) {
		ListView view = (ListView) list.findViewById(R.id.activityWalletList_listview);
		// Asking the adapter directly builds the row even when the ListView has not laid it out,
		// so rows beyond the visible area can be checked too.
		return view.getAdapter().getView(i, null, view);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** taps row i of the list dialog (bank or card picker) that the tapped field opened */
	private static void pick(Activity a, int field, int i) {
		click(a, field);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView items = (ListView) dialog.findViewById(R.id.dialogListCheckBox_List);
		// Position and id are the same index, so picker row 1 is the second bank in the list.
		items.performItemClick(null, i, i);
		// A pick must close the picker; a dialog left open would make the next getLatestDialog()
		// return it instead.
		assertFalse(dialog.isShowing());
	}

	/** types into the field one character at a time, as a keyboard does */
	private static void keys(Activity a, int id, String typed) {
		EditText edit = (EditText) a.findViewById(id);
		for (char c : typed.toCharArray()) {
			// Inserting at the cursor one character at a time lets anything watching the field
			// react to each keystroke, as with a keyboard, rather than to one whole setText.
			edit.getText().insert(edit.getSelectionEnd(), String.valueOf(c));
		}
	}

	/** back from a sub-screen: the wallet resumes and reloads */
	private static void resume(Wallet_Activity wallet, Activity top) {
		top.finish();
		// The wallet is resumed by hand after the sub-screen finishes, so its reload runs and
		// loaded() then waits for that reply.
		new Instrumentation().callActivityOnResume(wallet);
		loaded();
	}

	@Test
	public void walletShowsTheAccountBlocksAnEmptyWithdrawalAndOpensTheFaq() {
		Wallet_Activity wallet = wallet("13800000001");
		assertEquals("钱包", text(wallet, R.id.myTitle_name));
		// The balance splits into two parts: 130 can be withdrawn now and 120 is still pending,
		// 130 + 120 = 250.
		assertEquals("账户余额：250.0", text(wallet, R.id.activityWallet_balance));
		assertEquals("￥130.0", text(wallet, R.id.activityWallet_withdrawValue));
		assertEquals("￥120.0", text(wallet, R.id.activityWallet_stayknotValue));
		assertEquals("1张", text(wallet, R.id.activityWallet_cardCnt));

		click(wallet, R.id.activityWallet_FAQ);
		Intent faq = shadowOf(wallet).getNextStartedActivity();
		assertEquals(WebView_Activity.class.getName(), faq.getComponent().getClassName());
		assertEquals(GlobalConfig.WALLETQUESTIONS, faq.getStringExtra("url"));
		assertEquals("常见问题", faq.getStringExtra("bar_name"));

		// The second account has no money and no cards, so it exercises the refusals that need no
		// network round trip.
		Wallet_Activity empty = wallet("13800000006");
		assertEquals("账户余额：0.0", text(empty, R.id.activityWallet_balance));
		assertEquals("0张", text(empty, R.id.activityWallet_cardCnt));
		click(empty, R.id.activityWallet_withdraw);
		assertEquals("无可用余额", toast());
		click(empty, R.id.activityWallet_bankList);
		assertEquals("暂无绑定银行卡，请先点击添加", toast());
	}

	@Test
	public void pendingBillAndCardListsShowTheirRowsOrTheEmptyView() {
		Wallet_Activity wallet = wallet("13800000001");
		click(wallet, R.id.activityWallet_stayknotDetail);
		Wallet_ListActivity pending = next(wallet, Wallet_ListActivity.class);
		loaded();
		assertEquals("待结明细", text(pending, R.id.myTitle_name));
		// The pending list for this account holds exactly one contract.
		assertEquals(1, ((ListView) pending.findViewById(R.id.activityWalletList_listview)).getAdapter().getCount());
		View r = row(pending, 0);
		assertEquals("合同号：20240310003", text(r, R.id.itemWalletList_balanceListItem_state));
		assertEquals("2024-03-10 18:00:00", text(r, R.id.itemWalletList_balanceListItem_time));
		assertEquals("120.00", text(r, R.id.itemWalletList_balanceListItem_price));

		click(wallet, R.id.activityWallet_billList);
		Wallet_ListActivity bill = next(wallet, Wallet_ListActivity.class);
		loaded();
		assertEquals("账单明细", text(bill, R.id.myTitle_name));
		assertEquals(3, ((ListView) bill.findViewById(R.id.activityWalletList_listview)).getAdapter().getCount());
		r = row(bill, 0); // newest first
		assertEquals("TX903", text(r, R.id.itemWalletList_listListItem_week));
		assertEquals("提现至中国工商银行(尾号3445)", text(r, R.id.itemWalletList_listListItem_context));
		assertEquals("-100.00", text(r, R.id.itemWalletList_listListItem_price));
		// Row 2 is the oldest of the three bill entries, a credit shown without a sign.
		assertEquals("150.00", text(row(bill, 2), R.id.itemWalletList_listListItem_price));

		click(wallet, R.id.activityWallet_bankList);
		Wallet_ListActivity cards = next(wallet, Wallet_ListActivity.class);
		loaded();
		assertEquals("银行卡", text(cards, R.id.myTitle_name));
		r = row(cards, 0);
		assertEquals("中国工商银行", text(r, R.id.itemWalletList_bankListItem_name));
		assertEquals("**** **** **** 3445", text(r, R.id.itemWalletList_bankListItem_number));
		ImageView icon = (ImageView) r.findViewById(R.id.itemWalletList_bankListItem_icon);
		// The icon loads asynchronously after the row is built, so the test waits for it instead
		// of asserting at once.
		await("the bank's icon", () -> icon.getDrawable() != null);

		Wallet_Activity empty = wallet("13800000006");
		click(empty, R.id.activityWallet_billList);
		Wallet_ListActivity none = next(empty, Wallet_ListActivity.class);
		loaded();
		// With no rows, the empty frame is shown and the list frame is hidden.
		assertEquals(View.VISIBLE, none.findViewById(R.id.activityOrderList_emptyFrameLayout).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.activityOrderList_listFrameLayout).getVisibility());
		click(empty, R.id.activityWallet_stayknotDetail);
		none = next(empty, Wallet_ListActivity.class);
		loaded();
		assertEquals(View.VISIBLE, none.findViewById(R.id.activityOrderList_emptyFrameLayout).getVisibility());
	}

	@Test
	public void addingABankCardSendsBankNameAndGroupedNumberAndCountsIt() {
		Wallet_Activity wallet = wallet("13800000006");
		click(wallet, R.id.activityWallet_cardAdd);
		AddBankCard_Activity add = next(wallet, AddBankCard_Activity.class);
		loaded();
		click(add, R.id.activityAddBankCard_add);
		assertEquals("请完整的填写信息", toast());

		pick(add, R.id.activityAddBankCard_cardName, 1);
		assertEquals("中国建设银行", text(add, R.id.activityAddBankCard_cardName));
		type(add, R.id.activityAddBankCard_name, "陈亮");
		keys(add, R.id.activityAddBankCard_cardNumber, "6217001234567890");
		assertEquals("6217 0012 3456 7890", text(add, R.id.activityAddBankCard_cardNumber));
		click(add, R.id.activityAddBankCard_add);
		// The add request is asynchronous; the success toast arrives only with the reply, and the
		// screen then finishes.
		await("the card to be added", () -> "添加成功".equals(toast()));
		assertTrue(add.isFinishing());
		// Index 1 is the new card, because the store already holds the other account's card at
		// index 0; the stored number has its grouping spaces removed.
		JSONObject card = (JSONObject) backend.store().list("bankcards").get(1);
		assertEquals("10006", card.getString("wuid"));
		// Picking picker row 1 stores bankid "2".
		assertEquals("2", card.getString("bankid"));
		assertEquals("陈亮", card.getString("personname"));
		assertEquals("6217001234567890", card.getString("ubcard"));

		resume(wallet, add);
		// The count goes from 0张 to 1张 after the reload.
		assertEquals("1张", text(wallet, R.id.activityWallet_cardCnt));
	}

	@Test
	public void withdrawingNeedsACardAndAnAmountAndShowsInTheBalancesAndBill() {
		Wallet_Activity wallet = wallet("13800000001");
		click(wallet, R.id.activityWallet_withdraw);
		Withdraw_Activity withdraw = next(wallet, Withdraw_Activity.class);
		loaded();
		// The hint offers the withdrawable 130.0, not the whole 250.0 balance.
		assertEquals("当前可用余额130.0", ((EditText) withdraw.findViewById(R.id.activityWithdraw_money)).getHint().toString());
		click(withdraw, R.id.activityWithdraw_submit);
		assertEquals("请选择银行卡以及输入提现金额", toast());

		pick(withdraw, R.id.activityWithdraw_bankName, 0);
		assertEquals("中国工商银行", text(withdraw, R.id.activityWithdraw_bankName));
		click(withdraw, R.id.activityWithdraw_submit);
		// A card alone is not enough; the amount must be filled in as well.
		assertEquals("请选择银行卡以及输入提现金额", toast());
		type(withdraw, R.id.activityWithdraw_money, "50");
		click(withdraw, R.id.activityWithdraw_submit);
		await("the withdrawal", () -> "提现申请已提交，请耐心等待".equals(toast()));

		resume(wallet, withdraw);
		// Withdrawing 50 takes it from both the balance and the withdrawable part (250 − 50 = 200,
		// 130 − 50 = 80), while the pending 120 stays the same.
		assertEquals("账户余额：200.0", text(wallet, R.id.activityWallet_balance));
		assertEquals("￥80.0", text(wallet, R.id.activityWallet_withdrawValue));
		assertEquals("￥120.0", text(wallet, R.id.activityWallet_stayknotValue));
		click(wallet, R.id.activityWallet_billList);
		Wallet_ListActivity bill = next(wallet, Wallet_ListActivity.class);
		loaded();
		View r = row(bill, 0);
		assertEquals("-50.00", text(r, R.id.itemWalletList_listListItem_price));
		// The new withdrawal is the newest bill row, shown as a negative amount with the card's
		// last four digits.
		assertEquals("提现至中国工商银行(尾号3445)", text(r, R.id.itemWalletList_listListItem_context));
	}

	@Test
	public void aWithdrawalBeyondTheUsableBalanceIsRefusedAlsoWhenResubmitted() {
		Wallet_Activity wallet = wallet("13800000001");
		click(wallet, R.id.activityWallet_withdraw);
		Withdraw_Activity withdraw = next(wallet, Withdraw_Activity.class);
		loaded();
		pick(withdraw, R.id.activityWithdraw_bankName, 0);
		type(withdraw, R.id.activityWithdraw_money, "130.01");
		click(withdraw, R.id.activityWithdraw_submit);
		// 130.01 is one cent over the withdrawable 130.0.
		await("the refusal", () -> "提现金额超过可用余额".equals(toast()));

		type(withdraw, R.id.activityWithdraw_money, "100");
		click(withdraw, R.id.activityWithdraw_submit);
		await("the withdrawal", () -> "提现申请已提交，请耐心等待".equals(toast()));
		// the page stays open: the same amount again is more than what is left
		click(withdraw, R.id.activityWithdraw_submit);
		await("the second refusal", () -> "提现金额超过可用余额".equals(toast()));

		resume(wallet, withdraw);
		// 130 − 100 leaves 30, so the refused second submit took nothing.
		assertEquals("￥30.0", text(wallet, R.id.activityWallet_withdrawValue));
	}

	@Test
	public void cardNumbersAreGroupedInFoursAsTypedAndBadOrBoundNumbersAreRefused() {
		Wallet_Activity wallet = wallet("13800000001");
		click(wallet, R.id.activityWallet_cardAdd);
		AddBankCard_Activity add = next(wallet, AddBankCard_Activity.class);
		loaded();
		keys(add, R.id.activityAddBankCard_cardNumber, "6222020200112233445");
		EditText number = (EditText) add.findViewById(R.id.activityAddBankCard_cardNumber);
		// Nineteen digits are grouped in fours, and the last group keeps the three left over.
		assertEquals("6222 0202 0011 2233 445", number.getText().toString());
		// After each regrouping the cursor stays at the end, so further typing appends.
		assertEquals(number.length(), number.getSelectionEnd());
		// deleting a digit in the middle regroups the rest
		number.getText().delete(5, 6);
		// Removing index 5, the first digit of the second group, leaves 18 digits, and all groups
		// shift left by one.
		assertEquals("6222 2020 0112 2334 45", number.getText().toString());

		pick(add, R.id.activityAddBankCard_cardName, 0);
		type(add, R.id.activityAddBankCard_name, "张伟");
		// The field is cleared first so the retyped number is not appended to the old text.
		number.setText("");
		keys(add, R.id.activityAddBankCard_cardNumber, "6222020200112233445");
		click(add, R.id.activityAddBankCard_add);
		// This number ends in 3445, the card already bound to this account.
		await("already bound", () -> "该银行卡已绑定".equals(toast()));
		number.setText("");
		keys(add, R.id.activityAddBankCard_cardNumber, "62220");
		click(add, R.id.activityAddBankCard_add);
		// A five-digit number is refused by the backend, and the screen stays open.
		await("a bad number", () -> "银行卡号错误".equals(toast()));
		assertFalse(add.isFinishing());
		// Neither refused attempt added a card; the store still holds only the one bound card.
		assertEquals(1, backend.store().list("bankcards").size());
	}
}
