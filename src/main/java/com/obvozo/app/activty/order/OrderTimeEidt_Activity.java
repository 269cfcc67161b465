/*
 * Lets the worker change an order's appointed visit time and give a reason. On create it fetches
 * the reasons from the server and adds one radio button per reason. Choosing a reason whose text
 * contains "其他" shows a free-text box, which must then hold at least 20 characters. The new time
 * is picked in a date dialog and shown in timeView. The confirm button checks the reason, the
 * detail text and the time in that order, then posts them with requestOkData; on success it
 * returns the chosen time to the caller as the "visitTime" extra with RESULT_OK.
 */
package com.obvozo.app.activty.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_OrderActionType;
import com.obvozo.app.httpsCode.WebCodes;
import com.obvozo.app.utils.DialogUtils;

import java.util.List;

/**
 * 时间变更界面
 */
public class OrderTimeEidt_Activity extends MyActivity {

    /**
     * Read from the "orderID" extra and sent as "oid" with the new time.
     */
    private String oid;

    RadioGroup radioGroup;
    RadioButton restButton;
    EditText editText;
    TextView timeView;

    /**
     * True while the checked reason is a "其他" one. The radio group listener sets it, and the
     * confirm button reads it to decide whether the free-text detail is required.
     */
    boolean isRestButton = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_timeedit);

        oid = getIntent().getStringExtra("orderID");

        initTitleView();
        initView();

        requestViewData();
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
        TextView titleName = (TextView) findViewById(R.id.myTitle_name);
        titleName.setText("时间变更");
        findViewById(R.id.myTitle_leftTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.activityOrderTimeEdit_radioGroup);
        editText = (EditText) findViewById(R.id.activityOrderTimeEdit_edit);
        timeView = (TextView) findViewById(R.id.activityOrderTimeEdit_time);

        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils dialogUtils = new DialogUtils();
                dialogUtils.showDateDialog(OrderTimeEidt_Activity.this, "变更时间", new DialogUtils.OnDialogButListener() {
                    @Override
                    public void onDialogButClickListener(boolean isOk, String str, Object extra) {
                        // A cancelled dialog leaves the previously shown time unchanged.
                        if (isOk) {
                            timeView.setText("" + str);
                        }
                    }
                });
            }
        });

        findViewById(R.id.activityOrderTimeEdit_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectId = radioGroup.getCheckedRadioButtonId();
                // getCheckedRadioButtonId returns -1 when no button is checked, so any value up to
                // zero means no reason was chosen yet.
                if (selectId <= 0)
                    Toast.makeText(OrderTimeEidt_Activity.this, "请选择变更原因", Toast.LENGTH_SHORT).show();
                else {
                    if (isRestButton) {
                        String editStr = editText.getText().toString().trim();
                        if (editStr != null && !editStr.equals("")) {
                            // The length is counted after trimming. For example, a 19-character
                            // detail is rejected and a 20-character one is accepted.
                            if (editStr.length() >= 20) {
                                // The time is checked only after the reason passes, so a missing
                                // time is reported only once the reason is valid.
                                if (!timeView.getText().toString().trim().equals(""))
                                    requestOkData(oid, timeView.getText().toString(), editStr);
                                else
                                    myApplication.showToastInfo("请选择变更后的时间");

                            } else {
                                myApplication.showToastInfo("请详细描述原因详情，至少20字");
                            }
                        } else {
                            myApplication.showToastInfo("请输入原因详情");
                        }
                    } else {
                        // For a listed reason, the button's own text is sent as the reason string.
                        RadioButton radioBut = (RadioButton) findViewById(selectId);

                        if (!timeView.getText().toString().trim().equals(""))
                            requestOkData(oid, timeView.getText().toString(), "" + radioBut.getText().toString());
                        else
                            myApplication.showToastInfo("请选择变更后的时间");
                    }
                }
            }
        });


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                System.out.println("=" + checkedId + "  " + radioGroup.getChildCount());
                // The check is a substring test, so any reason text containing "其他" switches to
                // free-text mode and hides nothing else.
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

    private void requestViewData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", WebCode_OrderActionType.orderActionType_appointchangereason);

        showProgressOnTouchDialog("加载中...", false);
        MyHttpUtils.getInstance().send(OrderTimeEidt_Activity.this, WebCodes.orderAction, params, new MyHttpUtils.ResultListener() {
            @Override
            public void onResult(boolean isSucc, ResulCodeEnum code, Object result) {
                hideProgressDialog();

                if (isSucc) {
                    // A successful result is a JSON array of strings. Each string becomes a
                    // full-width radio button inflated from R.layout.radiobut and added to the end
                    // of the group.
                    List<String> arrays = JSONArray.parseArray(result.toString(), String.class);
                    for (int i = 0; i < arrays.size(); i++) {
                        RadioButton rdbtn = (RadioButton) LayoutInflater.from(OrderTimeEidt_Activity.this).inflate(R.layout.radiobut, null);
                        rdbtn.setText("" + arrays.get(i));
                        radioGroup.addView(rdbtn, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                } else {
                    myApplication.showToastInfo("" + result.toString());
                }
            }
        });
    }

    private void requestOkData(String oid, String time, String reason) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", WebCode_OrderActionType.orderActionType_setorderappointtime);
        params.addBodyParameter("oid", oid);
        params.addBodyParameter("appointedtime", time);
        params.addBodyParameter("appointchangereason", reason);

        showProgressOnTouchDialog("加载中...", false);
        MyHttpUtils.getInstance().send(OrderTimeEidt_Activity.this, WebCodes.orderAction, params, new MyHttpUtils.ResultListener() {
            @Override
            public void onResult(boolean isSucc, ResulCodeEnum code, Object result) {
                hideProgressDialog();
                if (isSucc) {
                    // The caller receives timeView's text exactly as shown, the same value that
                    // was sent as "appointedtime".
                    setResult(RESULT_OK, new Intent().putExtra("visitTime", timeView.getText().toString()));
                    finish();
                } else {
                    myApplication.showToastInfo("" + result.toString());
                }
            }
        });
    }

}
