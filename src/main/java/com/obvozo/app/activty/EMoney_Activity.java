/*
 * Screen that shows the user's number, level and coin balance. onCreate registers it with
 * AppManager, binds the views, then requests the info once. The reply is parsed into
 * EMoneyInfo_Bean and written into the three text views.
 */
package com.obvozo.app.activty;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.obvozo.app.AppManager;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.bean.EMoneyInfo_Bean;
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_UserActionType;
import com.obvozo.app.httpsCode.WebCodes;

public class EMoney_Activity extends MyActivity {
    /**
     * Bound in initView, which onCreate runs before requestData, so setViewData finds them set
     * when the reply arrives.
     */
    TextView number, grade, emoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppManager.getAppManager().addActivity(EMoney_Activity.this);
        setContentView(R.layout.activity_emoney);

        initTitleView();
        initView();
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService onResume and onPause calls come in pairs to time the page, so each onResume
        // needs its matching onPause.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private void initTitleView() {
        ((TextView) findViewById(R.id.myTitle_name)).setText("个人中心");
        findViewById(R.id.myTitle_leftTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        number = (TextView) findViewById(R.id.activityEMoney_number);;
        grade = (TextView) findViewById(R.id.activityEMoney_grade);
        emoney = (TextView) findViewById(R.id.activityEMoney_emoney);
    }

    private void setViewData(EMoneyInfo_Bean emoneyInfo) {
        number.setText(emoneyInfo.getWuid());
        grade.setText(emoneyInfo.getWlevel());
        // The balance is shown with a 枚 suffix; for example, a value of 12 shows as "12枚".
        emoney.setText(emoneyInfo.getWebi() + "枚");
    }

    // 请求
    private void requestData() {
        RequestParams params = new RequestParams();
        // userActionType_getebiinfo
        params.addBodyParameter("type", WebCode_UserActionType.userActionType_getebiinfo);
        // Sends only the type field to userAction. On success, data holds the JSON text of the
        // info. On failure, that text is shown as a toast and the views keep their layout values.
        MyHttpUtils.getInstance().send(EMoney_Activity.this, WebCodes.userAction, params, new MyHttpUtils.ResultListener() {
            @Override
            public void onResult(boolean isSucc, ResulCodeEnum code, Object data) {
                if (isSucc) {
                    EMoneyInfo_Bean emoneyInfo = JSONObject.parseObject(data.toString() , EMoneyInfo_Bean.class);
                    setViewData(emoneyInfo);

                } else {
                    myApplication.showToastInfo("" + data.toString());
                }
            }
        });
    }
}
