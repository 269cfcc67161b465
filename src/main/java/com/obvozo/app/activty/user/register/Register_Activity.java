/*
 * Registers a mobile number with a password and an SMS code after the user accepts the terms. The
 * get-code link asks the server to send a code; on success the Handler disables the link and
 * startTime runs a 300 second countdown. The countdown's Timer thread only posts message codes,
 * and the Handler updates the label and resets time, the timer and the task. The submit button
 * checks the fields in a fixed order, stops at the first failure with a toast, then sends the
 * registration; success opens Register1_Activity and closes this screen.
 */
package com.obvozo.app.activty.user.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.obvozo.app.GlobalConfig;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.activty.WebView_Activity;
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_UserActionType;
import com.obvozo.app.httpsCode.WebCodes;
import com.obvozo.app.tools.Tools;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册界面
 *
 */
public class Register_Activity extends MyActivity {

    /**
     * Message codes posted to the Handler: SUCESS starts the countdown, PROCESS shows the seconds
     * left, PROCESSEXIT and FAILURE restore the link.
     */
    private int GETVERCODE_SUCESS = 1;
    private int GETVERCODE_FAILURE = 2;
    private int GETVERCODE_PROCESS = 3;
    private int GETVERCODE_PROCESSEXIT = 4;
    CheckBox checkBox;
    EditText usernameEdit, passwordEdit, confirmPWEdit, cuthCodeEdit;
    TextView getAuthCode;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Created in onCreate on the main thread, so handleMessage runs on the UI thread even
        // though the Timer thread sends the messages.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == GETVERCODE_SUCESS) {
                    Toast.makeText(Register_Activity.this, "验证码已发送！", Toast.LENGTH_SHORT).show();
                    // The link stays disabled while counting down, so no second code request can
                    // start until PROCESSEXIT enables it.
                    getAuthCode.setEnabled(false);
                    startTime();
                }
                if (msg.what == GETVERCODE_FAILURE) {
                    Toast.makeText(Register_Activity.this,
                            (String) msg.obj, Toast.LENGTH_SHORT).show();
                    // The reset runs only once a countdown has been started, since timerTask is
                    // null before then.
                    if (timerTask != null) {
                        time = 300;
                        getAuthCode.setEnabled(true);
                        getAuthCode.setText("获取验证码");
                        timerTask.cancel();
                        timer.cancel();
                    }
                }
                if (msg.what == GETVERCODE_PROCESS) {
                    // The label reads time, which the Timer thread decrements after each post, so
                    // the shown number may already have moved on by one.
                    getAuthCode.setText(time + "秒后重发");
                }
                if (msg.what == GETVERCODE_PROCESSEXIT) {
                    // time is reset for the next request, and cancel stops further runs of this
                    // task and ends its timer thread.
                    time = 300;
                    getAuthCode.setEnabled(true);
                    getAuthCode.setText("获取验证码");
                    timerTask.cancel();
                    timer.cancel();
                }
            }
        };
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

    @Override
    protected void onDestroy() {
        // The countdown ends with the screen, so its timer thread no longer holds it.
        timer.cancel();
        super.onDestroy();
    }


    private void initTitleView() {
        ((TextView) findViewById(R.id.myTitle_name)).setText("注册");
        findViewById(R.id.myTitle_leftTxt).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Register_Activity.this.finish();
                    }
                });
    }

    private void initView() {
        checkBox = (CheckBox) findViewById(R.id.activityRegister_checkBox);
        findViewById(R.id.activityRegister_checkBoxTxt).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(Register_Activity.this,
                                WebView_Activity.class);
                        it.putExtra("bar_name", "注册协议");
                        it.putExtra("url", GlobalConfig.REGISTERPROTOCAL);
                        startActivity(it);
                    }
                });
        usernameEdit = (EditText) findViewById(R.id.activityRegister_username);
        passwordEdit = (EditText) findViewById(R.id.activityRegister_password);
        confirmPWEdit = (EditText) findViewById(R.id.activityRegister_confirmPassword);
        cuthCodeEdit = (EditText) findViewById(R.id.activityRegister_authCode);
        getAuthCode = (TextView) findViewById(R.id.activityRegister_getAuthCode);
        getAuthCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mobile is sent as typed; on success the Handler starts the countdown, and on
                // failure only a toast appears and the link stays enabled for another try.
                RequestParams params = new RequestParams();
                params.addBodyParameter("type", WebCode_UserActionType.userActionType_sendvcode);
                params.addBodyParameter("mobile", usernameEdit.getText().toString());
                MyHttpUtils.getInstance().send(Register_Activity.this, WebCodes.userAction, params, new MyHttpUtils.ResultListener() {
                    @Override
                    public void onResult(boolean isSucc, ResulCodeEnum code, Object data) {
                        if (isSucc) {
                            handler.sendEmptyMessage(GETVERCODE_SUCESS);
                        } else {
                            myApplication.showToastInfo("验证码获取失败");
                        }
                    }
                });
            }
        });
        findViewById(R.id.activityRegister_okButTxt).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String username = usernameEdit.getText().toString();
                        // Checks go in this order: phone format, password length, password match,
                        // code length, terms box; the first failure shows its toast and nothing is
                        // sent.
                        if (!Tools.checkPhoneNumber(username)) {
                            myApplication.showToastInfo("手机号填写错误");
                            return;
                        }
                        // The checks use the trimmed password, and that is the password sent.
                        String password = passwordEdit.getText().toString().trim();
                        // A password of only spaces trims to empty and is rejected here.
                        if (password.equals("") || password.length() < 6) {
                            myApplication.showToastInfo("请输入密码或密码位数小于6位");
                            return;
                        }
                        String confirmPW = confirmPWEdit.getText().toString().trim();
                        if (!password.equals(confirmPW)) {
                            myApplication.showToastInfo("密码输入不一致，请重新输入");
                            return;
                        }
                        String authCode = cuthCodeEdit.getText().toString();
                        // The code needs at least 4 characters as typed, but it is trimmed when
                        // sent below.
                        if (authCode.equals("") || authCode.length() < 4) {
                            myApplication.showToastInfo("请正确输入验证码");
                            return;
                        }
                        if (!checkBox.isChecked()) {
                            myApplication.showToastInfo("请勾选同意用户协议");
                        } else { // 提交信息
                            RequestParams params = new RequestParams();
                            params.addBodyParameter("type", WebCode_UserActionType.userActionType_userreg);
                            // The mobile is read again from the field, so it is the same text that
                            // passed the phone check above.
                            params.addBodyParameter("mobile", usernameEdit.getText().toString());
                            params.addBodyParameter("passwd", password);
                            params.addBodyParameter("vcode", cuthCodeEdit.getText().toString().trim());
                            MyHttpUtils.getInstance().send(Register_Activity.this, WebCodes.userAction, params, new MyHttpUtils.ResultListener() {
                                @Override
                                public void onResult(boolean isSucc, ResulCodeEnum code, Object data) {
                                    if (isSucc) {
                                        // On success the next screen opens and this one finishes,
                                        // which also runs onDestroy and cancels the timer.
                                        startActivity(new Intent(Register_Activity.this,
                                                Register1_Activity.class));
                                        finish();
                                    } else {
                                        myApplication.showToastInfo("" + data);
                                    }
                                }
                            });
                        }
                    }
                });
    }

    private int time = 300;
    /**
     * Created with the screen, so onDestroy and startTime can cancel it even when no countdown has
     * run.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;

    /**
     * The task runs once at once, then every 1000 ms. Each run posts PROCESS while time is above 0
     * and then decrements it. Starting from 300, PROCESSEXIT comes on the 301st run, about 300
     * seconds later. A countdown already running is stopped first, so only one counts down.
     */
    public void startTime() {
        // A cancelled Timer cannot schedule again, so the old one is stopped and a fresh one is
        // made for every countdown.
        timer.cancel();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.obtainMessage();
                if (time <= 0) {
                    handler.sendEmptyMessage(GETVERCODE_PROCESSEXIT);// 倒计时结束，恢复按钮
                } else {
                    handler.sendEmptyMessage(GETVERCODE_PROCESS); //按钮状态修改
                }
                // Decrementing after the check means time 1 posts PROCESS with "1秒后重发" and becomes
                // 0, and the next run posts PROCESSEXIT.
                time--;
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }
}
