/*
 * Walks the worker sign-up path through the real screens under Robolectric, against the backend
 * that AppTest provides. The path runs from registration with an SMS code, through the two
 * identity steps with photos and wheel or list pickers, to the review screen, and also covers the
 * forgotten and changed password screens. Tests act only through helpers that type, click and
 * follow the next started activity, then check the records and files in backend.store(). Camera
 * and gallery are simulated by answering the photo picker's request for a result, either with a
 * JPEG written to the requested path or with a content Uri served by MediaStoreImages. Native
 * graphics mode gives real JPEG encoding and decoding, so the widths of thumbnails and the captcha
 * can be measured.
 */
package com.obvozo.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.obvozo.app.activty.Home_Activity;
import com.obvozo.app.activty.WebView_Activity;
import com.obvozo.app.activty.Welcome_Activity;
import com.obvozo.app.activty.user.EditPW_Activity;
import com.obvozo.app.activty.user.ForgetPW_Activity;
import com.obvozo.app.activty.user.Login_Activity;
import com.obvozo.app.activty.user.PersonalCenter_Activity;
import com.obvozo.app.activty.user.PersonalInfo_Activity;
import com.obvozo.app.activty.user.UserPhotoSelsect_Activity;
import com.obvozo.app.activty.user.register.ExamineVerify_Activity;
import com.obvozo.app.activty.user.register.Register1_Activity;
import com.obvozo.app.activty.user.register.Register2_Activity;
import com.obvozo.app.activty.user.register.Register_Activity;
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_UserActionType;
import com.obvozo.app.httpsCode.WebCodes;
import com.obvozo.app.utils.PersistentCookieStore;
import com.obvozo.app.utils.SharedPreferencesUtil;
import com.obvozo.app.utils.photo.AbFileUtil;
import com.obvozo.app.wheelCity.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Issue: sign up, identity review, forgotten and changed password. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignUpTest extends AppTest {

	@Test
	public void signUpSendsAnSmsCodeAndOpensTheIdentityStep() throws Exception {
		Login_Activity login = loginScreen();
		click(login, R.id.activityLogin_registerButTxt);
		Register_Activity register = next(login, Register_Activity.class);
		// Ten digits is one short of a mobile number, so the screen refuses it with a toast before
		// anything is sent.
		type(register, R.id.activityRegister_username, "1390000001");
		click(register, R.id.activityRegister_okButTxt);
		assertEquals("手机号填写错误", toast());

		// Tapping the checkbox's label, rather than the box itself, opens the agreement in the web
		// screen at GlobalConfig.REGISTERPROTOCAL.
		click(register, R.id.activityRegister_checkBoxTxt);
		WebView_Activity agreement = next(register, WebView_Activity.class);
		assertEquals("注册协议", text(agreement, R.id.myTitle_name));
		WebView page = (WebView) agreement.findViewById(R.id.activityWebVeiw_webView);
		assertEquals(GlobalConfig.REGISTERPROTOCAL, shadowOf(page).getLastLoadedUrl());

		type(register, R.id.activityRegister_username, "13900000001");
		TextView getCode = (TextView) register.findViewById(R.id.activityRegister_getAuthCode);
		getCode.performClick();
		// The countdown may already have ticked before the poll sees it, so both 300 and any 29x
		// value are accepted. While it runs, the get-code button stays disabled.
		await("the countdown", () -> text(register, R.id.activityRegister_getAuthCode).matches("29\\d秒后重发|300秒后重发"));
		assertEquals("验证码已发送！", toast());
		assertFalse(getCode.isEnabled());

		type(register, R.id.activityRegister_password, "abc123");
		type(register, R.id.activityRegister_confirmPassword, "abc123");
		// The code is read back from what the backend recorded as sent, not from the screen.
		type(register, R.id.activityRegister_authCode, sms("13900000001"));
		click(register, R.id.activityRegister_checkBox);
		click(register, R.id.activityRegister_okButTxt);
		next(register, Register1_Activity.class);
		// The register screen finishes itself as it opens the first identity step.
		assertTrue(register.isFinishing());
		JSONObject worker = backend.store().find("workers", "wmobile", "13900000001");
		assertEquals("abc123", worker.getString("passwd"));
		// A new account is stored with wcheck "incomplete" until the identity steps are done.
		assertEquals("incomplete", worker.getString("wcheck"));
	}

	@Test
	public void identityStepTakesTheIdNumberAndAPhotoFromTheCameraAndOneFromTheGallery() throws Exception {
		Register1_Activity step1 = incompleteLogin();
		type(step1, R.id.activityRegister_1name, "刘洋");
		// A 17-character id number is refused locally, before any photo is taken.
		type(step1, R.id.activityRegister_1num, "44010619900101001");
		click(step1, R.id.activityRegister_1nextButTxt);
		assertEquals("请输入合法的身份证号码", toast());

		File face = camera(step1, R.id.activityRegister_1photoIcon1, 400, 300);
		// The camera photo is written straight into the app's image folder as photoIcon1.jpg. The
		// gallery pick is copied there as photoIcon2.jpg, byte for byte.
		assertEquals(new File(AbFileUtil.getImageDownFullDir(), "photoIcon1.jpg"), face);
		File picked = gallery(step1, R.id.activityRegister_1photoIcon2, picture("IMG_0002.jpg", 320, 240));
		File hand = new File(AbFileUtil.getImageDownFullDir(), "photoIcon2.jpg");
		assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(hand.toPath()));
		// thumbnails: each photo decoded small into its own slot
		assertEquals(100, thumbnail(step1, R.id.activityRegister_1photoIcon1).getWidth());
		assertEquals(80, thumbnail(step1, R.id.activityRegister_1photoIcon2).getWidth());

		// An 18-character number ending in X passes the local check. The next step then receives
		// the name and the paths of both saved photos as extras.
		type(step1, R.id.activityRegister_1num, "44010619900101001X");
		click(step1, R.id.activityRegister_1nextButTxt);
		Intent toStep2 = shadowOf(step1).getNextStartedActivity();
		assertEquals(Register2_Activity.class.getName(), toStep2.getComponent().getClassName());
		assertEquals("刘洋", toStep2.getStringExtra("name"));
		assertEquals(face.getPath(), toStep2.getStringExtra("img1FilePath"));
		assertEquals(hand.getPath(), toStep2.getStringExtra("img2FilePath"));
	}

	@Test
	public void identityStep2SendsTheWholeFormAndTheAccountWaitsForReview() throws Exception {
		Register1_Activity step1 = incompleteLogin();
		type(step1, R.id.activityRegister_1name, "刘洋");
		type(step1, R.id.activityRegister_1num, "44010619900101001X");
		File face = camera(step1, R.id.activityRegister_1photoIcon1, 400, 300);
		File hand = gallery(step1, R.id.activityRegister_1photoIcon2, picture("IMG_0003.jpg", 320, 240));
		click(step1, R.id.activityRegister_1nextButTxt);
		Register2_Activity step2 = next(step1, Register2_Activity.class);
		// The pickers on this step need the province list and the cached craft data, so the test
		// waits until both have loaded.
		await("the districts and crafts", () -> EHelperApplication.getInstance().getProvinceBeanList() != null
				&& !SharedPreferencesUtil.getString("eHelper", "craftData", "", step2).isEmpty());

		// home area: the wheel starts on the second province; turned back to the first, the city and
		// county wheels follow that province's first city
		click(step2, R.id.activityRegister_2layout);
		// turnTo returns the label the wheel shows at the given index. Turning the province wheel
		// resets the city and county wheels to the new province's entries.
		Dialog wheels = ShadowDialog.getLatestDialog();
		assertEquals("广东省", turnTo(wheels, (WheelView) wheels.findViewById(R.id.wheelcity_country), 0));
		assertEquals("广州市", turnTo(wheels, (WheelView) wheels.findViewById(R.id.wheelcity_city), 0));
		assertEquals("越秀区", turnTo(wheels, (WheelView) wheels.findViewById(R.id.wheelcity_ccity), 1));
		wheels.findViewById(R.id.btn_pos).performClick();
		// The summary line shows the city and county of the pick.
		assertEquals("所在地区-广州市 越秀区", text(step2, R.id.activityRegister_2text));
		click(step2, R.id.activityRegister_2butTxt);
		// service areas
		click(step2, R.id.activityRegister_2layout);
		// Rows 0 and 2 of the service-area list end up as wdiids 440106 and 440105, in that order.
		tick(ShadowDialog.getLatestDialog(), 0, 2);
		click(step2, R.id.activityRegister_2butTxt);
		// crafts: the form goes out at once
		click(step2, R.id.activityRegister_2layout);
		// Ticking the crafts sends the form without another button press. Rows 1 and 3 are stored
		// as wmcids "2" and "4".
		tick(ShadowDialog.getLatestDialog(), 1, 3);
		await("the form to be accepted", () -> "注册成功".equals(text(step2, R.id.myTitle_name)));
		// Only after the server accepts the form does the button read submit-for-review and lead
		// to the review screen.
		assertEquals("提交审核", text(step2, R.id.activityRegister_2butTxt));
		click(step2, R.id.activityRegister_2butTxt);
		ExamineVerify_Activity review = next(step2, ExamineVerify_Activity.class);
		assertEquals("审核中", text(review, R.id.myTitle_name));

		JSONObject w = backend.store().find("workers", "wmobile", "13800000004");
		// The record moves from incomplete to review and holds the form's fields. The two photos
		// are stored under the backend's data directory with unchanged bytes.
		assertEquals("review", w.getString("wcheck"));
		assertEquals("刘洋", w.getString("wpersonname"));
		assertEquals("44010619900101001X", w.getString("widcard"));
		assertEquals("440104", w.getString("wdistrictid"));
		assertEquals("[\"440106\",\"440105\"]", w.getJSONArray("wdiids").toJSONString());
		assertEquals("[\"2\",\"4\"]", w.getJSONArray("wmcids").toJSONString());
		File dir = backend.store().dataDir();
		assertArrayEquals(Files.readAllBytes(face.toPath()), Files.readAllBytes(new File(dir, w.getString("widcardface")).toPath()));
		assertArrayEquals(Files.readAllBytes(hand.toPath()), Files.readAllBytes(new File(dir, w.getString("widcardback")).toPath()));
		// the next start finds the account under review
		next(launch(Welcome_Activity.class, null), ExamineVerify_Activity.class);
	}

	@Test
	public void identityStep2ShowsTheLastPickAndMovesOnOnlyWhenTheServerTakesTheForm() throws Exception {
		Register1_Activity step1 = incompleteLogin();
		type(step1, R.id.activityRegister_1name, "刘洋");
		type(step1, R.id.activityRegister_1num, "44010619900101001A"); // 18 characters the server refuses
		camera(step1, R.id.activityRegister_1photoIcon1, 40, 30);
		camera(step1, R.id.activityRegister_1photoIcon2, 40, 30);
		click(step1, R.id.activityRegister_1nextButTxt);
		Register2_Activity step2 = next(step1, Register2_Activity.class);
		await("the districts and crafts", () -> EHelperApplication.getInstance().getProvinceBeanList() != null
				&& !SharedPreferencesUtil.getString("eHelper", "craftData", "", step2).isEmpty());
		View button = step2.findViewById(R.id.activityRegister_2butTxt);

		// the home area picked twice shows once; a cancelled pick disables the button again
		for (int i = 0; i < 2; i++) {
			click(step2, R.id.activityRegister_2layout);
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		}
		assertEquals("所在地区-南京市 玄武区", text(step2, R.id.activityRegister_2text));
		click(step2, R.id.activityRegister_2layout);
		// btn_neg cancels the pick, and a cancel disables the next button until a new pick is
		// made.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
		assertFalse(button.isEnabled());
		click(step2, R.id.activityRegister_2layout);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		click(step2, R.id.activityRegister_2butTxt);
		// service areas: the same for a second pick and a cancel
		click(step2, R.id.activityRegister_2layout);
		// Picking row 0 and then, in a second dialog, row 1 leaves only row 1 shown.
		tick(ShadowDialog.getLatestDialog(), 0);
		click(step2, R.id.activityRegister_2layout);
		tick(ShadowDialog.getLatestDialog(), 1);
		assertEquals("服务区域-秦淮区", text(step2, R.id.activityRegister_2text));
		click(step2, R.id.activityRegister_2layout);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
		assertFalse(button.isEnabled());
		click(step2, R.id.activityRegister_2layout);
		tick(ShadowDialog.getLatestDialog(), 1);
		click(step2, R.id.activityRegister_2butTxt);

		// crafts: the form goes out, and the button waits for the server's answer
		click(step2, R.id.activityRegister_2layout);
		// The button is disabled from the moment the form is sent until the server answers.
		tick(ShadowDialog.getLatestDialog(), 0);
		assertFalse(button.isEnabled());
		// The server refuses the id number with the same message the local check uses, and the
		// button comes back enabled.
		await("the refusal", () -> "请输入合法的身份证号码".equals(toast()) && button.isEnabled());
		// after a refusal the button sends the form again, and stays on this step
		click(step2, R.id.activityRegister_2butTxt);
		assertFalse(button.isEnabled());
		await("the second refusal", button::isEnabled);
		assertEquals("服务工种", text(step2, R.id.myTitle_name));
		assertEquals("incomplete", backend.store().find("workers", "wmobile", "13800000004").getString("wcheck"));
	}

	@Test
	public void reviewShowsWaitingAndARejectionWithTheServersReasonThatLeadsBackToTheIdentityStep() {
		Login_Activity login = loginScreen();
		// Worker 13800000002 is under review, so the screen hides its button row.
		ExamineVerify_Activity review = logIn(login, "13800000002", ExamineVerify_Activity.class);
		assertEquals("审核中", text(review, R.id.myTitle_name));
		assertEquals(View.INVISIBLE, review.findViewById(R.id.activityExamineVerify_butLayout).getVisibility());

		// The rejection reason is planted in the store before logging in, so the server's answer
		// carries it.
		backend.store().find("workers", "wmobile", "13800000003").put("wreason", "手持照片模糊");
		review = logIn(login, "13800000003", ExamineVerify_Activity.class);
		assertEquals("审核失败", text(review, R.id.myTitle_name));
		assertTrue(text(review, R.id.activityExamineVerify_txt).contains("(原因是：手持照片模糊)"));
		assertEquals("完善资料", text(review, R.id.activityExamineVerify_ok));
		// The rejected worker is sent back to the first identity step, and the review screen
		// finishes.
		click(review, R.id.activityExamineVerify_ok);
		next(review, Register1_Activity.class);
		assertTrue(review.isFinishing());
	}

	@Test
	public void forgottenPasswordNeedsTheCaptchaAndSendsANewPasswordBySms() throws Exception {
		Login_Activity login = loginScreen();
		click(login, R.id.activityLogin_forgetPWButTxt);
		ForgetPW_Activity forget = next(login, ForgetPW_Activity.class);
		ImageView captcha = (ImageView) forget.findViewById(R.id.activityForgetpwd_imgAuthCode);
		// The captcha image loads after the screen opens. Its width, 80, shows the server's image
		// was decoded as it is.
		await("the captcha", () -> captcha.getDrawable() instanceof BitmapDrawable);
		assertEquals(80, ((BitmapDrawable) captcha.getDrawable()).getBitmap().getWidth());

		type(forget, R.id.activityForgetpwd_mobile, "13800000001");
		// An empty captcha is refused locally. A wrong one, "abcd", goes to the server, which
		// answers with its own message.
		click(forget, R.id.activityForgetpwd_ok);
		assertEquals("请输入验证码", toast());
		type(forget, R.id.activityForgetpwd_authCode, "abcd");
		click(forget, R.id.activityForgetpwd_ok);
		await("the server's message", () -> "验证码错误".equals(toast()));

		// captchaCode reads the real code from the server session behind the app's cookie.
		type(forget, R.id.activityForgetpwd_authCode, captchaCode());
		click(forget, R.id.activityForgetpwd_ok);
		// After a successful request the button turns into a 60-second countdown and stays
		// disabled; the next check sees it reach 59.
		await("the countdown", () -> "60s后重试".equals(text(forget, R.id.activityForgetpwd_ok)));
		assertFalse(forget.findViewById(R.id.activityForgetpwd_ok).isEnabled());
		await("a second", () -> "59s后重试".equals(text(forget, R.id.activityForgetpwd_ok)));
		// The new password arrives by SMS, differs from the seed password and works for login.
		String password = sms("13800000001");
		assertNotEquals("123456", password);
		login("13800000001", password);
	}

	@Test
	public void changedPasswordNeedsTheOldOneAndThenLogsIn() {
		Home_Activity home = login("13800000001", "123456");
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.activityHome_gridView);
		// Grid item 4 of the home screen opens the personal centre.
		grid.performItemClick(null, 4, 4);
		PersonalCenter_Activity center = next(home, PersonalCenter_Activity.class);
		click(center, R.id.activityPersonalInfo_personalCenterLayout);
		PersonalInfo_Activity info = next(center, PersonalInfo_Activity.class);
		click(info, R.id.activityPersonalCenter_editPWLayout);
		EditPW_Activity edit = next(info, EditPW_Activity.class);

		type(edit, R.id.activityEditPw_oldPw, "123456");
		type(edit, R.id.activityEditPw_newPw, "abc123");
		// Mismatched new passwords are refused locally with a toast. A wrong old password is
		// refused by the server.
		type(edit, R.id.activityEditPw_newPw2, "abc124");
		click(edit, R.id.activityEditPw_ok);
		assertEquals("请检查两次新密码是否一样", toast());
		type(edit, R.id.activityEditPw_oldPw, "654321");
		type(edit, R.id.activityEditPw_newPw2, "abc123");
		click(edit, R.id.activityEditPw_ok);
		await("the server's message", () -> "原密码错误".equals(toast()));
		type(edit, R.id.activityEditPw_oldPw, "123456");
		click(edit, R.id.activityEditPw_ok);
		// On success the edit screen finishes, and the new password must then log in.
		await("the change", () -> "恭喜您，修改成功".equals(toast()));
		assertTrue(edit.isFinishing());
		login("13800000001", "abc123");
	}

	@Test
	public void aSessionWithIncompleteInfoLandsOnTheIdentityStep() {
		incompleteLogin();
		// The server reports the incomplete info at login, and the app shows it as a toast.
		assertEquals("信息未完善", toast());
		// a later start of that session: the session check opens the login, and the identity step last, on top
		Welcome_Activity welcome = launch(Welcome_Activity.class, null);
		next(welcome, Register1_Activity.class);
		next(welcome, Login_Activity.class);
	}

	@Test
	public void incompleteInfoAnsweredToARequestOfTheApplicationOpensTheIdentityStepInATask() {
		incompleteLogin();
		// Sends a get-user-info request straight through MyHttpUtils with the application as
		// context, as code outside any screen would.
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", WebCode_UserActionType.userActionType_getuserinfo);
		ResulCodeEnum[] answer = new ResulCodeEnum[1];
		// The callback records only the result code; the array lets the lambda write it.
		MyHttpUtils.getInstance().send(RuntimeEnvironment.getApplication(), WebCodes.userAction, params,
				(isSucc, code, o) -> answer[0] = code);
		await("the answer", () -> answer[0] != null);
		assertEquals(ResulCodeEnum.RESULT_CODE_INFO_STAYPERFECT, answer[0]);
		// For this result code the HTTP layer itself opens the first identity step. Because it
		// starts from the application, the intent has the new-task flag.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Register1_Activity.class.getName(), opened.getComponent().getClassName());
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void signUpRefusesABadNumberAWrongCodeAndATakenMobile() {
		Register_Activity register = launch(Register_Activity.class, null);
		// The server refuses a code for a five-digit number. Since no code was sent, no countdown
		// starts and the button stays enabled.
		type(register, R.id.activityRegister_username, "12345");
		click(register, R.id.activityRegister_getAuthCode);
		await("the refusal", () -> "验证码获取失败".equals(toast()));
		assertTrue(register.findViewById(R.id.activityRegister_getAuthCode).isEnabled());

		type(register, R.id.activityRegister_username, "13900000002");
		type(register, R.id.activityRegister_password, "abc123");
		type(register, R.id.activityRegister_confirmPassword, "abc123");
		// A wrong code is refused by the server. With a taken mobile, the server answers that the
		// user exists.
		type(register, R.id.activityRegister_authCode, "1234");
		click(register, R.id.activityRegister_checkBox);
		click(register, R.id.activityRegister_okButTxt);
		await("the server's message", () -> "验证码错误".equals(toast()));
		type(register, R.id.activityRegister_username, "13800000001");
		click(register, R.id.activityRegister_okButTxt);
		await("the server's message", () -> "用户已存在".equals(toast()));
		assertFalse(register.isFinishing());
		// Neither refusal creates a record, and the register screen stays open.
		assertEquals(null, backend.store().find("workers", "wmobile", "13900000002"));
	}

	@Test
	public void photoPickerStaysOnACancelAndReportsAPictureItCannotUse() throws Exception {
		Register1_Activity step1 = launch(Register1_Activity.class, null);
		UserPhotoSelsect_Activity picker = picker(step1, R.id.activityRegister_1photoIcon1, R.id.mypersonalhome_userbgselect_camera);
		ShadowActivity.IntentForResult capture = shadowOf(picker).getNextStartedActivityForResult();
		// A cancelled camera capture leaves the picker open, so the user can choose again.
		shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
		assertFalse(picker.isFinishing());

		// A gallery item whose file does not exist produces a retry toast.
		gallery(step1, R.id.activityRegister_1photoIcon1, new File(Environment.getExternalStorageDirectory(), "gone.jpg"));
		assertEquals("图片获取失败，请重试", toast());
		File notes = picture("IMG_0004.jpg", 1, 1);
		// A file with a JPEG name but text content fails to decode and produces a different toast.
		Files.write(notes.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
		gallery(step1, R.id.activityRegister_1photoIcon2, notes);
		assertEquals("没有找到图片", toast());

		type(step1, R.id.activityRegister_1name, "刘洋");
		type(step1, R.id.activityRegister_1num, "44010619900101001X");
		click(step1, R.id.activityRegister_1nextButTxt);
		// With both photos missing, the next button refuses with a toast asking for the id photos.
		assertEquals("请选择身份证的照片", toast());
	}

	// ---- the steps a user takes ----

	private static Login_Activity loginScreen() {
		// Marks the first run as done in the eHelper preferences before the login screen starts.
		SharedPreferencesUtil.putBoolean("eHelper", "isFirst", false, RuntimeEnvironment.getApplication());
		return launch(Login_Activity.class, null);
	}

	private static <A extends Activity> A logIn(Login_Activity login, String mobile, Class<A> lands) {
		// All seed workers used here log in with the password 123456. The screen they land on
		// depends on their state.
		type(login, R.id.activityLogin_userName, mobile);
		type(login, R.id.activityLogin_passWrod, "123456");
		click(login, R.id.activityLogin_loginButTxt);
		return next(login, lands);
	}

	/** the seed worker whose identity is not yet given logs in, and lands on the identity step */
	private static Register1_Activity incompleteLogin() {
		// Worker 13800000004 has not yet given an identity, so login takes it to the first
		// identity step.
		return logIn(loginScreen(), "13800000004", Register1_Activity.class);
	}

	/** taps a photo slot, takes the camera, which writes a w*h JPEG where it was told; returns that file */
	private static File camera(Activity from, int slot, int w, int h) throws Exception {
		UserPhotoSelsect_Activity picker = picker(from, slot, R.id.mypersonalhome_userbgselect_camera);
		ShadowActivity.IntentForResult capture = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// Like a real camera, the photo is written to the Uri in EXTRA_OUTPUT before the result
		// comes back; the picker then reads that file.
		File photo = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		writeJpeg(photo, w, h);
		shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, null);
		// The picker processes the photo after the result arrives and finishes itself when done.
		await("the photo", picker::isFinishing);
		return photo;
	}

	/** taps a photo slot, takes the gallery, which answers with the media store item of this file */
	private static File gallery(Activity from, int slot, File file) throws Exception {
		UserPhotoSelsect_Activity picker = picker(from, slot, R.id.mypersonalhome_userbgselect_gallery);
		ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The provider reads this static field, because Robolectric creates the provider instance
		// itself.
		MediaStoreImages.path = file.getPath();
		// Registers MediaStoreImages under the media store's authority, so the app's query for the
		// picked Uri reaches it.
		Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
		// The picked item is the pick intent's data Uri plus an item id. Any id works, because the
		// provider ignores the Uri.
		Uri item = Uri.withAppendedPath(pick.intent.getData(), "7");
		shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(item));
		await("the photo", picker::isFinishing);
		return file;
	}

	private static UserPhotoSelsect_Activity picker(Activity from, int slot, int source) {
		click(from, slot);
		UserPhotoSelsect_Activity picker = next(from, UserPhotoSelsect_Activity.class);
		click(picker, source);
		return picker;
	}

	/** a photo in the device's camera folder, as the gallery lists it */
	private static File picture(String name, int w, int h) throws Exception {
		// mkdirs makes sure the camera folder exists before the file is written.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		File f = new File(dir, name);
		writeJpeg(f, w, h);
		return f;
	}

	private static void writeJpeg(File f, int w, int h) throws Exception {
		// A solid-colour bitmap of the requested size, compressed to JPEG at quality 90. The
		// assertion fails the test if encoding fails.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3D85C6);
		try (FileOutputStream out = new FileOutputStream(f)) {
			assertTrue(bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out));
		}
	}

	private static Bitmap thumbnail(Activity activity, int id) {
		Drawable d = ((ImageView) activity.findViewById(id)).getDrawable();
		// Fails with "no thumbnail" when the slot still shows a non-bitmap drawable.
		assertTrue("no thumbnail", d instanceof BitmapDrawable);
		return ((BitmapDrawable) d).getBitmap();
	}

	/** ticks these rows of a list dialog and saves */
	private static void tick(Dialog dialog, int... rows) {
		ListView list = (ListView) dialog.findViewById(R.id.dialogListCheckBox_List);
		// populateItems lays out the list's rows, so getChildAt returns a view for each ticked
		// row.
		shadowOf(list).populateItems();
		for (int row : rows) {
			list.performItemClick(list.getChildAt(row), row, row);
		}
		// btn_pos saves the ticked rows and closes the dialog.
		dialog.findViewById(R.id.btn_pos).performClick();
	}

	/** the last code the backend "sent" to this mobile by SMS */
	private String sms(String mobile) throws Exception {
		// The backend.sms system property can point at the SMS log elsewhere; by default it is
		// sms.txt in the backend's data directory.
		String prop = System.getProperty("backend.sms");
		File file = prop != null ? new File(prop) : new File(backend.store().dataDir(), "sms.txt");
		String code = null;
		// Lines have the form "mobile code", and the last matching line wins. For example,
		// "13900000001 4821" yields "4821".
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith(mobile + " ")) {
				code = line.substring(mobile.length() + 1).trim();
			}
		}
		assertTrue("no SMS to " + mobile, code != null);
		return code;
	}

	/** the captcha the server drew for the app's session (a person reads it off the image) */
	private String captchaCode() {
		// The app's PHPSESSID cookie names the backend session that holds the captcha code under
		// "vcode".
		List<Cookie> cookies = new PersistentCookieStore(RuntimeEnvironment.getApplication()).getCookies();
		for (Cookie c : cookies) {
			if ("PHPSESSID".equals(c.getName()) && backend.session(c.getValue()) != null) {
				return (String) backend.session(c.getValue()).attrs.get("vcode");
			}
		}
		throw new AssertionError("no session");
	}

	/** the media store as the gallery's answer reaches it: the picked item's file in DATA */
	public static class MediaStoreImages extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query gets one row holding path, whatever its Uri, selection or order. The app
			// only reads the picked file's path from it.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[]{path});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every item is reported as a JPEG. Insert, delete and update are not used by the
			// picker and do nothing.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
