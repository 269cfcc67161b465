/*
 * Robolectric tests of app start and login. Welcome_Activity routes a launch to the guide on first
 * start, and otherwise to login, home or the review screen, depending on the stored flag, the
 * session and the worker's review state. returning() sets the stored flag so that a test starts
 * past the guide. Further tests check login input validation, an encrypted remembered password,
 * launch extras passed through to home, the no-network prompt, and a forced update that downloads
 * a package and opens it.
 */
package com.obvozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obvozo.app.activty.Guide_Activity;
import com.obvozo.app.activty.Home_Activity;
import com.obvozo.app.activty.Welcome_Activity;
import com.obvozo.app.activty.user.Login_Activity;
import com.obvozo.app.activty.user.register.ExamineVerify_Activity;
import com.obvozo.app.utils.SharedPreferencesUtil;
import com.obvozo.app.utils.SimpleCrypto;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue: the start, the session check and logging in. */
public class LaunchLoginTest extends AppTest {

	/**
	 * isFirst=false in the eHelper preferences is the flag that makes Welcome skip the guide.
	 * Tests that do not call this start on the guide.
	 */
	private static void returning() {
		SharedPreferencesUtil.putBoolean("eHelper", "isFirst", false, RuntimeEnvironment.getApplication());
	}

	@Test
	public void firstLaunchShowsTheGuideWhichLeadsToTheSessionCheck() {
		// With no flag stored, Welcome opens the guide.
		Guide_Activity guide = next(launch(Welcome_Activity.class, null), Guide_Activity.class);
		click(guide, R.id.GerdeActivity_but);
		Welcome_Activity welcome = next(guide, Welcome_Activity.class);
		// Without a session, the session check that follows the guide ends on login.
		next(welcome, Login_Activity.class);
		// the guide shows once
		next(launch(Welcome_Activity.class, null), Login_Activity.class);
	}

	@Test
	public void laterLaunchWithASessionGoesHome() {
		// The session that login leaves behind is enough for a fresh Welcome to go straight to
		// home.
		login("13800000001", "123456");
		next(launch(Welcome_Activity.class, null), Home_Activity.class);
	}

	@Test
	public void laterLaunchOfAWorkerUnderReviewOrRejectedShowsTheReview() {
		// This worker is under review, so logging in leads to the review screen, and so does every
		// later start.
		returning();
		Login_Activity login = launch(Login_Activity.class, null);
		type(login, R.id.activityLogin_userName, "13800000002");
		type(login, R.id.activityLogin_passWrod, "123456");
		click(login, R.id.activityLogin_loginButTxt);
		next(login, ExamineVerify_Activity.class);
		ExamineVerify_Activity review = next(launch(Welcome_Activity.class, null), ExamineVerify_Activity.class);
		assertEquals("审核中", ((TextView) review.findViewById(R.id.myTitle_name)).getText().toString());

		// This worker was rejected, so the review screen shows the rejected title and the server's
		// reason for the rejection.
		login = launch(Login_Activity.class, null);
		type(login, R.id.activityLogin_userName, "13800000003");
		type(login, R.id.activityLogin_passWrod, "123456");
		click(login, R.id.activityLogin_loginButTxt);
		next(login, ExamineVerify_Activity.class);
		review = next(launch(Welcome_Activity.class, null), ExamineVerify_Activity.class);
		assertEquals("审核失败", ((TextView) review.findViewById(R.id.myTitle_name)).getText().toString());
		String text = ((TextView) review.findViewById(R.id.activityExamineVerify_txt)).getText().toString();
		assertTrue(text, text.contains("身份证照片不清晰"));
	}

	@Test
	public void loginChecksTheAccountAndRemembersThePassword() throws Exception {
		returning();
		Login_Activity login = launch(Login_Activity.class, null);
		// An empty account is refused on the client, so the toast is already shown and no await is
		// needed.
		click(login, R.id.activityLogin_loginButTxt);
		assertEquals("登录账号不可为空", toast());

		type(login, R.id.activityLogin_userName, "13800000001");
		type(login, R.id.activityLogin_passWrod, "wrong1");
		click(login, R.id.activityLogin_loginButTxt);
		// A wrong password is refused by the server, so the test waits for the asynchronous
		// reply's toast.
		await("the server's message", () -> "账号或密码错误".equals(toast()));

		type(login, R.id.activityLogin_passWrod, "123456");
		((CheckBox) login.findViewById(R.id.activityLogin_RememberPW)).setChecked(true);
		click(login, R.id.activityLogin_loginButTxt);
		next(login, Home_Activity.class);
		// The remembered password must not be stored in plain text. It must decrypt with the app's
		// key to the password that was typed.
		String stored = SharedPreferencesUtil.getString("eHelper", "password", "", login);
		assertNotEquals("123456", stored);
		assertEquals("123456", SimpleCrypto.decrypt("1111111111111111", stored));

		// A fresh login screen fills both fields from what was remembered.
		Login_Activity again = launch(Login_Activity.class, null);
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.activityLogin_userName)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.activityLogin_passWrod)).getText().toString());
	}

	@Test
	public void loginHandsTheLaunchExtrasOnToHome() {
		returning();
		// The extra is put on the launch intent, and the test expects it to reach home after
		// login.
		Intent launchIntent = new Intent(RuntimeEnvironment.getApplication(), Welcome_Activity.class);
		launchIntent.putExtra("from", "push");
		Welcome_Activity welcome = launch(Welcome_Activity.class, launchIntent);
		// the session check answers "not logged in", which opens a bare login too; Welcome's opens on top
		next(welcome, Login_Activity.class);
		// The second login screen is the one that carries the launch extras; the first comes from
		// the session check.
		Login_Activity login = next(welcome, Login_Activity.class);
		type(login, R.id.activityLogin_userName, "13800000001");
		type(login, R.id.activityLogin_passWrod, "123456");
		click(login, R.id.activityLogin_loginButTxt);
		// Home must receive the extra that Welcome was started with.
		assertEquals("push", next(login, Home_Activity.class).getIntent().getStringExtra("from"));
	}

	@Test
	public void withoutANetworkACallAnswersNoNetworkAndPromptsToTurnItOn() {
		returning();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app's network check fail before any request is sent.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Login_Activity login = launch(Login_Activity.class, null);
		type(login, R.id.activityLogin_userName, "13800000001");
		type(login, R.id.activityLogin_passWrod, "123456");
		click(login, R.id.activityLogin_loginButTxt);
		// The toast and the prompt both appear at once, because no call goes out.
		assertEquals("请检查网络是否开启", toast());
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals("网络连接未打开,去打开网络",
				((TextView) prompt.findViewById(R.id.shop_details_dialog_txt_phone)).getText().toString());
	}

	@Test
	public void aForcedUpdateOffersAndDownloadsThePackage() {
		returning();
		// Raising the server's minimum version makes the login's version check offer a forced
		// update.
		backend.store().data().getJSONObject("versions").put("minversion", 2);
		Login_Activity login = launch(Login_Activity.class, null);
		type(login, R.id.activityLogin_userName, "13800000001");
		type(login, R.id.activityLogin_passWrod, "123456");
		click(login, R.id.activityLogin_loginButTxt);
		// Requiring btn_ok means that another dialog shown in the meantime cannot satisfy the
		// wait.
		await("the update offer", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// The one-slot array lets the lambda store the started intent while it checks for it.
		final Intent[] install = new Intent[1];
		await("the installer", () -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		Uri apk = install[0].getData();
		// The intent's data must point to a downloaded file that is not empty.
		assertTrue(new File(apk.getPath()).length() > 0);
	}
}
