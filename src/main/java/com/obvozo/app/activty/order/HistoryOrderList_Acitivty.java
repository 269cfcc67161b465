/*
 * Shows the orders behind one history entry and totals the commission, plus the e-coin amount when
 * GlobalConfig.isShowEBi is set, of the rows the user ticks. The HistoryItem_Bean arrives as the
 * "item" extra. Its getN value becomes the title, and its getId value is posted as "index" with
 * the order-history-list type. The reply is parsed into OrderItem_Bean rows for
 * HistoryOrderList_Adapter. The adapter's change callback recomputes both totals from its select
 * map, and tapping a row opens OrderInfo_new_Activity for that order.
 */
package com.obvozo.app.activty.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.obvozo.app.GlobalConfig;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.activty.adapter.HistoryOrderList_Adapter;
import com.obvozo.app.bean.HistoryItem_Bean;
import com.obvozo.app.bean.OrderItem_Bean;
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_OrderActionType;
import com.obvozo.app.httpsCode.WebCodes;
import com.obvozo.app.view.AutoListView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HistoryOrderList_Acitivty extends MyActivity implements View.OnClickListener {
    DecimalFormat df = new DecimalFormat("###.00");
    FrameLayout emptyFrame;
    FrameLayout listFrame;
    private AutoListView listView;
    CheckBox checkBoxAll;
    TextView commission;//佣金
    TextView eMoney;//e币
    HistoryOrderList_Adapter listAdapter;
    List<OrderItem_Bean> beanList = new ArrayList<>();
    HistoryItem_Bean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_orderlist);
        // The starting intent must carry a HistoryItem_Bean under "item", as HistoryOrder_Acitivty
        // puts it, because bean is dereferenced on the next line.
        bean = (HistoryItem_Bean) getIntent().getSerializableExtra("item");
        initTitleView(bean.getN());
        // initView must run before requestData, since the reply callback uses emptyFrame,
        // listFrame and listAdapter, which are set up there.
        initView();
        requestData(bean.getId());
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
     * titleBar初始化
     */
    private void initTitleView(String title) {
        TextView titleName = (TextView) findViewById(R.id.myTitle_name);
        titleName.setText(title);
        findViewById(R.id.myTitle_leftTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    private void initView() {
        emptyFrame = (FrameLayout) findViewById(R.id.activityOrderList_emptyFrameLayout);
        listFrame = (FrameLayout) findViewById(R.id.activityOrderList_listFrameLayout);
        findViewById(R.id.emptyText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty placeholder repeats the same request with the id of the entry
                // this screen was opened for.
                requestData(bean.getId());
            }
        });

        checkBoxAll = (CheckBox) findViewById(R.id.acitivityHistoryOrder_checkBoxAll);
        commission = (TextView) findViewById(R.id.acitivityHistoryOrder_commission);
        eMoney = (TextView) findViewById(R.id.acitivityHistoryOrder_eMoney);

        // The e-coin text is shown only when this flag is set. The change callback checks the same
        // flag, so it neither sums nor writes the hidden field.
        if (GlobalConfig.isShowEBi) {
            eMoney.setVisibility(View.VISIBLE);
        } else {
            eMoney.setVisibility(View.GONE);
        }

        listView = (AutoListView) findViewById(R.id.acitivityHistoryOrder_listView);
        listAdapter = new HistoryOrderList_Adapter(this, beanList);
        listAdapter.setOnCheckBoxChangeListener(new HistoryOrderList_Adapter.OnCheckBoxChangeListener() {
            // Both totals are rebuilt from zero on every change rather than adjusted, so they
            // match the current ticks.
            @Override
            public void onCheckBoxChangeListener() {
                Map<Integer, Boolean> map = listAdapter.getSelectMap();
                double oebi = 0.0;
                double oprice = 0.0;
                // Map keys are read as row positions 0..size-1, which pairs each flag with
                // beanList.get(i). Any unticked row clears the select-all box, but this callback
                // never ticks it back.
                for (int i = 0; i < map.size(); i++) {
                    if (map.get(i)) {
                        OrderItem_Bean orderBean = beanList.get(i);
                        if (GlobalConfig.isShowEBi)
                            oebi = bigDecimalAdd(oebi, Double.valueOf(orderBean.getOebi()));
                        oprice = bigDecimalAdd(oprice, Double.valueOf(orderBean.getOprice()));
                    } else {
                        checkBoxAll.setChecked(false);
                    }
                }
                // Double.toString does not pad, so a total of 12.5 shows as "佣金:12.5元" and zero
                // shows as "佣金:0.0元".
                String price = "佣金:" + Double.toString(oprice) + "元";
                commission.setText(price);
                if (GlobalConfig.isShowEBi)
                    eMoney.setText("e币:" + oebi + "枚");
            }
        });
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(HistoryOrderList_Acitivty.this, OrderInfo_new_Activity.class);
                // i is the tapped position within beanList, and the detail screen is keyed by that
                // row's getOid value.
                intent.putExtra("orderBeanid", beanList.get(i).getOid());
                intent.putExtra("sourceName", "historyOrder");
                startActivity(intent);
            }
        });
        checkBoxAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a tap changes every row flag (unticking one row only clears this box), then
                // the list is redrawn so the row checkboxes follow.
                listAdapter.setAllSelect(checkBoxAll.isChecked());
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    BigDecimal b1;
    BigDecimal b2;

    /**
     * Adds two doubles through their decimal string forms, which avoids binary rounding error,
     * then rounds half-up to two places. For example, 1.005 + 0 gives 1.01 and 0.1 + 0.2 gives
     * 0.3. It uses the b1 and b2 fields only as scratch.
     */
    private double bigDecimalAdd(double v1, double v2) {
        b1 = new BigDecimal(Double.toString(v1));
        b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private void requestData(String index) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("index", index);
        params.addBodyParameter("type", WebCode_OrderActionType.orderActionType_getorderhislist);
        // The dialog is hidden first thing in the callback, so it closes on success, on an empty
        // reply and on failure alike.
        showProgressOnTouchDialog("加载中...", false);
        MyHttpUtils.getInstance().send(this, WebCodes.orderAction, params, new MyHttpUtils.ResultListener() {
            @Override
            public void onResult(boolean isSucc, ResulCodeEnum code, Object o) {
                hideProgressDialog();
                if (isSucc) {
                    List<OrderItem_Bean> orderListBean = JSONArray.parseArray(o.toString(), OrderItem_Bean.class);
                    // A null or zero-length result shows the placeholder and leaves the adapter's
                    // earlier rows untouched.
                    if (orderListBean != null && orderListBean.size() > 0) {
                        emptyFrame.setVisibility(View.GONE);
                        listFrame.setVisibility(View.VISIBLE);
                        beanList.clear();
                        // beanList is switched to the parsed list before it goes to the adapter,
                        // so later position lookups in the click and total handlers use the new
                        // rows.
                        beanList = orderListBean;
                        listAdapter.setBeanList(beanList);
                        listAdapter.notifyDataSetChanged();
                    } else {
                        emptyFrame.setVisibility(View.VISIBLE);
                        listFrame.setVisibility(View.GONE);
                    }
                } else {
                    // On failure the placeholder is shown so the user can tap to retry, and the
                    // payload o is shown as a toast.
                    emptyFrame.setVisibility(View.VISIBLE);
                    listFrame.setVisibility(View.GONE);
                    myApplication.showToastInfo("" + o.toString());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }
}
