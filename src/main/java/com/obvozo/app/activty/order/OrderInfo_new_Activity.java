/*
 * Shows one order's details and lets the user grab, accept, reject or give up the order. onCreate
 * reads the order id and source name from the Intent, builds the views with all three panels
 * hidden, then asks the server for the order. setViewData fills the views from the response and
 * picks the panel and button labels from the order state. The bottom buttons either call
 * requestButData, which dispatches or grabs the order, or open the cancel screen. After a grab,
 * the result panel's button opens the task list and closes the order list through its static
 * handler.
 */
package com.obvozo.app.activty.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.obvozo.app.GlobalConfig;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.activty.MyTask_Activity;
import com.obvozo.app.bean.MerchandiseInfo_Bean;
import com.obvozo.app.bean.OrderInfo_Bean;
import com.obvozo.app.bean.ServiceInfo_Bean;
import com.obvozo.app.code.Code;
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_OrderActionType;
import com.obvozo.app.httpsCode.WebCodes;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单信息
 */
public class OrderInfo_new_Activity extends MyActivity implements View.OnClickListener {
    /**
     * Loads the order-type icon from the URL in the order data and falls back to icon_defa when
     * loading fails.
     */
    BitmapUtils bitmapUtils;
    /**
     * Only the value "home_sendOrder" makes the buttons send a dispatch acceptance and label the
     * cancel screen as a rejection; null or any other value means a grab.
     */
    String sourceName;
    /**
     * Order id from the Intent, sent as "oid" in both requests and passed to the cancel screen as
     * "orderID".
     */
    String orderBeanid;
    ImageView resultImg;
    /**
     * Only these three panels change visibility: info alone for read-only orders, info plus the
     * bottom buttons for actionable ones, and the result panel alone after a grab attempt.
     */
    LinearLayout bottomInitLayout, resultLayout;    //底部控制层
    RelativeLayout infoLayout;
    private TextView okButTxt, cancelButTxt;
    private TextView orderType, orderId, commission, name, phone, address, shopName, goodsName, servie, resultTxt
            , TimeOfcreate, eMoney, goodsCnt, shopBrand;
    private ImageView imageIcon;

    public static Handler myHandler;    //消息处理

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderinfo_new);

        // Other screens close this page by sending CLOSE_ACTIVITY_HANDLE through this static
        // field. Each onCreate replaces it, so only the most recently created instance can be
        // reached, and onDestroy clears it.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case Code.CLOSE_ACTIVITY_HANDLE:  //关闭页面
                        OrderInfo_new_Activity.this.finish();
                        break;
                }
            }
        };

        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_defa);

        orderBeanid = getIntent().getStringExtra("orderBeanid");
        sourceName = getIntent().getStringExtra("sourceName");
        // initView must run before requestOrderInfoData, because the response callback writes into
        // the view fields it assigns.
        initTitleView();
        initView();
        requestOrderInfoData();    //请求订单信息
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This call and StatService.onPause in onPause are paired so the statistics service can
        // record time spent on this page.
        StatService.onResume(this);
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
        TextView myTitle_name = (TextView) findViewById(R.id.myTitle_name);

        myTitle_name.setText("订单详情");

        findViewById(R.id.myTitle_leftTxt).setOnClickListener(this);
    }

    private void initView() {
        bottomInitLayout = (LinearLayout) findViewById(R.id.activityOrderInfo_bottomInitLayout);
        resultLayout = (LinearLayout) findViewById(R.id.activityOrderInfo_resultLayout);
        infoLayout = (RelativeLayout) findViewById(R.id.activityOrderInfo_infoLayout);
        // All panels stay hidden until a response is parsed, so the screen is blank while loading
        // and stays blank if parsing fails.
        bottomInitLayout.setVisibility(View.GONE);                  //默认隐藏
        resultLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);

        resultImg = (ImageView) findViewById(R.id.activityOrderInfo_resultImg);
        resultTxt = (TextView) findViewById(R.id.activityOrderInfo_resultTxt);

        imageIcon = (ImageView) findViewById(R.id.activityOrderInfo_orderTypeImg);
        orderType = (TextView) findViewById(R.id.activityOrderInfo_orderType);
        LinearLayout eMoneyLayout = (LinearLayout) findViewById(R.id.activityOrderInfo_eMoneyLayout);
        eMoney = (TextView) findViewById(R.id.activityOrderInfo_eMoney);
        // setViewData checks the same flag before filling the e-money text, so a hidden row is
        // never filled.
        if (GlobalConfig.isShowEBi) {
            eMoneyLayout.setVisibility(View.VISIBLE);
        } else {
            eMoneyLayout.setVisibility(View.GONE);
        }
        orderId = (TextView) findViewById(R.id.activityOrderInfo_orderId);
        commission = (TextView) findViewById(R.id.activityOrderInfo_commission);
        TimeOfcreate = (TextView) findViewById(R.id.activityOrderInfo_createTime);
        name = (TextView) findViewById(R.id.activityOrderInfo_name);
        phone = (TextView) findViewById(R.id.activityOrderInfo_phone);
        address = (TextView) findViewById(R.id.activityOrderInfo_address);
        shopName = (TextView) findViewById(R.id.activityOrderInfo_shopName);

        shopBrand = (TextView) findViewById(R.id.activityOrderInfo_brandName);
        goodsName = (TextView) findViewById(R.id.activityOrderInfo_goodsName);
        goodsCnt = (TextView) findViewById(R.id.activityOrderInfo_goodsCnt);

        servie = (TextView) findViewById(R.id.activityOrderInfo_servie);
        okButTxt = (TextView) findViewById(R.id.activityOrderInfo_okButTxt);
        okButTxt.setOnClickListener(this);
        cancelButTxt = (TextView) findViewById(R.id.activityOrderInfo_cancelButTxt);
        cancelButTxt.setOnClickListener(this);
        // This button sits in the result panel, which appears only after a grab request returns.
        findViewById(R.id.activityOrderInfo_resultOKButTxt).setOnClickListener(this);
    }

    /**
     * 设置订单详情
     */
    private void setViewData(OrderInfo_Bean orderInfo, List<MerchandiseInfo_Bean> merchanList, List<ServiceInfo_Bean> servieList) {
        String orderState = orderInfo.getOstate();
        // State "25" offers grab / give up and "30" offers accept / reject; the state changes only
        // the labels, while onClick picks the request from sourceName.
        if (orderState.equals("25")) {               //显示抢单和放弃
            infoLayout.setVisibility(View.VISIBLE);
            bottomInitLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            okButTxt.setText("我要抢单");
            cancelButTxt.setText("放弃抢单");
        } else if (orderState.equals("30")) {        //显示接受和拒绝
            infoLayout.setVisibility(View.VISIBLE);
            bottomInitLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            okButTxt.setText("接受");
            cancelButTxt.setText("拒绝");
        } else {
            bottomInitLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
        }

        orderId.setText("合同号：" + orderInfo.getOid());      //订单ID
        //订单类型图标
        bitmapUtils.display(imageIcon, orderInfo.getOmcimage());
        //订单类型
        orderType.setText(orderInfo.getOmcname());
        //e币
        if (GlobalConfig.isShowEBi) {
            // Html.fromHtml renders the value in red inside fixed text; an oebi of 5 shows as
            // "e币:5枚" with the 5 in red.
            eMoney.setText(Html.fromHtml("e币:<font color=#FE0001>" + orderInfo.getOebi() + "</font>枚"));
        }
        commission.setText(Html.fromHtml("佣金:<font color=#FE0001>" + orderInfo.getOprice() + "</font>元"));
        TimeOfcreate.setText("下单时间：" + orderInfo.getOcreatetime());
        name.setText(orderInfo.getOpersonname());
        phone.setText(orderInfo.getOmobile());
        address.setText(orderInfo.getOaddress());
        //商品
        if (merchanList != null && merchanList.size() > 0) {
            StringBuilder nameSb = new StringBuilder();
            for (int i = 0; i < merchanList.size(); i++) {
                nameSb.append(merchanList.get(i).getFcname() + "\n");
                nameSb.append("数量:" + merchanList.get(i).getFccount() + "  x  单价:"
                        + merchanList.get(i).getFcprice() + "元\n");
            }
            // goodsCnt is set only in the empty branch, so with items it keeps whatever text the
            // layout gives it.
            goodsName.setText(nameSb.toString());

        } else {
            goodsName.setText("无");
            goodsCnt.setText("无");
        }

        //服务
        if (servieList != null && servieList.size() > 0) {
            StringBuilder servieSb = new StringBuilder();
            for (int i = 0; i < servieList.size(); i++) {
                servieSb.append(servieList.get(i).getFcname() + " " + servieList.get(i).getFcprice() + "元" + "\n");
            }
            servie.setText(servieSb.toString());
        } else {
            servie.setText("无");
        }
    }

    /**
     * 请求订单信息
     */
    private void requestOrderInfoData() {

        RequestParams params = new RequestParams();
        // The "type" parameter selects the action on the shared orderAction endpoint; this request
        // fetches order info by id.
        params.addBodyParameter("type", WebCode_OrderActionType.orderActionType_getorderinfobyoid);
        params.addBodyParameter("oid", orderBeanid);
        // The dialog is hidden at the start of the callback, so it closes for both success and
        // failure.
        showProgressOnTouchDialog("加载中...", false);
        MyHttpUtils.getInstance().send(this, WebCodes.orderAction, params, new MyHttpUtils.ResultListener() {
            @Override
            public void onResult(boolean isSucc, ResulCodeEnum code, Object o) {
                hideProgressDialog();
                if (isSucc) {       //请求成功
                    try {
                        // The response must contain the string keys oinfo, opinfos and
                        // serviceinfos; a missing key makes getString throw a JSONException, which
                        // is caught and leaves the panels hidden.
                        JSONObject json = new JSONObject(o.toString());
                        //订单信息
                        OrderInfo_Bean orderInfo = com.alibaba.fastjson.JSONObject.parseObject(json.getString("oinfo"), OrderInfo_Bean.class);
                        //商品
                        List<MerchandiseInfo_Bean> merchanList = JSONArray.parseArray(json.getString("opinfos"), MerchandiseInfo_Bean.class);
                        //服务
                        List<ServiceInfo_Bean> servieList = JSONArray.parseArray(json.getString("serviceinfos"), ServiceInfo_Bean.class);
                        //设置详情数据
                        setViewData(orderInfo, merchanList, servieList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the try block, so the raw response is printed whether or not
                    // parsing worked.
                    System.out.println(o.toString());
                } else {            //请求失败
                    // The failure message is shown first; only a cancelled request or a connection
                    // failure then closes the screen, and other failures leave it blank.
                    myApplication.showToastInfo("" + o.toString());
                    if (code == ResulCodeEnum.RESULT_CODE_CANCELLED || code == ResulCodeEnum.RESULT_CODE_CONNECTION_FAIL) {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Opens the task list, asks the order list page to close if it exists, then
            // closes this page.
            case R.id.activityOrderInfo_resultOKButTxt:
                intent = new Intent(this, MyTask_Activity.class);
                startActivity(intent);
                if (OrderList_Acitivty.myHandler != null) {
                    OrderList_Acitivty.myHandler.sendEmptyMessage(Code.CLOSE_ACTIVITY_HANDLE);
                }
                finish();
                break;
            case R.id.activityOrderInfo_okButTxt:       //接受订单
                // The request type depends only on where the screen was opened from, not on the
                // order state shown.
                if (sourceName != null && sourceName.equals("home_sendOrder")) {      //直接派工
                    requestButData(1);
                } else {                                   //抢单类型
                    requestButData(2);
                }
                break;
            case R.id.activityOrderInfo_cancelButTxt:   //拒绝/放弃
                // The cancel screen takes the title and order id, and this page stays open
                // underneath it.
                intent = new Intent(this, CancelOrder_Activity.class);
                if (sourceName != null && sourceName.equals("home_sendOrder")) {
                    intent.putExtra("titleName", "拒绝原因");
                } else {
                    intent.putExtra("titleName", "放弃原因");
                }
                intent.putExtra("orderID", orderBeanid);
                startActivity(intent);
                break;
            case R.id.myTitle_leftTxt:
                finish();
                break;
        }
    }

    /**
     * 按钮操作提交数据
     *
     * @param state 1:接受   2:抢单
     */
    private void requestButData(final int state) {
        RequestParams params = new RequestParams();
        // state 1 sends a dispatch acceptance and state 2 a grab; any other value would send no
        // type parameter.
        if (state == 1) {
            params.addBodyParameter("type", WebCode_OrderActionType.orderActionType_orderdispatch);
        } else if (state == 2) {
            params.addBodyParameter("type", WebCode_OrderActionType.orderActionType_ordergrab);
        }
        params.addBodyParameter("oid", orderBeanid);
        showProgressOnTouchDialog("加载中...", false);
        MyHttpUtils.getInstance().send(this, WebCodes.orderAction, params, new MyHttpUtils.ResultListener() {
            @Override
            public void onResult(boolean isSucc, ResulCodeEnum code, Object o) {

                hideProgressDialog();
                if (isSucc) {       //请求成功
                    // A successful dispatch acceptance takes the same exit as the result-panel
                    // button: open the task list, close the order list if it exists, then finish
                    // this page.
                    if (state == 1) {           //派单类型
                        Intent intent = new Intent(OrderInfo_new_Activity.this, MyTask_Activity.class);
                        startActivity(intent);
                        if (OrderList_Acitivty.myHandler != null) {
                            OrderList_Acitivty.myHandler.sendEmptyMessage(Code.CLOSE_ACTIVITY_HANDLE);
                        }
                        finish();
                    } else if (state == 2) {
                        // A successful grab swaps the details for the result panel, whose button
                        // then leads to the task list.
                        bottomInitLayout.setVisibility(View.GONE);
                        resultLayout.setVisibility(View.VISIBLE);
                        infoLayout.setVisibility(View.GONE);
                        resultTxt.setText("抢单成功");
                        resultImg.setImageResource(R.drawable.order_succeed);
                    }


                } else {            //请求失败
                    // A failed grab shows the failure panel without the server message, while a
                    // failed acceptance shows the message as a toast and keeps the buttons so the
                    // user can try again.
                    if (state == 2) {
                        bottomInitLayout.setVisibility(View.GONE);
                        resultLayout.setVisibility(View.VISIBLE);
                        infoLayout.setVisibility(View.GONE);
                        resultTxt.setText("抢单失败");
                        resultImg.setImageResource(R.drawable.order_failure);
                    } else {
                        myApplication.showToastInfo("" + o.toString());
                    }
                }
            }
        });
    }
}
