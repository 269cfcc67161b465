/*
 * Robolectric tests of the personal centre and the screens reached from it. centre() logs in and
 * opens the centre through the home grid, waiting for the profile to load. settings() and
 * recommend() build on it, and the home field holds the home screen that tapHome searches. pick
 * and enterNumber work the check-list and number dialogs, which are found as the latest dialog.
 * session and post make raw calls with the app's session cookie to see what the server does with
 * it. worker() and the backend store let each test check what the server kept. One group of tests
 * covers the normal paths; the group after the marker covers refusals, a lost session and the
 * fallback phone number.
 */
package com.obvozo.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obvozo.app.activty.EMoney_Activity;
import com.obvozo.app.activty.FeedBack_Activity;
import com.obvozo.app.activty.Home_Activity;
import com.obvozo.app.activty.OperationGuide_Activity;
import com.obvozo.app.activty.RecommendWorker_Activity;
import com.obvozo.app.activty.ServiceCenter_Activity;
import com.obvozo.app.activty.Seting_Activity;
import com.obvozo.app.activty.Welcome_Activity;
import com.obvozo.app.activty.WebView_Activity;
import com.obvozo.app.activty.order.CarSelect_Activity;
import com.obvozo.app.activty.user.Login_Activity;
import com.obvozo.app.activty.user.PersonalCenter_Activity;
import com.obvozo.app.activty.user.PersonalInfo_Activity;
import com.obvozo.app.activty.user.UserPhotoSelsect_Activity;
import com.obvozo.app.utils.CheckBoxList_Adapter;
import com.obvozo.app.utils.SharedPreferencesUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.apache.http.cookie.Cookie;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import backend.Reply;

/** Issue: the personal centre and the screens it leads to (info, settings, feedback, guides, recommending, e-money, service centre). */
public class PersonalTest extends AppTest {
	/**
	 * Set by centre() and by the tests that log in directly; tapHome reads it.
	 */
	private Home_Activity home;

	/**
	 * isShowEBi is a static that one test sets, so it is reset after every test to keep it from
	 * carrying over.
	 */
	@After
	public void hideEBi() {
		GlobalConfig.isShowEBi = false;
	}

	@Test
	public void theCentreShowsNameNumberAvatarAndScores() {
		PersonalCenter_Activity centre = centre();
		assertEquals("姓名：张伟", text(centre, R.id.activityPersonalInfo_name));
		// the e-money row shows only while GlobalConfig.isShowEBi is set
		assertEquals(View.GONE, centre.findViewById(R.id.activityPersonalInfo_eMoneyLayout).getVisibility());
		// Each row holds the expected score and the name used as the assertion message. The text
		// shows the score followed by 分, and the rating bar must match within 0.01.
		String[][] scores = {{"4.5", "answering"}, {"5", "attitude"}, {"4", "quality"}, {"4.5", "clean"}};
		int[][] views = {{R.id.activityPersonalInfo_answeringText, R.id.activityPersonalInfo_answeringRating},
				{R.id.activityPersonalInfo_attitudeText, R.id.activityPersonalInfo_attitudeRating},
				{R.id.activityPersonalInfo_qualityText, R.id.activityPersonalInfo_qualityRating},
				{R.id.activityPersonalInfo_cleanText, R.id.activityPersonalInfo_cleanRating}};
		for (int i = 0; i < 4; i++) {
			assertEquals(scores[i][1], scores[i][0] + "分", text(centre, views[i][0]));
			assertEquals(scores[i][1], Float.parseFloat(scores[i][0]),
					((RatingBar) centre.findViewById(views[i][1])).getRating(), 0.01);
		}
		// the seed avatar (served by the backend) replaces the placeholder
		ImageView avatar = (ImageView) centre.findViewById(R.id.activityPersonalInfo_img);
		// The avatar counts as loaded once the placeholder is replaced by a bitmap.
		await("the avatar", () -> avatar.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void pushOffAndOnReachesTheServerJPushAndTheNextStart() {
		PersonalCenter_Activity centre = centre();
		CheckBox box = (CheckBox) centre.findViewById(R.id.activityPersonalInfo_msgPostCheckBox);
		// Push starts switched on.
		assertTrue(box.isChecked());
		box.performClick();
		// Switching it off has to stop push in JPush, set wpush to "0" on the server and keep the
		// switch-off for later starts.
		await("push stopped", () -> JPushInterface.isPushStopped(centre));
		assertEquals("0", worker().getString("wpush"));
		assertTrue(newStartStopsPush());

		centre.finish();
		tapHome("个人中心");
		PersonalCenter_Activity again = next(home, PersonalCenter_Activity.class);
		CheckBox box2 = (CheckBox) again.findViewById(R.id.activityPersonalInfo_msgPostCheckBox);
		// The reopened centre reads the switched-off state.
		assertFalse(box2.isChecked());
		box2.performClick();
		await("push resumed", () -> !JPushInterface.isPushStopped(again));
		assertEquals("1", worker().getString("wpush"));
		// After switching back on, a new start leaves push running.
		assertFalse(newStartStopsPush());
	}

	@Test
	public void logoutEndsTheSessionAndTheNextStartLandsOnLogin() throws Exception {
		PersonalCenter_Activity centre = centre();
		// The cookie is read before logout, so it can be replayed afterwards.
		String session = session();
		// Before logout, the server accepts the session and answers with retno 0.
		assertEquals(0, JSONObject.parseObject(post(session, "getuserinfo")).getIntValue("retno"));
		click(centre, R.id.activityPersonalInfo_exitButTxt);
		Intent login = awaitStarted(centre);
		assertEquals(Login_Activity.class.getName(), login.getComponent().getClassName());
		// The login screen is started with CLEAR_TOP.
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(centre.isFinishing());
		// Logout empties the app's cookie store.
		assertTrue(EHelperApplication.getInstance().getCookieStore().getCookies().isEmpty());
		// The server no longer accepts the same session cookie after logout.
		assertEquals(100, JSONObject.parseObject(post(session, "getuserinfo")).getIntValue("retno"));
		next(launch(Welcome_Activity.class, null), Login_Activity.class);
	}

	@Test
	public void personalInfoEditsAvatarAreasAndCrafts() throws Exception {
		PersonalCenter_Activity centre = centre();
		click(centre, R.id.activityPersonalInfo_personalCenterLayout);
		PersonalInfo_Activity info = next(centre, PersonalInfo_Activity.class);
		assertEquals("天河区 越秀区", text(info, R.id.activityPersonalCenter_coverageArea));
		click(info, R.id.activityPersonalCenter_mobileLayout);
		// The mobile number is read-only, so tapping it only shows a toast.
		assertEquals("手机号码不可修改", toast());

		// a photo from the camera
		click(info, R.id.activityPersonalCenter_userImg);
		UserPhotoSelsect_Activity sheet = next(info, UserPhotoSelsect_Activity.class);
		click(sheet, R.id.mypersonalhome_userbgselect_camera);
		// The camera is never started for real; the test reads the intent the sheet sent.
		ShadowActivity.IntentForResult camera = shadowOf(sheet).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// EXTRA_OUTPUT names the file the app expects the camera to write.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A 12×8 JPEG is written there with the JVM's ImageIO, standing in for the camera's photo.
		ImageIO.write(new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// Delivering RESULT_OK makes the sheet close and the upload start.
		shadowOf(sheet).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertTrue(sheet.isFinishing());
		await("the upload", () -> "修改成功".equals(toast()));
		File kept = new File(backend.store().dataDir(), worker().getString("wlogo"));
		// The stored file must have exactly the bytes of the written photo. wlogo is a path
		// relative to the store's data directory.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(kept.toPath()));
		ImageView avatar = (ImageView) info.findViewById(R.id.activityPersonalCenter_userImg);
		// A width of 12 shows that the new photo, not the seed avatar, is displayed.
		await("the new avatar", () -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 12);

		// service areas: 天河区 and 越秀区 are ticked; saving none changes nothing; add 海珠区
		click(info, R.id.activityPersonalCenter_coverageAreaLayout);
		// Unticking both areas and saving leaves the areas as they were.
		pick(false, false);
		click(info, R.id.activityPersonalCenter_coverageAreaLayout);
		// The dialog reopens with "110", so the empty save did not stick. Only the third row is
		// clicked, because only it differs.
		assertEquals("110", pick(true, true, true));
		await("the reload", () -> "天河区 越秀区 海珠区".equals(text(info, R.id.activityPersonalCenter_coverageArea)));
		assertEquals("修改成功", toast());
		// The server keeps the area codes in tick order.
		assertEquals(JSONArray.parseArray("[\"440106\",\"440104\",\"440105\"]"), worker().getJSONArray("wdiids"));

		// crafts: 家具安装, 灯具安装, 卫浴安装 are ticked; drop the first, add 墙纸铺贴
		await("the craft catalogue", () -> !SharedPreferencesUtil.getString("eHelper", "craftData", "", info).isEmpty());
		click(info, R.id.activityPersonalCenter_typeWorkLayout);
		// Unticking the three ticked crafts and saving is expected to leave them unchanged, like
		// the empty area save.
		pick(false, false, false);
		click(info, R.id.activityPersonalCenter_typeWorkLayout);
		// The crafts open as "111000". Clicks untick row 1 and tick row 6, leaving rows 2, 3 and
		// 6, which the server stores as ids 2, 3 and 6.
		assertEquals("111000", pick(false, true, true, false, false, true));
		await("the crafts", () -> JSONArray.parseArray("[\"2\",\"3\",\"6\"]").equals(worker().getJSONArray("wmcids")));
		// Each craft name is followed by a space, including the last.
		await("the reload", () -> "灯具安装 卫浴安装 墙纸铺贴 ".equals(text(info, R.id.activityPersonalCenter_typeWork)));
	}

	@Test
	public void settingsShowVersionUpdateAboutAndPhone() {
		Seting_Activity settings = settings();
		assertEquals("v1.0", text(settings, R.id.activitySetting_version));
		click(settings, R.id.activitySetting_versionUpdatingLayout);
		// The version check is answered by the server, hence the wait.
		await("the version check", () -> "当前已是最新版本".equals(toast()));

		click(settings, R.id.activitySetting_aboutUsLayout);
		WebView_Activity about = next(settings, WebView_Activity.class);
		assertEquals("关于我们", text(about, R.id.myTitle_name));
		assertEquals(GlobalConfig.ABOUTUS, about.getIntent().getStringExtra("url"));

		click(settings, R.id.activitySetting_phoneLayout);
		Dialog offer = ShadowDialog.getLatestDialog();
		// The number in the dialog comes from the server's hotline data.
		assertEquals("400-800-1234", ((TextView) offer.findViewById(R.id.shop_details_dialog_txt_phone)).getText().toString());
		offer.findViewById(R.id.shop_details_dialog_but_ok).performClick();
		// Confirming starts a call intent directly.
		Intent call = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-800-1234", call.getDataString());
	}

	@Test
	public void feedbackNeedsTextAndReachesTheServer() {
		Seting_Activity settings = settings();
		click(settings, R.id.activitySetting_feedbackLayout);
		FeedBack_Activity feedback = next(settings, FeedBack_Activity.class);
		// Text of spaces only is refused as empty.
		type(feedback, R.id.activityFeedback_editText, "   ");
		click(feedback, R.id.activityFeedback_editText_but);
		assertEquals("请填写反馈内容", toast());
		type(feedback, R.id.activityFeedback_editText, " 接单提醒声音太小 ");
		click(feedback, R.id.activityFeedback_editText_but);
		await("the answer", () -> "反馈成功，谢谢您的支持".equals(toast()));
		assertTrue(feedback.isFinishing());
		JSONObject sent = backend.store().list("feedbacks").getJSONObject(0);
		assertEquals("10001", sent.getString("wuid"));
		assertEquals("接单提醒声音太小", sent.getString("feedback"));
	}

	@Test
	public void theOperationGuideOpensBothPages() {
		home = login("13800000001", "123456");
		tapHome("操作指南");
		OperationGuide_Activity guide = next(home, OperationGuide_Activity.class);
		click(guide, R.id.activityOperationGuide_norm);
		WebView_Activity norm = next(guide, WebView_Activity.class);
		assertEquals("施工标准", text(norm, R.id.myTitle_name));
		assertEquals(GlobalConfig.CONSTRUCTSTANDARD, norm.getIntent().getStringExtra("url"));
		click(guide, R.id.activityOperationGuide_use);
		WebView_Activity use = next(guide, WebView_Activity.class);
		assertEquals("使用说明", text(use, R.id.myTitle_name));
		assertEquals(GlobalConfig.USEEXPLAIN, use.getIntent().getStringExtra("url"));
	}

	@Test
	public void recommendingAWorkerChecksCraftAndMobile() {
		RecommendWorker_Activity recommend = recommend();
		type(recommend, R.id.activityRecommendWord_name, "刘师傅");
		type(recommend, R.id.activityRecommendWord_mobile, "13900000009");
		click(recommend, R.id.activityRecommendWord_ok);
		assertEquals("请选择服务项目", toast());
		// Saving the craft dialog with nothing ticked still counts as no craft chosen.
		click(recommend, R.id.activityRecommendWord_craft);
		pick(false, false, false, false, false, false);
		click(recommend, R.id.activityRecommendWord_ok);
		assertEquals("请选择服务项目", toast());

		click(recommend, R.id.activityRecommendWord_craft);
		// The dialog reopens with all six ticked, so the empty save was not kept. Rows 2 and 4
		// stay ticked and become mcids 2 and 4.
		assertEquals("111111", pick(false, true, false, true, false, false));
		assertEquals("灯具安装 门窗安装 ", text(recommend, R.id.activityRecommendWord_craft));
		// A 10-digit mobile is refused on the client.
		type(recommend, R.id.activityRecommendWord_mobile, "1390000000");
		click(recommend, R.id.activityRecommendWord_ok);
		assertEquals("请检查师傅的电话是否正确", toast());

		type(recommend, R.id.activityRecommendWord_mobile, "13900000009");
		click(recommend, R.id.activityRecommendWord_ok);
		// An 11-digit mobile passes, and the screen closes after the server's answer.
		await("the answer", () -> "推荐成功".equals(toast()));
		assertTrue(recommend.isFinishing());
		JSONObject sent = backend.store().list("recommends").getJSONObject(0);
		assertEquals("刘师傅", sent.getString("personname"));
		assertEquals("13900000009", sent.getString("mobile"));
		assertEquals(JSONArray.parseArray("[\"2\",\"4\"]"), sent.getJSONArray("mcids"));
	}

	@Test
	public void eMoneyShowsNumberLevelAndCoinsAndTheAppStaysOpen() {
		// The static is set before the centre opens, because it decides whether the e-money row is
		// shown.
		GlobalConfig.isShowEBi = true;
		PersonalCenter_Activity centre = centre();
		assertEquals(View.VISIBLE, centre.findViewById(R.id.activityPersonalInfo_eMoneyLayout).getVisibility());
		click(centre, R.id.activityPersonalInfo_eMoneyLayout);
		EMoney_Activity emoney = next(centre, EMoney_Activity.class);
		await("the e-money", () -> "120枚".equals(text(emoney, R.id.activityEMoney_emoney)));
		assertEquals("10001", text(emoney, R.id.activityEMoney_number));
		assertEquals("3", text(emoney, R.id.activityEMoney_grade));
		assertFalse(emoney.isFinishing());
		assertFalse(centre.isFinishing());
		assertFalse(home.isFinishing());
		// The e-money screen has to become the app manager's current activity, with the centre and
		// home still open below it.
		assertSame(emoney, AppManager.getAppManager().currentActivity());
	}

	@Test
	public void theServiceCentreShowsServiceTypeHeadCountAndVehicle() {
		home = login("13800000001", "123456");
		// The service centre is launched directly, so home is logged in first only for the session
		// and the craft data.
		ServiceCenter_Activity service = launch(ServiceCenter_Activity.class, null);
		await("the crafts", () -> !SharedPreferencesUtil.getString("eHelper", "craftData", "", service).isEmpty());
		click(service, R.id.activityServiceCenter_typeLayout);
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogListCheckBox_List);
		// populateItems lays out the dialog's rows so that getChildAt(1) exists.
		shadowOf(types).populateItems();
		types.performItemClick(types.getChildAt(1), 1, 1);
		assertEquals("灯具安装", text(service, R.id.activityServiceCenter_type));

		click(service, R.id.activityServiceCenter_numLayout);
		enterNumber("3");
		assertEquals("3人", text(service, R.id.activityServiceCenter_num));

		click(service, R.id.activityServiceCenter_carLayout);
		// Robolectric does not start the car screen by itself, so it is launched from the intent
		// the service centre sent.
		ShadowActivity.IntentForResult started = shadowOf(service).getNextStartedActivityForResult();
		CarSelect_Activity cars = launch(CarSelect_Activity.class, started.intent);
		for (int i = 0; i < 3; i++) {
			// The car screen uses the same radio group id as the cancel screen.
			RadioButton option = (RadioButton) ((android.widget.RadioGroup) cars
					.findViewById(R.id.activityOrderCancle_radioGroup)).getChildAt(i);
			if ("货车".equals(option.getText().toString())) {
				option.performClick();
			}
		}
		// Confirming a car opens a number dialog, and the screen finishes once a count is entered.
		click(cars, R.id.activityCarSelect_okButTxt);
		enterNumber("5");
		assertTrue(cars.isFinishing());
		// The car screen's result is passed back by hand, which yields the car type followed by
		// the count.
		shadowOf(service).receiveResult(started.intent, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
		assertEquals("货车5", text(service, R.id.activityServiceCenter_car));
	}

	// ---- rules the jobs rest on ----

	@Test
	public void aRefusedPushChangeLeavesPushAndTheStoredFlagAlone() {
		// This server handler replaces the normal one and refuses every push change with code 1.
		backend.on("useraction.php", "setnotpushmsg", r -> {
			throw Reply.fail(1, "设置失败");
		});
		PersonalCenter_Activity centre = centre();
		click(centre, R.id.activityPersonalInfo_msgPostCheckBox);
		// The centre must stay open, and the latest dialog, already closed, shows the call has
		// finished.
		await("the refusal", () -> !centre.isFinishing() && ShadowDialog.getLatestDialog() != null
				&& !ShadowDialog.getLatestDialog().isShowing());
		// After the refusal, JPush, the app's isPush preference and the server's wpush are all
		// still unchanged.
		assertFalse(JPushInterface.isPushStopped(centre));
		assertTrue(SharedPreferencesUtil.getBoolean(GlobalConfig.APP_NAME, "isPush", true, centre));
		assertEquals("1", worker().getString("wpush"));
	}

	@Test
	public void withoutAServerHotlineSettingsOfferTheBundledServicePhone() {
		// With no hotline in the data, the dialog falls back to the phone number bundled as a
		// string resource.
		backend.store().data().remove("hotline");
		Seting_Activity settings = settings();
		click(settings, R.id.activitySetting_phoneLayout);
		assertEquals(centreString(R.string.service_phone), ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.shop_details_dialog_txt_phone)).getText().toString());
	}

	@Test
	public void aLostSessionClosesTheCentreAndOpensLogin() throws Exception {
		home = login("13800000001", "123456");
		// the server ends the session (as a logout elsewhere would)
		post(session(), "logout");
		tapHome("个人中心");
		PersonalCenter_Activity centre = next(home, PersonalCenter_Activity.class);
		// The centre's profile request is refused, so the centre closes and the app starts login.
		await("the refusal", () -> "您还没有登录".equals(toast()));
		assertTrue(centre.isFinishing());
		assertEquals(Login_Activity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRecommendationTheServerRefusesKeepsTheScreenOpen() {
		RecommendWorker_Activity recommend = recommend();
		click(recommend, R.id.activityRecommendWord_craft);
		// Only the first craft is ticked, so the client-side checks pass and the server makes the
		// decision.
		pick(true, false, false, false, false, false);
		type(recommend, R.id.activityRecommendWord_name, "李强");
		type(recommend, R.id.activityRecommendWord_mobile, "13800000002");
		click(recommend, R.id.activityRecommendWord_ok);
		// The server refuses an already registered mobile; the screen stays open and no
		// recommendation is stored.
		await("the refusal", () -> "该师傅已经注册".equals(toast()));
		assertFalse(recommend.isFinishing());
		assertTrue(backend.store().list("recommends").isEmpty());
	}

	// ---- steps ----

	private PersonalCenter_Activity centre() {
		home = login("13800000001", "123456");
		tapHome("个人中心");
		PersonalCenter_Activity centre = next(home, PersonalCenter_Activity.class);
		// The job number appears only once the profile has loaded.
		await("the profile", () -> "工号：10001".equals(text(centre, R.id.activityPersonalInfo_jobNumber)));
		return centre;
	}

	private Seting_Activity settings() {
		PersonalCenter_Activity centre = centre();
		click(centre, R.id.activityPersonalInfo_settingLayout);
		return next(centre, Seting_Activity.class);
	}

	private RecommendWorker_Activity recommend() {
		PersonalCenter_Activity centre = centre();
		// The recommend screen's craft dialog needs the catalogue, which the centre stores in
		// preferences.
		await("the craft catalogue", () -> !SharedPreferencesUtil.getString("eHelper", "craftData", "", centre).isEmpty());
		click(centre, R.id.activityPersonalInfo_recommendLayout);
		return next(centre, RecommendWorker_Activity.class);
	}

	/** Taps the home grid's entry with that name. */
	private void tapHome(String entry) {
		// Each item is rendered through the adapter and matched on its full label. Entries that
		// carry a count, such as the grab entry, therefore need their count in the name. If
		// nothing matches, the test fails.
		GridView grid = (GridView) home.findViewById(R.id.activityHome_gridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			if (entry.equals(((TextView) item.findViewById(R.id.itemGridViewHome_name)).getText().toString())) {
				grid.performItemClick(item, i, i);
				return;
			}
		}
		fail("no home entry " + entry);
	}

	/** In the open check-list dialog: returns the ticks it opened with ("110"), sets the given ones and saves. */
	private static String pick(boolean... ticks) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.dialogListCheckBox_List);
		// Idling first lets the dialog's adapter finish any posted setup before its rows are laid
		// out.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).populateItems();
		StringBuilder before = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// All rows are assumed to be laid out at once, which populateItems does for these
			// short lists.
			View row = list.getChildAt(i);
			CheckBox box = ((CheckBoxList_Adapter.ViewHolder) row.getTag()).getCheck();
			// The state is recorded before any click, so the return value is the state the dialog
			// opened with.
			before.append(box.isChecked() ? '1' : '0');
			// Only rows whose state differs are clicked, and rows past the given ticks are left as
			// they are. For example, "110" with (true, true, true) clicks only the third row.
			if (i < ticks.length && box.isChecked() != ticks[i]) {
				list.performItemClick(row, i, i);
			}
		}
		// btn_pos saves the selection and closes the dialog.
		dialog.findViewById(R.id.btn_pos).performClick();
		return before.toString();
	}

	/** Types into the open number dialog and confirms. */
	private static void enterNumber(String number) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edittxt_result)).setText(number);
		dialog.findViewById(R.id.btn_pos).performClick();
	}

	/**
	 * A new start of the app: a fresh EHelperApplication runs onCreate. JPush's own record is wiped first, so
	 * only the app's stored flag can stop push. Returns whether push is stopped after it.
	 */
	private static boolean newStartStopsPush() {
		Context base = RuntimeEnvironment.getApplication().getBaseContext();
		// Clearing JPush's own preferences leaves the app's stored flag as the only thing that can
		// stop push on the new start.
		base.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().clear().commit();
		EHelperApplication app = new EHelperApplication();
		// attachBaseContext is protected, so reflection is used to give the new application the
		// real base context before onCreate.
		ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
				ClassParameter.from(Context.class, base));
		app.onCreate();
		return JPushInterface.isPushStopped(app);
	}

	private static Intent awaitStarted(Activity from) {
		final Intent[] started = new Intent[1];
		// The one-slot array lets the lambda store the started intent while it polls for one.
		await("a screen to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	/** The app's session cookie. */
	private static String session() {
		for (Cookie c : EHelperApplication.getInstance().getCookieStore().getCookies()) {
			if (c.getName().equals("PHPSESSID")) {
				return c.getValue();
			}
		}
		// Returns null when the cookie store has no session cookie, for example after logout.
		return null;
	}

	private JSONObject worker() {
		return backend.store().find("workers", "wuid", "10001");
	}

	private static String centreString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** A raw call to the backend with the given session cookie, as a client holding it would make. */
	private String post(String session, String type) throws IOException {
		// This connection is separate from the app's HTTP client, so its requests leave the app's
		// cookie store untouched.
		HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "useraction.php").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Only the given session is sent, so the reply shows what the server does with that
		// session alone.
		c.setRequestProperty("Cookie", "PHPSESSID=" + session);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("type=" + type).getBytes(StandardCharsets.UTF_8));
		}
		// The body is returned whatever the retno, so callers can check refusals such as retno
		// 100.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
