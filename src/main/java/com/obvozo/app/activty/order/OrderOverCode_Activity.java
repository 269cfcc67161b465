/*
 * Lets the worker type the customer's satisfaction code (满意码) for one order and sends it to the
 * server to be verified. onCreate reads the "orderBeanid" extra, and the confirm button checks the
 * input and calls requestOkData. On success the screen shows a toast and finishes; on failure it
 * stays open with the server's message so the code can be typed again.
 */
package com.obvozo.app.activty.order;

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
import com.obvozo.app.httpsCode.WebCode_OrderActionType;
import com.obvozo.app.httpsCode.WebCodes;

/**
 * 满意码界面
 */
public class OrderOverCode_Activity extends MyActivity {

    /**
     * Order id from the "orderBeanid" extra, sent as "oid" when the code is submitted.
     */
    String orderBeanid;

    EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderBeanid = getIntent().getStringExtra("orderBeanid");
        setContentView(R.layout.activity_orderover_code);
        initViewTitle();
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

    private void initViewTitle() {
        TextView title = (TextView) findViewById(R.id.myTitle_name);
        title.setText("满意码");

        findViewById(R.id.myTitle_leftTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initView() {
        codeEdit = (EditText) findViewById(R.id.activityOrderOverCode_context);
        findViewById(R.id.activityOrderOverCode_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String codeStr = codeEdit.getText().toString().trim();

                // Input is trimmed first, so a code of only spaces counts as empty and gets the
                // 请输入满意码 prompt instead of a request.
                if (codeStr != null && !codeStr.equals("") && codeStr.length() > 0)
                    requestOkData(orderBeanid, codeStr);
                else
                    myApplication.showToastInfo("请输入满意码");
            }
        });

    }

    private void requestOkData(String oid, String confirmCode){
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", WebCode_OrderActionType.orderActionType_verifyconfirmcode);
        // Concatenating with "" turns a null id into the text "null" rather than passing null into
        // the request parameters.
        params.addBodyParameter("oid", "" + oid);
        params.addBodyParameter("ccode", ""+confirmCode);

        showProgressOnTouchDialog("加载中...", false);
        MyHttpUtils.getInstance().send(OrderOverCode_Activity.this, WebCodes.orderAction, params, new MyHttpUtils.ResultListener() {
            @Override
            public void onResult(boolean isSucc, ResulCodeEnum code, Object result) {
                hideProgressDialog();
                if (isSucc) {
                    myApplication.showToastInfo("核销成功，可到历史订单查看");
                    // Finishing returns to the order list, whose onResume reloads the orders.
                    finish();
                } else {
                    myApplication.showToastInfo("" + result.toString());
                }
            }
        });


    }
}
