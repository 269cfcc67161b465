/*
 * Lets the user pick why an order is being refused or given up, then sends that reason to the
 * server. The titleName extra decides the mode: it sets the title and picks the action type for
 * both requests. On start, requestCauseData fetches the reason labels and adds one radio button
 * per label. Choosing a label containing 其他 reveals a text field, which must then hold at least 20
 * characters. Confirming calls requestOkData with the chosen or typed reason and orderID; on
 * success the order-detail screen is told to close and this one finishes.
 */
package com.obvozo.app.activty.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.code.Code;
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_OrderActionType;
import com.obvozo.app.httpsCode.WebCodes;

import java.util.List;

/**
 * 传过来说明是 放弃原因还是拒绝原因
 */

public class CancelOrder_Activity extends MyActivity {

    TextView promptTxt;
    EditText editText;
    RadioGroup radioGroup;
    /**
     * Either 拒绝原因 (refuse) or 放弃原因 (give up). Both requests compare against these two values and
     * add no type for any other value.
     */
    String titleName;
    String orderID;
    RadioButton restButton;
    /**
     * True while the selected option's label contains 其他; the confirm handler then sends the typed
     * text instead of the button label.
     */
    boolean isRestButton = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleName = getIntent().getStringExtra("titleName");
        orderID = getIntent().getStringExtra("orderID");
        setContentView(R.layout.activity_order_cancle);
        initTitleView(titleName);
        initView();
        // Runs after initView because the response adds buttons to radioGroup. It calls equals on
        // titleName, so the extra must be present.
        requestCauseData(titleName);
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

    /**
     * 初始化标题栏
     */
    private void initTitleView(String titleName) {
        ((TextView) findViewById(R.id.myTitle_name)).setText(titleName);
        findViewById(R.id.myTitle_leftTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        promptTxt = (TextView) findViewById(R.id.activityOrderCancle_prompt);
        editText = (EditText) findViewById(R.id.activityOrderCancle_edit);
        radioGroup = (RadioGroup) findViewById(R.id.activityOrderCancle_radioGroup);
        findViewById(R.id.activityOrderCancle_okButTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectId = radioGroup.getCheckedRadioButtonId();
                // getCheckedRadioButtonId returns -1 when nothing is selected, which lands here.
                if (selectId <= 0) {
                    Toast.makeText(CancelOrder_Activity.this, "请选择放弃原因", Toast.LENGTH_SHORT).show();
                } else {
                    //若选了其他，需要判断输入内容
                    if (isRestButton) {
                        String editStr = editText.getText().toString().trim();
                        if (editStr == null || editStr.equals("")) {
                            myApplication.showToastInfo("请输入原因详情");
                        } else {
                            // Length is counted after trimming: 19 characters plus surrounding
                            // spaces still show the hint, while 20 characters are sent.
                            if (editStr.length()>=20){
                                requestOkData(editStr);
                            }else {
                                myApplication.showToastInfo("请详细描述原因详情，至少20字");
                            }
                        }

                    } else {
                        //其他情况
                        RadioButton radioBut = (RadioButton) findViewById(selectId);
                        // For a listed reason, the button's own label is sent as the reason.
                        requestOkData("" + radioBut.getText().toString());
                    }
                }
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                System.out.println("=" + checkedId + "  " + radioGroup.getChildCount());
                // Keeps the newly checked button and shows or hides the text field by its label.
                restButton = (RadioButton) findViewById(checkedId);
                if (restButton.getText().toString().contains("其他")) {
                    editText.setVisibility(View.VISIBLE);
                    isRestButton = true;
                } else {
                    isRestButton = false;
                    editText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 请求拒绝/放弃订单的原因列表
     */
    private void requestCauseData(String titleName) {
        RequestParams params = new RequestParams();
        if (titleName.equals("拒绝原因")) {
            params.addBodyParameter("type", WebCode_OrderActionType.orderActionType_orderdispatchcancel);
        } else if (titleName.equals("放弃原因")) {
            params.addBodyParameter("type", WebCode_OrderActionType.orderActionType_ordergrabcancel);
        }
        showProgressOnTouchDialog("加载中...", false);
        MyHttpUtils.getInstance().send(this, WebCodes.orderAction, params, new MyHttpUtils.ResultListener() {
            @Override
            public void onResult(boolean isSucc, ResulCodeEnum code, Object o) {
                hideProgressDialog();
                if (isSucc) {
                    // A successful response is read as a JSON array of strings, one per reason.
                    // Each string becomes a button inflated from radiobut and appended in order.
                    List<String> nameList = JSONArray.parseArray(o.toString(), String.class);
                    for (int i = 0; i < nameList.size(); i++) {
                        RadioButton rdbtn = (RadioButton) LayoutInflater.from(CancelOrder_Activity.this).inflate(
                                R.layout.radiobut, null);
                        rdbtn.setText("" + nameList.get(i));
                        radioGroup.addView(rdbtn, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                    }
                } else {
                    // On failure, o carries the message shown to the user.
                    myApplication.showToastInfo("" + o.toString());
                }
            }
        });
    }

    /**
     * 提交拒绝/放弃订单的原因
     * <p>
     * 参数：
     * oid
     * opreason
     */
    private void requestOkData(String reason) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("oid", orderID);
        params.addBodyParameter("opreason", reason);

        // Submission uses the verify action types, paired with the same two titleName values as
        // the list request.
        if (titleName.equals("拒绝原因")) {
            params.addBodyParameter("type", WebCode_OrderActionType.orderActionType_verifyorderdispatchcancel);
        } else if (titleName.equals("放弃原因")) {
            params.addBodyParameter("type", WebCode_OrderActionType.orderActionType_verifyordergrabcancel);
        }
        showProgressOnTouchDialog("加载中...", false);
        MyHttpUtils.getInstance().send(this, WebCodes.orderAction, params, new MyHttpUtils.ResultListener() {
            @Override
            public void onResult(boolean isSucc, ResulCodeEnum code, Object o) {
                hideProgressDialog();
                if (isSucc) {
                    // Posts CLOSE_ACTIVITY_HANDLE to OrderInfo_new_Activity.myHandler, while that
                    // screen is there, before this screen closes. On failure, the screen stays open.
                    if (OrderInfo_new_Activity.myHandler != null) {
                        OrderInfo_new_Activity.myHandler.sendEmptyMessage(Code.CLOSE_ACTIVITY_HANDLE);
                    }
                    finish();
                } else {
                    myApplication.showToastInfo("" + o.toString());
                }
            }
        });
    }

}
