/*
 * Bridges Mi push callbacks into the app. Pass-through messages and command or registration
 * results only update the receiver's fields and write a log line. An arriving or clicked
 * notification becomes a Message posted to the application handler, with a what code picked from
 * the extras or from the click. PushHandler then parses the message content as JSON into a
 * Jush_Bean and either speaks its voice text, also shows a dialog, or starts the activity that
 * matches the bean's type and order state.
 */
package com.obvozo.app.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.obvozo.app.AppManager;
import com.obvozo.app.EHelperApplication;
import com.obvozo.app.R;
import com.obvozo.app.activty.WebView_Activity;
import com.obvozo.app.activty.order.OrderInfo_new_Activity;
import com.obvozo.app.activty.order.OrderOverCode_Activity;
import com.obvozo.app.activty.order.TaskCompleteInfo_Activity;
import com.obvozo.app.activty.order.TaskIngInfo_Activity;
import com.obvozo.app.activty.order.TaskSubscribe_Activity;
import com.obvozo.app.bean.Jush_Bean;
import com.obvozo.app.tools.L;
import com.obvozo.app.utils.DialogUtils;
import com.obvozo.app.utils.SpeechSynthesizerUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyPushMessageReceiver extends PushMessageReceiver {

    /**
     * PushHandler acts only on these three what codes; any other code reaches its default branch
     * and does nothing.
     */
    private static final int MSG_ARRIVED = 99999;
    private static final int MSG_ARRIVED_DIALOG = 99997;
    public static final int MSG_ARRIVED_CLICK = 99998;
    /**
     * These hold the last values reported by the push service; each callback overwrites only the
     * field for its own command.
     */
    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;
    private String mMessage;
    private String mCommand;
    private String mReason;
    private long mResultCode = -1;

    /**
     * Only formats and logs the content; the message is not forwarded to the handler.
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.v(EHelperApplication.TAG, "透传消息onReceivePassThroughMessage is called. " + message.toString());
        String log = context.getString(R.string.recv_passthrough_message, message.getContent());
        // A topic takes priority over an alias, so only one of the two fields changes; when both
        // are empty, neither field changes.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        L.i(log);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.v(EHelperApplication.TAG, "点击通知后触发onNotificationMessageClicked is called. " + message.toString());

        String log = context.getString(R.string.click_notification_message, message.getContent());
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        Message msg = Message.obtain();
        if (message.isNotified()) {
            msg.obj = message;
        }
        // A click always uses the click code, and PushHandler turns it into an activity launch
        // chosen from the payload type.
        msg.what = MSG_ARRIVED_CLICK;
        EHelperApplication.getHandler().sendMessage(msg);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.v(EHelperApplication.TAG, "服务器向客户端发送的通知消息onNotificationMessageArrived is called. " + message.toString());
        Map<String, String> mapExtra = message.getExtra();
        Message msg = Message.obtain();
        // With notify_foreground set to 1, the handler only speaks; with 0, it speaks and also
        // shows a dialog. Any other value, or no key, leaves what at 0 from Message.obtain, so the
        // handler parses the payload and then ignores it.
        if (mapExtra.containsKey("notify_foreground") && "1".equals(mapExtra.get("notify_foreground"))) {
            System.out.println("应用在不在前台，弹出通知栏");
            msg.what = MSG_ARRIVED;
        } else if (mapExtra.containsKey("notify_foreground") && "0".equals(mapExtra.get("notify_foreground"))) {
            msg.what = MSG_ARRIVED_DIALOG;
            System.out.println("应用在前台，没有弹出通知栏");
        } else {
            System.out.println("不知道是个什么鬼" + message.getExtra().toString());
        }
        msg.obj = message;
        EHelperApplication.getHandler().sendMessage(msg);

    }

    /**
     * Dispatches on the command name. On result code 0, it stores the returned argument in the
     * matching field and logs a success string; on failure, it logs the reason. An unrecognised
     * command logs only the reason.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.v(EHelperApplication.TAG, "发送命令后的响应结果onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The guards turn a null or short argument list into null values: a list of size 1 gives
        // cmdArg1 and leaves cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log;
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                log = context.getString(R.string.register_success);
            } else {
                log = context.getString(R.string.register_fail);
            }
        } else if (MiPushClient.COMMAND_SET_ALIAS.equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                log = context.getString(R.string.set_alias_success, mAlias);
            } else {
                log = context.getString(R.string.set_alias_fail, message.getReason());
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                log = context.getString(R.string.unset_alias_success, mAlias);
            } else {
                log = context.getString(R.string.unset_alias_fail, message.getReason());
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                log = context.getString(R.string.set_account_success, mAccount);
            } else {
                log = context.getString(R.string.set_account_fail, message.getReason());
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                log = context.getString(R.string.unset_account_success, mAccount);
            } else {
                log = context.getString(R.string.unset_account_fail, message.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                log = context.getString(R.string.subscribe_topic_success, mTopic);
            } else {
                log = context.getString(R.string.subscribe_topic_fail, message.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                // This branch does not update mTopic, so the log names whichever topic was stored
                // last.
                log = context.getString(R.string.unsubscribe_topic_success, mTopic);
            } else {
                log = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
            }
        } else if ("accept-time".equals(command)) {
            // accept-time is the only command that uses both arguments, taken as the start and end
            // of the accepted period.
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                log = context.getString(R.string.set_accept_time_success, mStartTime, mEndTime);
            } else {
                log = context.getString(R.string.set_accept_time_fail, message.getReason());
            }
        } else {
            log = message.getReason();
        }
        L.i(log);
    }

    /**
     * Repeats the register branch of onCommandResult, so mRegId is set from either callback on
     * success.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.v(EHelperApplication.TAG, "发送注册后的响应结果onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String log;
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                log = context.getString(R.string.register_success);
            } else {
                log = context.getString(R.string.register_fail);
            }
        } else {
            log = message.getReason();
        }
        L.i(log);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getSimpleDate() {
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
        return mSimpleDateFormat.format(new Date());
    }

    /**
     * Static nested, so it holds no reference to a receiver instance. It needs only a Context to
     * speak, show dialogs and start activities, and it runs on the Looper of the thread that
     * created it.
     */
    public static class PushHandler extends Handler {

        private Context context;

        public PushHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            // Every sender in this class puts a MiPushMessage in obj, which makes this cast valid.
            MiPushMessage pushMeg = (MiPushMessage) msg.obj;
            // Empty content skips parsing entirely; the message is only logged as an error.
            if (!TextUtils.isEmpty(pushMeg.getContent())) {
                try {
                    String json = pushMeg.getContent();
                    // A payload wrapped in doubled braces loses the outer pair; the braces
                    // that close a nested object at the end stay.
                    if (json.startsWith("{{")) {
                        json = json.substring(1);
                        // Trace: {{"a":{"b":1}}} loses its first brace to give {"a":{"b":1}}},
                        // then its last to give {"a":{"b":1}}. A payload that starts with {{ but
                        // does not end with }} keeps its tail.
                        if (json.endsWith("}}")) {
                            json = json.substring(0, json.length() - 1);
                        }
                    }
                    // A malformed payload throws here, lands in the catch below and is only
                    // printed, so no speech, dialog or launch happens.
                    Jush_Bean jushBean = JSONObject.parseObject(json,
                            Jush_Bean.class);
                    if (jushBean != null) {
                        switch (msg.what) {
                            case MSG_ARRIVED:
                                // Speech starts only when the flag equals 0; any other value stays
                                // silent.
                                if (jushBean.getIsVoiceWarn() == 0) {
                                    SpeechSynthesizerUtils.getInstance(context)
                                            .startSpeaking(jushBean.getVoiceWarn());
                                }
                                break;
                            case MSG_ARRIVED_DIALOG:
                                if (jushBean.getIsVoiceWarn() == 0) {
                                    SpeechSynthesizerUtils.getInstance(context)
                                            .startSpeaking(jushBean.getVoiceWarn());
                                }
                                // The dialog attaches to whatever activity AppManager reports as
                                // current. Concatenating with an empty string turns a null
                                // description into the text null.
                                DialogUtils.showMsgDialog(AppManager.getAppManager().currentActivity(), "" + pushMeg.getDescription(),
                                        pushMeg);
                                break;
                            case MSG_ARRIVED_CLICK://点击通知栏触发事件
                                int type = jushBean.getType();
                                Intent intent = new Intent();
                                switch (type) {
                                    // Types 1 and 2 open the same order screen and differ only in
                                    // the sourceName extra and the order id.
                                    case 1:// 1 抢单
                                        intent.setClass(context, OrderInfo_new_Activity.class);
                                        intent.putExtra("sourceName", "home_grabsingle");
                                        intent.putExtra("orderBeanid", jushBean.getOid());
                                        break;
                                    case 2:// 2 派单
                                        intent.setClass(context, OrderInfo_new_Activity.class);
                                        intent.putExtra("sourceName", "home_sendOrder");
                                        intent.putExtra("orderBeanid", jushBean.getOid());
                                        break;
                                    case 3:
                                        // For type 3, the order state picks the screen; states 2
                                        // and 3 both open the in-progress task screen.
                                        if (jushBean.getoState() > 0) {
                                            switch (jushBean.getoState()) {
                                                case 1:// 抢单或派单待预约时间提交预约时间
                                                    // Each state case replaces the empty Intent built
                                                    // above with one that targets its activity directly.
                                                    intent = new Intent(context, TaskSubscribe_Activity.class);
                                                    intent.putExtra("orderBeanid", jushBean.getOid());
                                                    break;
                                                case 2:// 确认订阅提交动作前图片
                                                    intent = new Intent(context, TaskIngInfo_Activity.class);
                                                    intent.putExtra("orderBeanid", jushBean.getOid());
                                                    break;
                                                case 3:// 等待开始施工，显示上次动作后的图片
                                                    intent = new Intent(context, TaskIngInfo_Activity.class);
                                                    intent.putExtra("orderBeanid", jushBean.getOid());
                                                    break;
                                                case 4:// 填写动作结束后图片
                                                    intent = new Intent(context, TaskCompleteInfo_Activity.class);
                                                    intent.putExtra("orderBeanid", jushBean.getOid());
                                                    break;
                                                case 5:// 输入确认码
                                                    intent = new Intent(context, OrderOverCode_Activity.class);
                                                    intent.putExtra("orderBeanid", jushBean.getOid());
                                                    break;
                                                default:// 其他状态不跳转
                                                    // Returns before startActivity, so states above 5
                                                    // open nothing.
                                                    return;
                                            }
                                        }
                                        break;
                                    case 4:// 推送URL
                                        intent.setClass(context, WebView_Activity.class);
                                        // An empty bar_name is passed along with the URL from the
                                        // payload.
                                        intent.putExtra("bar_name", "");
                                        intent.putExtra("url", jushBean.getUrl());
                                        break;
                                }
                                // NEW_TASK is required because the handler's Context need not be
                                // an Activity, and starting an activity from a non-activity
                                // context without it throws.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    // Exceptions, including parse and launch failures, are printed and swallowed,
                    // so one bad push does not stop the handler from processing later messages.
                    e.printStackTrace();
                }
            } else {
                L.e(pushMeg.toString());
            }
        }
    }

}
