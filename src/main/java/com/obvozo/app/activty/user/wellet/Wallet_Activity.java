/*
 * Shows the wallet figures loaded from the server and routes taps to withdrawal, the
 * pending-amount and bill lists, the bank card list, adding a card, or an FAQ web page.
 * requestData runs in onResume, so the figures refresh each time the screen reappears, for example
 * after returning from adding a card. The response is cached in the double and int fields. onClick
 * reads those fields to refuse withdrawal or the bank list until there is a positive balance or at
 * least one card.
 */
package com.obvozo.app.activty.user.wellet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 类描述：钱包
 */
public class Wallet_Activity extends MyActivity implements View.OnClickListener {

    private TextView balanceText;//余额
    private TextView withdrawValue;//可提现额
    private TextView stayknotValue;//待入账金额
    private TextView cardCnt;//银行卡个数

    /**
     * All four start at zero, so before the first successful response the withdraw and bank list
     * buttons only show a toast.
     */
    double balance;
    double usablebalance;
    double waitbalance;
    int bankcardcount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        initTitleView();
        initView();
    }

    private void initTitleView() {
        ((TextView) findViewById(R.id.myTitle_name)).setText(
                "钱包");
        findViewById(R.id.myTitle_leftTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Calling this here rather than in onCreate makes figures changed on other screens show up
        // on return.
        requestData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private void initView() {
        balanceText = (TextView)findViewById(R.id.activityWallet_balance);
        withdrawValue = (TextView)findViewById(R.id.activityWallet_withdrawValue);
        stayknotValue = (TextView)findViewById(R.id.activityWallet_stayknotValue);
        cardCnt = (TextView)findViewById(R.id.activityWallet_cardCnt);


        findViewById(R.id.activityWallet_withdraw).setOnClickListener(this);
        findViewById(R.id.activityWallet_stayknotDetail).setOnClickListener(this);
        findViewById(R.id.activityWallet_cardAdd).setOnClickListener(this);
        findViewById(R.id.activityWallet_billList).setOnClickListener(this);
        findViewById(R.id.activityWallet_bankList).setOnClickListener(this);
        findViewById(R.id.activityWallet_FAQ).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is reused for every case; only the target class and extras differ per button.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.activityWallet_withdraw:
                // A zero or negative usable balance stops here, and only a positive one is passed
                // on to the withdrawal screen.
                if(usablebalance <= 0){
                    myApplication.showToastInfo("无可用余额");
                    return;
                }
                intent.setClass(this, Withdraw_Activity.class);
                intent.putExtra("usablebalance", usablebalance);
                startActivity(intent);
                break;
            case R.id.activityWallet_stayknotDetail:
                intent.setClass(this, Wallet_ListActivity.class);
                // Wallet_ListActivity serves three buttons, told apart by listState: 1 for the
                // pending-amount detail, 2 for the bill list, 3 for the bank card list.
                intent.putExtra("listState", 1);
                startActivity(intent);
                break;
            case R.id.activityWallet_cardAdd:
                intent.setClass(this, AddBankCard_Activity.class);
                startActivity(intent);
                break;
            case R.id.activityWallet_billList:
                intent.setClass(this, Wallet_ListActivity.class);
                intent.putExtra("listState", 2);
                startActivity(intent);
                break;
            case R.id.activityWallet_bankList:
                // With a card count of zero or less, the user is told to add a card first instead
                // of opening an empty list.
                if(bankcardcount <= 0){
                    myApplication.showToastInfo("暂无绑定银行卡，请先点击添加");
                    return;
                }
                intent.setClass(this, Wallet_ListActivity.class);
                intent.putExtra("listState", 3);
                startActivity(intent);
                break;
            case R.id.activityWallet_FAQ:
                intent.setClass(this, WebView_Activity.class);
                intent.putExtra("bar_name", "常见问题");
                intent.putExtra("url", GlobalConfig.WALLETQUESTIONS);
                startActivity(intent);
                break;
        }
    }

    private void requestData(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", WebCode_UserActionType.userActionType_getaccountinfo);
        showProgressOnTouchDialog("加载中...",false);
        MyHttpUtils.getInstance().send(Wallet_Activity.this, WebCodes.userAction,
                params, new MyHttpUtils.ResultListener() {
                    @Override
                    public void onResult(boolean isSucc, ResulCodeEnum code, Object result) {
                        hideProgressDialog();
                        if(isSucc){
                            // Fields are assigned one after another, so if a later key is missing
                            // the earlier fields and labels already hold the new values. The
                            // remaining fields keep their previous ones.
                            try {
                                JSONObject json = new JSONObject(result.toString());
                                // JSONObject.getDouble and getInt throw JSONException when the key
                                // is absent or not numeric, which lands in the catch below and
                                // only prints the trace.
                                balance = json.getDouble("balance");
                                balanceText.setText("账户余额：" + balance);
                                usablebalance = json.getDouble("usablebalance");
                                withdrawValue.setText("￥" + usablebalance);
                                waitbalance = json.getDouble("waitbalance");
                                stayknotValue.setText("￥" + waitbalance);
                                bankcardcount = json.getInt("bankcardcount");
                                cardCnt.setText(bankcardcount + "张");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            // The failure result is shown to the user as-is; the cached figures
                            // keep their last values.
                            myApplication.showToastInfo("" + result.toString());
                        }
                    }
                });
    }

}
