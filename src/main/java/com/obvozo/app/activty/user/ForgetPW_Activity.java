/*
 * Requests a password reset for a mobile number, guarded by an image captcha that is fetched in
 * onCreate and can be fetched again from a refresh control. The confirm button validates the
 * number and code, disables itself and posts the request. On success, runTimer starts a 60-second
 * countdown. A Timer thread decrements time once a second and signals countdownHandler, which
 * updates the button on the main thread until setLavetime reaches zero and restores it. onDestroy
 * cancels the timer and drops queued ticks.
 */
package com.obvozo.app.activty.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_UserActionType;
import com.obvozo.app.httpsCode.WebCodes;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetPW_Activity extends MyActivity {

	Button nextBut;
	/**
	 * The Handler is created during field initialisation on the main thread, so ticks sent from
	 * the Timer thread are handled there and may safely change the button.
	 */
	Handler countdownHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A tick queued before the countdown ended finds it stopped, and is dropped.
			if (isTimerRun) {
				// This reads the shared field time, not a value carried in the message, so it
				// shows the latest decrement.
				setLavetime(time);
			}
		};
	};
	private EditText mobile, cuthCode;
	private BitmapUtils bitmapUtils;
	private ImageView imgAuthCode;
	private Timer timer = null;
	private boolean isTimerRun = false;
	/**
	 * The Timer thread writes this field and the main thread reads it through countdownHandler.
	 */
	private int time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bitmapUtils = new BitmapUtils(this);
		// Caching is closed here and cleared before each display, so a refreshed captcha is shown
		// from the newly downloaded file rather than an earlier cached bitmap.
		bitmapUtils.closeCache();
		setContentView(R.layout.activity_forget_pw);
		initTitleView();
		initView();
		requestImgCode();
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
		((TextView) findViewById(R.id.myTitle_name)).setText("密码找回");
		TextView titleLeft = (TextView) findViewById(R.id.myTitle_leftTxt);
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		mobile = ((EditText) findViewById(R.id.activityForgetpwd_mobile));
		cuthCode = ((EditText) findViewById(R.id.activityForgetpwd_authCode));
		imgAuthCode = ((ImageView) findViewById(R.id.activityForgetpwd_imgAuthCode));
		findViewById(R.id.activityForgetpwd_imgAuthCodeUp).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestImgCode();
			}
		});

		nextBut = ((Button) findViewById(R.id.activityForgetpwd_ok));
		nextBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mobileStr = mobile.getText().toString().trim();
				// Only the length is checked: exactly 11 characters after trimming. Non-digit
				// characters pass.
				if (mobileStr == null || mobileStr.equals("") || mobileStr.length() != 11) {
					myApplication.showToastInfo("请检查手机号码是否正确");

				} else {
					String code = cuthCode.getText().toString().trim();
					if (!code.equals("")) {
						requestData(mobileStr, code);
					} else {
						myApplication.showToastInfo("请输入验证码");
					}
				}

			}
		});
	}

	private void requestData(String mobile, String code) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", WebCode_UserActionType.userActionType_forgotpwd);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("vcode", code);
		// The button is disabled before sending so repeated taps cannot send duplicate requests.
		// The failure branch re-enables it. On success it stays disabled until the countdown ends.
		nextBut.setEnabled(false);
		MyHttpUtils.getInstance().send(this, WebCodes.userAction, params, new MyHttpUtils.ResultListener() {

			@Override
			public void onResult(boolean isSucc, ResulCodeEnum code, Object o) {
				if (isSucc) {
					runTimer();
				} else {
					myApplication.showToastInfo("" + o.toString());
					nextBut.setEnabled(true);
				}

			}
		});

	}

	private void requestImgCode() {
		// On success, o is the downloaded File and its absolute path is displayed. On failure, o's
		// text is shown instead.
		MyHttpUtils.getInstance().dowload(this, new MyHttpUtils.ResultListener() {

			@Override
			public void onResult(boolean isSucc, ResulCodeEnum code, Object o) {

				if (isSucc) {
					bitmapUtils.clearCache();
					bitmapUtils.display(imgAuthCode, ((File) o).getAbsoluteFile().toString());

				} else {
					myApplication.showToastInfo("" + o.toString());
				}
			}
		});

	}

	private void runTimer() {
		timer = new Timer();
		isTimerRun = true;
		// The button label is set at once, so it reads 60 immediately. The first tick, one second
		// later, shows 59.
		time = 60;
		nextBut.setTextColor(getResources().getColor(R.color.app_color));
		setLavetime(time);
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				time = time - 1;
				countdownHandler.sendEmptyMessage(0);
			}
		}, 1000, 1000);
	}

	private void setLavetime(int time) {
		// After 60 ticks time reaches 0 and the else branch runs. The timer is cancelled and
		// nulled there, so the next runTimer builds a fresh Timer, because a cancelled Timer
		// cannot be scheduled again.
		if (time > 0) {
			nextBut.setText(time + "s后重试");
		} else {
			timer.cancel();
			timer = null;
			isTimerRun = false;
			nextBut.setTextColor(getResources().getColor(android.R.color.white));
			nextBut.setText("确定");
			nextBut.setEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Removing queued messages stops a tick that was already posted from reaching setLavetime
		// after the activity is gone.
		countdownHandler.removeCallbacksAndMessages(null);
	}
}
