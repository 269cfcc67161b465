/*
 * Lets the user submit a withdrawal. The available balance arrives as the "usablebalance" double
 * extra and is only shown in the amount field's hint. On create the bank-card list is requested;
 * tapping the bank name opens a picker built from that list, and the chosen card sets bankID.
 * Submit sends bankID and the amount text with the cash-submit request type, but only when the
 * bank name, the amount and bankID are all non-empty.
 */
package com.obvozo.app.activty.user.wellet;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.http.RequestParams;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.bean.UserBank_Bean;
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_UserActionType;
import com.obvozo.app.httpsCode.WebCodes;
import com.obvozo.app.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现
 */
public class Withdraw_Activity extends MyActivity {


    /**
     * requestBankList replaces this list with the parsed response. Until that succeeds it stays
     * empty, so tapping the bank name shows a toast instead of the picker; the picker also checks
     * for null.
     */
    List<UserBank_Bean> bankList =new ArrayList<>();
    double usablebalance;
    /**
     * An empty string means no card is chosen. Submit refuses to send while it is empty, and
     * cancelling the picker resets it to empty.
     */
    String bankID ="";
    /**界面组件**/
    TextView bankName;
    EditText money;
    TextView submit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        usablebalance=getIntent().getDoubleExtra("usablebalance",0);
        initTitleView();
        initView();
        requestBankList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }



    /****初始化头部-------------------------------------------------*/
    private void initTitleView() {
        ((TextView)findViewById(R.id.myTitle_name)).setText("提现");
        findViewById(R.id.myTitle_leftTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化界面组件---------------------------------------------------
     */
    private void initView() {
        bankName=(TextView)findViewById(R.id.activityWithdraw_bankName);
        bankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bankNames[i] comes from bankList.get(i), so the position the picker returns maps
                // straight back to the list index.
                if (bankList != null && bankList.size() >0) {
                    String[] bankNames =new String[bankList.size()];
                    for (int i = 0; i <bankList.size() ; i++) {
                        bankNames[i]=bankList.get(i).getBankname();
                    }
                    new DialogUtils().showListItemDialog(Withdraw_Activity.this, "选择银行卡", bankNames, new
                            DialogUtils.OnDialogButListener() {
                                @Override
                                public void onDialogButClickListener(boolean confirm, String position, Object data) {
                                    if (confirm) {
                                        // The position arrives as a String and is parsed back into
                                        // an index into bankList; for example, "1" picks the
                                        // second card.
                                        UserBank_Bean bean =bankList.get(Integer.valueOf(position));
                                        bankID =bean.getUbid();
                                        bankName.setText(""+bean.getBankname());
                                    }else {
                                        // Cancelling clears only bankID and leaves the displayed
                                        // name, but submit still fails the bankID check.
                                        bankID ="";
                                    }
                                }
                            });
                }else{
                    myApplication.showToastInfo("银行卡信息获取失败，或您尚未添加银行卡");
                }
            }
        });
        money=(EditText)findViewById(R.id.activityWithdraw_money);
        // For example, with usablebalance 120.5 the hint reads the available-balance label
        // followed by 120.5.
        money.setHint("当前可用余额"+usablebalance);
        submit=(TextView) findViewById(R.id.activityWithdraw_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nameStr =bankName.getText().toString().trim();
                // The amount is neither trimmed nor parsed, so it is sent exactly as typed.
                String moneyStr =money.getText().toString();
                // All three values must be non-empty. nameStr is trimmed, so a name made only of
                // whitespace counts as empty.
                if (!nameStr.equals("") && !moneyStr.equals("") && !bankID.equals("")){
                    requestData(bankID,""+moneyStr);
                }else{
                    myApplication.showToastInfo("请选择银行卡以及输入提现金额");
                }
            }
        });
    }

    /**
     * Submits the withdrawal with the card id as "ubid" and the amount as "jine". The result is
     * reported only by a toast, and the screen stays open.
     */
    private void requestData(String bankID,String money) {
        RequestParams params =new RequestParams();
        params.addBodyParameter("type", WebCode_UserActionType.userActionType_submitcashinfo);
        params.addBodyParameter("ubid", bankID);
        params.addBodyParameter("jine", money);
        showProgressOnTouchDialog("",false);
        MyHttpUtils.getInstance().send(Withdraw_Activity.this, WebCodes.userAction, params, new MyHttpUtils
                .ResultListener() {
            @Override
            public void onResult(boolean issucc, ResulCodeEnum code, Object data) {
                hideProgressDialog();
                if (issucc) {
                    myApplication.showToastInfo("提现申请已提交，请耐心等待");
                }else {
                    myApplication.showToastInfo("" + data.toString());
                }
            }
        });

    }
    /**
     * Called once from onCreate, and the picker uses whatever list it leaves. On failure bankList
     * keeps its previous value.
     */
    private void requestBankList() {
        RequestParams params =new RequestParams();
        params.addBodyParameter("type", WebCode_UserActionType.userActionType_getbankinfos);
        showProgressOnTouchDialog("",false);
        MyHttpUtils.getInstance().send(Withdraw_Activity.this, WebCodes.userAction, params, new MyHttpUtils
                .ResultListener() {
            @Override
            public void onResult(boolean issucc, ResulCodeEnum code, Object data) {
                hideProgressDialog();
                if (issucc) {
                    bankList=JSONArray.parseArray(data.toString(), UserBank_Bean.class);
                }else {
                    myApplication.showToastInfo("" + data.toString());
                }
            }
        });
    }
}
