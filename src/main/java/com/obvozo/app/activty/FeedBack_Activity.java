/*
 * Feedback form. The send button trims the text and rejects empty input with a toast; otherwise it
 * posts the text to userAction, showing a progress dialog until the reply comes. Success thanks
 * the user and closes the screen. Failure shows the server message and keeps the typed text so the
 * user can try again.
 */
package com.obvozo.app.activty;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_UserActionType;
import com.obvozo.app.httpsCode.WebCodes;

/**
 * 意见反馈
 */
public class FeedBack_Activity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_suggestion);
        initBarView();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService onResume and onPause calls come in pairs to time this page.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private void initBarView() {
        ((TextView) findViewById(R.id.myTitle_name)).setText("意见反馈");
        findViewById(R.id.myTitle_leftTxt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        final EditText edit = (EditText) findViewById(R.id.activityFeedback_editText);
        findViewById(R.id.activityFeedback_editText_but).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String feedBackContent = edit.getText().toString().trim();
                // The text is trimmed first, so whitespace-only input such as "   " counts as
                // empty and nothing is sent.
                if (feedBackContent == null || feedBackContent.equals("")) {
                    myApplication.showToastInfo("请填写反馈内容");
                } else {
                    requestData(feedBackContent);
                }
            }
        });
    }

    private void requestData(String content) {
        RequestParams params = new RequestParams();
        // type selects the feedback action on the shared userAction endpoint, and feedback carries
        // the trimmed text.
        params.addBodyParameter("type", WebCode_UserActionType.userActionType_feedback);
        params.addBodyParameter("feedback", content);
        // The dialog opens before the send. hideProgressDialog is the first step in the callback,
        // so the dialog closes on both success and failure.
        showProgressOnTouchDialog("提交中...", false);

        MyHttpUtils.getInstance().send(FeedBack_Activity.this, WebCodes.userAction, params, new MyHttpUtils.ResultListener() {

            @Override
            public void onResult(boolean isSucc, ResulCodeEnum code, Object data) {
                hideProgressDialog();
                if (isSucc) {
                    myApplication.showToastInfo("反馈成功，谢谢您的支持");
                    finish();
                } else {
                    myApplication.showToastInfo("" + data.toString());
                }
            }

        });
    }
}
