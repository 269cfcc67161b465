/*
 * Handles push broadcasts in two steps: onReceive turns a tapped notification into a launch of
 * Welcome_Activity carrying the push extras, and later assignTask converts those extras into a
 * clicked-notification message for MyPushMessageReceiver.PushHandler. Every other action is only
 * logged.
 */
package com.obvozo.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.obvozo.app.activty.Welcome_Activity;
import com.obvozo.app.tools.L;

/**
 * 极光推送接收器（在 AndroidManifest.xml 中注册）。
 * 用户点开通知时启动应用（Welcome_Activity），带上推送的 extras，
 * 登录检查后由 Home_Activity 调 assignTask 打开推送指定的页面。
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Intent start = new Intent(context, Welcome_Activity.class);
            if (intent.getExtras() != null) {
                start.putExtras(intent.getExtras());
            }
            // The receiver's context is not an activity, so the new-task flag is required for
            // startActivity to launch from it.
            start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(start);
        } else {
            L.i("JPush " + intent.getAction());
        }
    }

    /**
     * 打开推送指定的页面：EXTRA_EXTRA 里是和 Jush_Bean 一样的 JSON，
     * 交给小米推送点击通知的同一处理（MyPushMessageReceiver.PushHandler）。
     * 处理后从 bundle 中去掉，Home 再次 onResume 时不会重复打开。
     */
    public static void assignTask(Context context, Bundle bundle) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(bundle.getString(JPushInterface.EXTRA_EXTRA));
        message.setNotified(true);
        bundle.remove(JPushInterface.EXTRA_EXTRA);

        Message msg = Message.obtain();
        msg.what = MyPushMessageReceiver.MSG_ARRIVED_CLICK;
        msg.obj = message;
        // handleMessage is called directly instead of being sent through the handler's queue, so
        // the page opens synchronously on the calling thread.
        new MyPushMessageReceiver.PushHandler(context.getApplicationContext()).handleMessage(msg);
    }
}
