/*
 * Login screen. It prefills the saved username and, if one was stored, the decrypted password,
 * then posts the mobile number and password to the user-action endpoint. On success it stores the
 * returned user id in the application, saves the username, and saves or clears the encrypted
 * password according to the remember checkbox. It then opens Home_Activity with this activity's
 * intent extras. Two verification result codes open ExamineVerify_Activity; other failures show
 * the server message. Register and forgot-password open their screens, and Back ends the app.
 */
package com.obvozo.app.activty.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.obvozo.app.AppManager;
import com.obvozo.app.EHelperApplication;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.activty.Home_Activity;
import com.obvozo.app.activty.user.register.ExamineVerify_Activity;
import com.obvozo.app.activty.user.register.Register_Activity;
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_UserActionType;
import com.obvozo.app.httpsCode.WebCodes;
import com.obvozo.app.utils.SharedPreferencesUtil;
import com.obvozo.app.utils.SimpleCrypto;

public class Login_Activity extends MyActivity implements View.OnClickListener {

	EditText usernameEdit;
	EditText passwordEdit;
	CheckBox checkBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering with AppManager lets AppExit in onKeyDown finish this activity along with
		// the others.
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_login);
		initTitleView();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void initTitleView() {
		((TextView) findViewById(R.id.myTitle_name)).setText("e帮手");
		((TextView) findViewById(R.id.myTitle_leftTxt)).setVisibility(View.GONE);
	}

	private void initView() {
		checkBox = (CheckBox) findViewById(R.id.activityLogin_RememberPW);
		usernameEdit = ((EditText) findViewById(R.id.activityLogin_userName));
		passwordEdit = ((EditText) findViewById(R.id.activityLogin_passWrod));
		passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				return false;
			}
		});
		findViewById(R.id.activityLogin_loginButTxt).setOnClickListener(this);
		findViewById(R.id.activityLogin_forgetPWButTxt).setOnClickListener(this);
		findViewById(R.id.activityLogin_registerButTxt).setOnClickListener(this);
		// These "eHelper" preference keys are written by the login success callback below.
		// Prefilling only reads what an earlier successful login saved.
		String userName = SharedPreferencesUtil.getString("eHelper", "username", "", Login_Activity.this);
		if (userName != null && !userName.equals("")) {
			usernameEdit.setText(userName);
			// A password is looked up only when a username was saved, and the checkbox is ticked
			// only after it decrypts.
			String passWord = SharedPreferencesUtil.getString("eHelper", "password", "", Login_Activity.this);
			if (passWord != null && !passWord.equals("")) {
				try {
					// The same fixed key is passed to encrypt in the success callback. A stored
					// value that fails to decrypt is wiped and the box unticked, so the same
					// failure does not recur on the next launch.
					String pw = SimpleCrypto.decrypt("1111111111111111", passWord);
					passwordEdit.setText(pw);
					checkBox.setChecked(true);
				} catch (Exception e) {
					SharedPreferencesUtil.putString("eHelper", "password", "", Login_Activity.this);
					passwordEdit.setText("");
					checkBox.setChecked(false);
					e.printStackTrace();
				}
			} else {
				checkBox.setChecked(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activityLogin_loginButTxt:// 登陆
			// Unlike the other two screens, these values are not trimmed, so surrounding spaces
			// are sent as typed.
			final String username = usernameEdit.getText().toString();
			final String password = passwordEdit.getText().toString();
			if (username.equals("") || username.length() < 1) {
				myApplication.showToastInfo("登录账号不可为空");
				return;
			}
			if (password.equals("") || password.length() < 1) {
				myApplication.showToastInfo("密码不可为空");
				return;
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("type", WebCode_UserActionType.userActionType_login);
			params.addBodyParameter("mobile", username);
			params.addBodyParameter("passwd", password);
			showProgressOnTouchDialog("", false);
			MyHttpUtils.getInstance().send(this, WebCodes.userAction, params, new MyHttpUtils.ResultListener() {

				@Override
				public void onResult(boolean isSucc, ResulCodeEnum code, Object o) {
					// The dialog shown before sending is hidden before either branch runs.
					hideProgressDialog();
					if (isSucc) {
						// On success, o holds the user id. It is stored in the application before
						// any screen change, so later screens can read it.
						EHelperApplication.getInstance().setUserId(o.toString());
						SharedPreferencesUtil.putString("eHelper", "username", username, Login_Activity.this);
						// The checkbox is read when the response arrives, not when the button was
						// pressed.
						if (checkBox.isChecked()) {
							try {
								String pw = SimpleCrypto.encrypt("1111111111111111", password);
								SharedPreferencesUtil.putString("eHelper", "password", pw, Login_Activity.this);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							SharedPreferencesUtil.putString("eHelper", "password", "", Login_Activity.this);
						}

						Intent intent = new Intent(Login_Activity.this, Home_Activity.class);
						// This activity's incoming extras are copied onto the Home intent, so
						// whatever launched the login passes its data through.
						intent.putExtras(getIntent());
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(Login_Activity.this, ExamineVerify_Activity.class);
						// RESULT_CODE_EXAMINEVERIFY_ING maps to examineVerifyState 1 and
						// RESULT_CODE_EXAMINEVERIFY_FAILURE to 2, each with the server text as
						// content. Both paths start the new screen without finishing this one.
						if (code == ResulCodeEnum.RESULT_CODE_EXAMINEVERIFY_ING) {
							intent.putExtra("examineVerifyState", 1);
							intent.putExtra("content", "" + o.toString());
							startActivity(intent);
						} else if (code == ResulCodeEnum.RESULT_CODE_EXAMINEVERIFY_FAILURE) {
							intent.putExtra("examineVerifyState", 2);
							intent.putExtra("content", "" + o.toString());
							startActivity(intent);
						} else {
							myApplication.showToastInfo("" + o.toString());
						}

					}
				}
			}, true);

			break;
		case R.id.activityLogin_registerButTxt:// 注册
			// Register and forgot-password leave this activity on the stack, so returning from
			// them comes back here.
			Intent intent = new Intent(Login_Activity.this, Register_Activity.class);
			startActivity(intent);
			break;
		case R.id.activityLogin_forgetPWButTxt:// 找回密码
			Intent intent2 = new Intent(Login_Activity.this, ForgetPW_Activity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Back finishes all tracked activities and then ends the process, so the return is reached
		// only if one of those calls throws. In that case the exception is logged and false is
		// returned. Other keys get the default handling.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) { // 按下的如果是BACK
			// 退出应用
			try {
				AppManager.getAppManager().AppExit(this);
				System.exit(0);
			} catch (Exception ee) {
				ee.printStackTrace();
			}

		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;

	}

}
