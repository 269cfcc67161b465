/*
 * The launch screen decides where the app starts. On first run, judged by an isFirst preference
 * that defaults to true, it goes to the guide. Otherwise it shows the splash layout and asks the
 * server for the user's info. The reply picks the next screen: home when logged in, the
 * verification screen with state 1 or 2 while review is pending or after it failed, and login
 * otherwise. Launch extras are passed on to home or login, and start opens the chosen screen and
 * finishes this one.
 */
package com.obvozo.app.activty;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.activty.user.Login_Activity;
import com.obvozo.app.activty.user.register.ExamineVerify_Activity;
import com.obvozo.app.bean.User_Bean;
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_UserActionType;
import com.obvozo.app.httpsCode.WebCodes;
import com.obvozo.app.tools.Tools;
import com.obvozo.app.utils.SharedPreferencesUtil;

public class Welcome_Activity extends MyActivity {
    /**
     * The extras of the launching intent, kept so they can be passed on to the home or login
     * screen.
     */
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        bundle = getIntent().getExtras();
        
        // 判断是否第一次启动
        Tools.getDisplay(this);
        // The default of true sends a fresh install with no stored flag to the guide; this class
        // never writes the flag back.
        boolean isFirst = SharedPreferencesUtil.getBoolean("eHelper", "isFirst", true, this);

        if (isFirst) {
            startActivity(new Intent(this, Guide_Activity.class));
            finish();

        } else {
            setContentView(R.layout.activity_welcome);
            checkLogin();
        }
    }

    // 判断登录
    private void checkLogin(){
        // The login check is a getuserinfo request that carries only its type, and any successful
        // reply is treated as a logged-in user.
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", WebCode_UserActionType.userActionType_getuserinfo);
        MyHttpUtils.getInstance().send(Welcome_Activity.this, WebCodes.userAction, params, new MyHttpUtils.ResultListener() {
            @Override
            public void onResult(boolean isSucc, ResulCodeEnum code, Object result){
                Intent intent = new Intent();
                if (isSucc) { // 用户已经登录，进入主页面

                    // The reply is parsed as User_Bean, and its wuid is stored as the
                    // application's user id before the home screen opens.
                    User_Bean userBean = JSONObject.parseObject(result.toString(), User_Bean.class);
                    myApplication.setUserId(userBean.getWuid());
                    intent.setClass(Welcome_Activity.this, Home_Activity.class);
                    if (null != bundle) {
                        intent.putExtras(bundle);
                    }

                } else if (code == ResulCodeEnum.RESULT_CODE_EXAMINEVERIFY_ING) { // 审核中
                    intent.setClass(Welcome_Activity.this, ExamineVerify_Activity.class);
                    // State 1 means the account is under review and state 2 means the review
                    // failed; content carries the server's text for display.
                    intent.putExtra("examineVerifyState", 1);
                    intent.putExtra("content", "" + result.toString());
                } else if (code == ResulCodeEnum.RESULT_CODE_EXAMINEVERIFY_FAILURE) { // 审核失败

                    intent.setClass(Welcome_Activity.this, ExamineVerify_Activity.class);
                    intent.putExtra("examineVerifyState", 2);
                    intent.putExtra("content", "" + result.toString());

                } else {
                    intent.setClass(Welcome_Activity.this, Login_Activity.class);
                    if (null != bundle) {
                        intent.putExtras(bundle);
                    }
                }
                start(intent);
            }
        });
       
    }

    // 开始 fade in / fade out
    private void start(Intent intent){
        startActivity(intent);
        // The SDK level string is parsed as a number, and the fade transition is applied only from
        // API level 5 upward.
        if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
        // Finishing removes the splash from the back stack, so Back on the next screen does not
        // return here.
        finish();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // baidu analyze
        StatService.onResume(this);
        // The push SDK is told about resume and pause alongside the analytics calls, keeping both
        // paired with this activity's lifecycle.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        StatService.onPause(this);
        JPushInterface.onPause(this);
    }
}
