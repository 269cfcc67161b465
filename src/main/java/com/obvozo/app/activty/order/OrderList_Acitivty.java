/*
 * Shows one of four order lists, chosen by the "sourceActivity" intent extra, and sends a tapped
 * order to the matching detail screen. The same extra sets the title in initTitleView and the
 * request "type" in requestData. onResume reloads the list each time the screen comes back to the
 * front, so changes made on a detail screen show on return. Loaded orders are parsed with fastjson
 * into listBean, which the adapter and the item-click handler share. For some in-progress orders a
 * tap starts the MsfService sign flow, and onActivityResult reports its outcome to the server and
 * then reloads the list.
 */
package com.obvozo.app.activty.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.msf.plugin.MsfService;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.obvozo.app.GlobalConfig;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.activty.adapter.OrderList_Adapter_New;
import com.obvozo.app.bean.OrderItem_Bean;
import com.obvozo.app.bean.Tmall_ResultToPartner_Bean;
import com.obvozo.app.code.Code;
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_OrderActionType;
import com.obvozo.app.httpsCode.WebCodes;
import com.obvozo.app.view.AutoListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 抢单、派单、等待预约、施工中的订单
 */
public class OrderList_Acitivty extends MyActivity {

    /**
     * Set once in onCreate from the "sourceActivity" extra. The code handles "home_grabsingle",
     * "home_sendOrder", "task_wait" and "task_ing", and the value is checked again on every tap
     * and every request.
     */
    private String sourceName;


    private AutoListView listView;

    /**
     * Orders currently on screen. requestData replaces this list on each non-empty load, and the
     * click handler reads the field at tap time, so it sees the same list the adapter was last
     * given.
     */
    List<OrderItem_Bean> listBean = new ArrayList<OrderItem_Bean>();
    /**
     * Static, and reassigned on every onCreate, so it always points at the newest instance, and
     * cleared when that is destroyed. Posting CLOSE_ACTIVITY_HANDLE finishes that screen.
     */
    public static Handler myHandler;
    private OrderList_Adapter_New adapter;
    /**
     * After each load exactly one of emptyFrame and listFrame is visible.
     */
    FrameLayout emptyFrame;
    FrameLayout listFrame;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the views are built because initTitleView, initView and the adapter all
        // branch on it.
        sourceName = getIntent().getStringExtra("sourceActivity");
        // The handler is created in onCreate on the main thread, so its messages run on the UI
        // thread, where finish() may be called.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case Code.CLOSE_ACTIVITY_HANDLE:
                        finish();
                        break;
                }
            }
        };

        setContentView(R.layout.activity_orderlist);
        initTitleView();
        initView();


    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Loading here rather than in onCreate covers both the first display and every return from
        // a detail, sign or code screen, so the list always reflects the latest server state.
        requestData(sourceName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The shared handler no longer reaches this finished screen.
        myHandler = null;
        super.onDestroy();
    }

    private void initTitleView() {
        TextView titleName = (TextView) findViewById(R.id.myTitle_name);
        // A value outside the four known sources leaves the title as the layout defines it.
        if (sourceName.equals("home_grabsingle"))
            titleName.setText("抢单列表");
        else if (sourceName.equals("home_sendOrder"))
            titleName.setText("派单列表");
        else if (sourceName.equals("task_wait"))
            titleName.setText("等待预约");
        else if (sourceName.equals("task_ing"))
            titleName.setText("施工中");
        findViewById(R.id.myTitle_leftTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initView() {
        emptyFrame = (FrameLayout) findViewById(R.id.activityOrderList_emptyFrameLayout);
        listFrame = (FrameLayout) findViewById(R.id.activityOrderList_listFrameLayout);
        // Tapping the empty-state text retries the same request for the current source.
        findViewById(R.id.emptyText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(sourceName);
            }
        });
        listView = (AutoListView) findViewById(R.id.activityGrabSingle_Listview);

        adapter = new OrderList_Adapter_New(this, sourceName, listBean);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on positions outside listBean do nothing.
                if (position >= 0 && position < listBean.size()) {
                    OrderItem_Bean order = listBean.get(position);

                    // For "task_ing", orders with submit type "20" are routed by the numeric
                    // state, and all others by exact state "60", "65" or "70". "task_wait" opens
                    // the appointment screen, and every other source opens OrderInfo_new_Activity
                    // with the source name.
                    if (sourceName.equals("task_ing")) {
                        if (order.getOsubmittype() != null && order.getOsubmittype().equals("20")) {
                            if (order.getOstate() == null || order.getOstate().equals("")) {
                                Intent intent = new Intent(OrderList_Acitivty.this, OrderInfo_new_Activity.class);
                                intent.putExtra("orderBeanid", order.getOid());
                                intent.putExtra("sourceName", sourceName);
                                startActivity(intent);
                            } else if (Integer.valueOf(order.getOstate()) <= 60){
                                Intent intent = new Intent(OrderList_Acitivty.this, TaskIngInfo_Activity.class);
                                intent.putExtra("orderBeanid", order.getOid());
                                startActivity(intent);
                            }
                        } else {
                            // A null state throws inside this block and is caught, which shows the
                            // 不明确的订单状态 (unclear order state) toast. States other than 60, 65 and
                            // 70 open nothing.
                            try {
                                Intent intent = new Intent();
                                if (order.getOstate().equals("60"))//施工中
                                {
                                    intent = new Intent(OrderList_Acitivty.this, TaskIngInfo_Activity.class);
                                    intent.putExtra("orderBeanid", order.getOid());
                                    startActivity(intent);
                                } else if (order.getOstate().equals("65"))//已完工
                                {
                                    intent = new Intent(OrderList_Acitivty.this, TaskCompleteInfo_Activity.class);
                                    intent.putExtra("orderBeanid", order.getOid());
                                    startActivity(intent);
                                } else if (order.getOstate().equals("70"))
                                {
                                    if (order.getOsubmittype() != null && order.getOsubmittype().equals("20")){
                                        // At state 70, submit type "20" goes to the external sign
                                        // flow instead of the code entry screen.
                                        MsfService myService = AlibabaSDK.getService(MsfService.class);
                                        // The request code must match the case in
                                        // onActivityResult, where the sign or verify result comes
                                        // back.
                                        myService.sign(OrderList_Acitivty.this, order.getOid(), order.getTmallorderid(), order.getTpid(), order.getServicetype(), GlobalConfig.TMALL_REQUEST_CODE);
                                    } else {
                                        // Other state-70 orders go to the satisfaction-code
                                        // screen. That screen finishes itself on success, and
                                        // onResume here then reloads the list.
                                        intent = new Intent(OrderList_Acitivty.this, OrderOverCode_Activity.class);
                                        intent.putExtra("orderBeanid", order.getOid());
                                        startActivity(intent);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                myApplication.showToastInfo("不明确的订单状态");
                            }
                        }
                    } else if (sourceName.equals("task_wait")) {
                        Intent intent = new Intent(OrderList_Acitivty.this, TaskSubscribe_Activity.class);
                        intent.putExtra("orderBeanid", order.getOid());
                        startActivity(intent);
                    } else {

                        Intent intent = new Intent(OrderList_Acitivty.this, OrderInfo_new_Activity.class);
                        intent.putExtra("orderBeanid", order.getOid());
                        intent.putExtra("sourceName", sourceName);
                        startActivity(intent);
                    }
                }
            }

        });
    }

    /**
     * Chooses the server action "type" from sourceName and shows a blocking progress dialog. It
     * then posts to WebCodes.orderAction, and the listener hides the dialog before handling either
     * outcome.
     */
    private void requestData(String dataType) {
        RequestParams params = new RequestParams();
        if (sourceName.equals("home_grabsingle"))
            params.addBodyParameter("type", WebCode_OrderActionType.orderActionType_getordergrabinfos);
        else if (sourceName.equals("home_sendOrder"))
            params.addBodyParameter("type", WebCode_OrderActionType.orderActionType_getorderdispatchinfos);
        else if (sourceName.equals("task_wait"))
            params.addBodyParameter("type", WebCode_OrderActionType.orderActionType_getordertaskwaitlist);
        else if (sourceName.equals("task_ing"))
            params.addBodyParameter("type", WebCode_OrderActionType.orderActionType_getordertaskbuildlist);


        showProgressOnTouchDialog("加载中...", false);
        MyHttpUtils.getInstance().send(this, WebCodes.orderAction, params, new MyHttpUtils.ResultListener() {
            @Override
            public void onResult(boolean isSucc, ResulCodeEnum code, Object result) {
                hideProgressDialog();

                if (isSucc) {
                    // On success the result is JSON array text, parsed into OrderItem_Bean
                    // objects. A null or empty list takes the empty-state branch.
                    List<OrderItem_Bean> orderListBean = JSONArray.parseArray(result.toString(), OrderItem_Bean.class);
                    if (orderListBean != null && orderListBean.size() > 0) {
                        emptyFrame.setVisibility(View.GONE);
                        listFrame.setVisibility(View.VISIBLE);
                        listBean.clear();
                        // The old list is cleared and the field is replaced. setBeanList then
                        // hands the new list to the adapter, so the adapter and the click handler
                        // read the same orders.
                        listBean = orderListBean;
                        //更新列表
                        adapter.setBeanList(listBean);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty result only swaps the visible frame. listBean and the adapter
                        // keep whatever they held before.
                        emptyFrame.setVisibility(View.VISIBLE);
                        listFrame.setVisibility(View.GONE);
                    }
                } else {
                    emptyFrame.setVisibility(View.VISIBLE);
                    listFrame.setVisibility(View.GONE);
                    // On failure the result object's text is shown as the toast message.
                    myApplication.showToastInfo("" + result.toString());
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("onActivityResult");
        // Only a successful result for TMALL_REQUEST_CODE is handled. Other request codes, and
        // cancelled results, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GlobalConfig.TMALL_REQUEST_CODE: {
                    // The "ResultToPartner" extra holds JSON text. If parsing yields null, nothing
                    // is sent.
                    String msg = data.getStringExtra("ResultToPartner");
                    Tmall_ResultToPartner_Bean resultToPartner = JSONObject.parseObject(msg, Tmall_ResultToPartner_Bean.class);
                    if (resultToPartner != null) {
                        // The status is sent if either sign or verify succeeded. Verify is checked
                        // first, so when both are true the request goes out as "hexiao" with the
                        // photos.
                        if (resultToPartner.getSiginsuccess() || resultToPartner.getVerifysuccess()) {
                            RequestParams params = new RequestParams();
                            params.addBodyParameter("type", WebCode_OrderActionType.orderActionType_submittmallstatus);
                            params.addBodyParameter("oid", resultToPartner.getOuterId());
                            if (resultToPartner.getVerifysuccess()) {
                                params.addBodyParameter("subtype", "hexiao");
                                // imgpath is a comma-separated list of file paths, and each path
                                // becomes a file part named ap1, ap2 and so on. For example,
                                // "a.jpg,b.jpg" gives ap1=a.jpg and ap2=b.jpg; the counter starts
                                // at 1 for the part names while the array index is i - 1.
                                String[] paths = resultToPartner.getImgpath().split(",");
                                for (int i = 1; i <= paths.length; i++) {
                                    File imgFile = new File(paths[i - 1]);
                                    params.addBodyParameter("ap" + i, imgFile);
                                }
                            } else if (resultToPartner.getSiginsuccess())
                                params.addBodyParameter("subtype", "sign");

                            showProgressOnTouchDialog("加载中...", false);
                            MyHttpUtils.getInstance().send(OrderList_Acitivty.this, WebCodes.orderAction, params, new MyHttpUtils.ResultListener() {
                                @Override
                                public void onResult(boolean isSucc, ResulCodeEnum code, Object result) {
                                    hideProgressDialog();
                                    // The list is reloaded after the submit whether it succeeded
                                    // or failed, and no message is shown for the outcome.
                                    requestData(sourceName);
                                }
                            });
                        }
                    }
                }
            }

        }
    }
}
