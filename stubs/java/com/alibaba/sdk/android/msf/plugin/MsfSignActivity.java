/* Stand-in for the signing screen the Alibaba TAE SDK's MSF plug-in shows for a Tmall service
 * order: it shows the order it was given, and its sign button (id android.R.id.button1) returns
 * RESULT_OK with the String extra "ResultToPartner" =
 * {"outerId","orderIds","tpid","serviceType","siginsuccess":true}. Back returns RESULT_CANCELED. */
package com.alibaba.sdk.android.msf.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

public class MsfSignActivity extends Activity {

    static final String EXTRA_OUTER_ID = "outerId";
    static final String EXTRA_ORDER_IDS = "orderIds";
    static final String EXTRA_TPID = "tpid";
    static final String EXTRA_SERVICE_TYPE = "serviceType";

    public static final String RESULT_TO_PARTNER = "ResultToPartner";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent given = getIntent();

        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText("天猫订单签收");
        title.setTextSize(20);
        root.addView(title);

        TextView info = new TextView(this);
        info.setText("订单号：" + given.getStringExtra(EXTRA_OUTER_ID)
                + "\n天猫订单号：" + given.getStringExtra(EXTRA_ORDER_IDS)
                + "\n服务商：" + given.getStringExtra(EXTRA_TPID)
                + "\n服务类型：" + given.getIntExtra(EXTRA_SERVICE_TYPE, 0));
        info.setPadding(0, pad, 0, pad);
        root.addView(info);

        Button sign = new Button(this);
        sign.setId(android.R.id.button1);
        sign.setText("确认签收");
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject result = new JSONObject();
                result.put("outerId", given.getStringExtra(EXTRA_OUTER_ID));
                result.put("orderIds", given.getStringExtra(EXTRA_ORDER_IDS));
                result.put("tpid", given.getStringExtra(EXTRA_TPID));
                result.put("serviceType", String.valueOf(given.getIntExtra(EXTRA_SERVICE_TYPE, 0)));
                result.put("siginsuccess", true);
                setResult(RESULT_OK, new Intent().putExtra(RESULT_TO_PARTNER, result.toJSONString()));
                finish();
            }
        });
        root.addView(sign);

        setContentView(root);
    }
}
