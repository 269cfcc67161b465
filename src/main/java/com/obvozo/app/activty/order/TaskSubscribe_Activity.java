/*
 * Shows one order so its visit time can be booked by phone, then submits that time. onCreate reads
 * the order id from the Intent, lays out the views and asks the orderAction endpoint for the
 * order; setViewData fills the screen from the reply and keeps the order in orderInfo. The OK
 * button sends the chosen time through requestOkData. On success, an order whose submit type is
 * "20" goes through MsfService.sign, and its result comes back in onActivityResult, which posts a
 * status and closes the screen. Any other order opens TaskIngInfo_Activity instead.
 */
package com.obvozo.app.activty.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.msf.plugin.MsfService;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.obvozo.app.GlobalConfig;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.bean.MerchandiseInfo_Bean;
import com.obvozo.app.bean.OrderInfo_Bean;
import com.obvozo.app.bean.ServiceInfo_Bean;
import com.obvozo.app.bean.Sinfo_Bean;
import com.obvozo.app.bean.Tmall_ResultToPartner_Bean;
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_OrderActionType;
import com.obvozo.app.httpsCode.WebCodes;
import com.obvozo.app.utils.DialogUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskSubscribe_Activity extends MyActivity implements View.OnClickListener {

    /**
     * Shows the order image from getOmcimage through bitmapUtils; if loading fails, icon_defa is
     * shown instead.
     */
    private ImageView imageIcon;
    private TextView sc_number, e_money, brokerage;
    private TextView shopName, shopBrand;
    private TextView name, phone, address, goodsName, goodsCnt, serviceinfo, signinTime, visitTime;
    private EditText constructTime;
    TextView onBut;
    private BitmapUtils bitmapUtils;
    private TextView shopsNameTxt, shopsPhoneTxt, shopsAddTxt;


    /**
     * Comes from the "orderBeanid" Intent extra and is sent as oid in both the load and the
     * booking request, then passed on to TaskIngInfo_Activity. If the extra is absent, it is null
     * and is sent as it stands.
     */
    String orderID;
    /**
     * Stays null until a load succeeds and setViewData stores the reply; requestOkData checks for
     * null before reading the submit type.
     */
    OrderInfo_Bean orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bitmapUtils = new BitmapUtils(this);
        // Configured before any display call, so the fallback image already applies when
        // setViewData loads the order image.
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_defa);

        orderID = getIntent().getStringExtra("orderBeanid");
        // The layout must be set before initTitleView and initView look up views. initView must
        // run before the request because the request's callback writes into those view fields.
        setContentView(R.layout.activity_task_subscribe);
        initTitleView();
        initView();
        requestOrderInfoData(orderID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause below so the statistics library can tell when this page
        // is visible.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private void initTitleView() {
        ((TextView) this.findViewById(R.id.myTitle_name)).setText("电话预约");
        this.findViewById(R.id.myTitle_leftTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskSubscribe_Activity.this.finish();
            }
        });
    }

    private void initView() {
        imageIcon = (ImageView) this.findViewById(R.id.itemOrderList_orderTypeImg);
        sc_number = (TextView) this.findViewById(R.id.activityOrderInfoTaskIng_SCNumberTxt);
        LinearLayout emoneyLayout = (LinearLayout) this.findViewById(R.id.activityOrderInfoTaskIng_EmoneyTxtLayout);
        e_money = (TextView) this.findViewById(R.id.activityOrderInfoTaskIng_EmoneyTxt);
        // The e-money row's visibility is fixed once here from GlobalConfig.isShowEBi; setViewData
        // checks the same flag before it fills e_money.
        if (GlobalConfig.isShowEBi) {
            emoneyLayout.setVisibility(View.VISIBLE);
        } else {
            emoneyLayout.setVisibility(View.GONE);
        }
        brokerage = (TextView) this.findViewById(R.id.activityOrderInfoTaskIng_brokerageTxt);
        shopName = (TextView) this.findViewById(R.id.activityOrderInfoTaskIng_shopName);
        shopBrand = (TextView) this.findViewById(R.id.activityOrderInfoTaskIng_shopBrand);
        name = (TextView) this.findViewById(R.id.activityOrderInfoTaskIng_name);
        phone = (TextView) this.findViewById(R.id.activityOrderInfoTaskIng_phone);
        address = (TextView) this.findViewById(R.id.activityOrderInfoTaskIng_address);
        goodsName = (TextView) this.findViewById(R.id.activityOrderInfoTaskIng_goodsName);
        goodsCnt = (TextView) this.findViewById(R.id.activityOrderInfoTaskIng_goodsCnt);
        serviceinfo = (TextView) this.findViewById(R.id.activityOrderInfoTaskIng_serviceinfos);
        visitTime = (TextView) this.findViewById(R.id.activityOrderInfoTaskIng_visitTime);
        signinTime = (TextView) this.findViewById(R.id.activityOrderInfoTaskIng_signinTime);
        constructTime = (EditText) this.findViewById(R.id.activityOrderInfoTaskIng_constructTime);
        // Tapping the field and tapping its edit button both open the same date dialog in onClick,
        // so the time can be set from either.
        constructTime.setOnClickListener(this);
        this.findViewById(R.id.activityOrderInfoTaskIng_phoneCall).setOnClickListener(this);
        this.findViewById(R.id.activityOrderInfoTaskIng_constructTimeEditButTxt).setOnClickListener(this);
        onBut = (TextView) this.findViewById(R.id.activityOrderInfoTaskIng_OKButTxt);
        onBut.setOnClickListener(this);

        shopsNameTxt = (TextView) this.findViewById(R.id.activityOrderInfoTaskIng_shopsName);
        shopsPhoneTxt = (TextView) this.findViewById(R.id.activityOrderInfoTaskIng_shopsPhone);
        shopsAddTxt = (TextView) this.findViewById(R.id.activityOrderInfoTaskIng_shopsAddress);

    }

    /**
     * Fills every view from one successful load and stores orderInfo for requestOkData. Each list
     * is joined one entry per line, and a null or empty list shows "无" instead.
     */
    private void setViewData(OrderInfo_Bean orderInfo, List<MerchandiseInfo_Bean> merchanList, List<ServiceInfo_Bean> servieList, Sinfo_Bean sinfo) {
        this.orderInfo = orderInfo;
        String ostateNum = orderInfo.getOstate();
        bitmapUtils.display(imageIcon, orderInfo.getOmcimage());
        sc_number.setText("合同号：" + orderInfo.getOid());

        if (GlobalConfig.isShowEBi) {
            // Html.fromHtml lets the value itself be drawn in red (#FE0001) between the label and
            // the unit. For example, oebi 5 shows "e币:5枚" with only the 5 in red.
            e_money.setText(Html.fromHtml("e币:<font color=#FE0001>" + orderInfo.getOebi() + "</font>枚"));
        }
        brokerage.setText(Html.fromHtml("佣金:<font color=#FE0001>" + orderInfo.getOprice() + "</font>元"));

        name.setText(orderInfo.getOpersonname());
        phone.setText(orderInfo.getOmobile());
        address.setText(orderInfo.getOaddress());

        // Each merchandise entry adds two lines: its name, then its count and unit price. For
        // example, name "Tap", count 2 and price 30 give "Tap\n数量:2  x  单价:30元\n".
        if (merchanList != null && merchanList.size() > 0) {
            StringBuilder nameSb = new StringBuilder();
            StringBuilder cntSb = new StringBuilder();
            for (int i = 0; i < merchanList.size(); i++) {
                nameSb.append("" + merchanList.get(i).getFcname() + "\n");
                nameSb.append("数量:" + merchanList.get(i).getFccount() + "  x  单价:" + merchanList.get(i).getFcprice() + "元\n");
            }
            goodsName.setText(nameSb.toString());
            goodsCnt.setText(cntSb.toString());
        } else {
            goodsName.setText("无");
            goodsCnt.setText("无");
        }

        if (servieList != null && servieList.size() > 0) {
            StringBuilder servieSb = new StringBuilder();
            for (int i = 0; i < servieList.size(); i++) {
                // Each service adds one line holding its name and its price followed by 元. For
                // example, "Install" at 50 gives "Install 50元".
                servieSb.append(servieList.get(i).getFcname() + " " + servieList.get(i).getFcprice() + "元\n");
            }
            serviceinfo.setText(servieSb.toString());
        } else {
            serviceinfo.setText("无");
        }
        // The shop block is only shown when name, address and phone are all present
        if (sinfo != null) {
            // If any one of the three fields is an empty string, the whole shop block is hidden.
            if (sinfo.getSaddress().equals("") || sinfo.getSmobile().equals("") || sinfo.getSname().equals("")) {
                this.findViewById(R.id.activityOrderInfoTaskIng_shopsLayout).setVisibility(View.GONE);
            } else {
                this.findViewById(R.id.activityOrderInfoTaskIng_shopsLayout).setVisibility(View.VISIBLE);
                shopsNameTxt.setText("" + sinfo.getSname());
                shopsAddTxt.setText("" + sinfo.getSaddress());
                shopsPhoneTxt.setText("" + sinfo.getSmobile());
                // The listener is set only when the block is shown, and it dials the shop's mobile
                // number through DialogUtils.showPhone.
                this.findViewById(R.id.activityOrderInfoTaskIng_shopsPhoneCall).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showPhone(TaskSubscribe_Activity.this, sinfo.getSmobile().toString());
                    }
                });
            }
        } else {
            // A reply with no usable sinfo hides the shop block.
            this.findViewById(R.id.activityOrderInfoTaskIng_shopsLayout).setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activityOrderInfoTaskIng_phoneCall:
                // Dials whatever the phone view shows, which is the customer mobile once the order
                // has loaded.
                DialogUtils.showPhone(this, phone.getText().toString());
                break;
            case R.id.activityOrderInfoTaskIng_constructTime:
            case R.id.activityOrderInfoTaskIng_constructTimeEditButTxt:
                // A positive answer writes the picked value into constructTime. Any other answer
                // clears the field, so the OK button will then refuse to submit.
                new DialogUtils().showDateDialog(this, "上门时间", new DialogUtils.OnDialogButListener() {
                    @Override
                    public void onDialogButClickListener(boolean isPositive, String vlaue, Object data) {
                        if (isPositive) {
                            constructTime.setText("" + vlaue);
                        } else {
                            constructTime.setText("");
                        }
                    }
                });
                break;
            case R.id.activityOrderInfoTaskIng_OKButTxt:
                String time = constructTime.getText().toString();
                // An empty time only shows a toast asking the user to pick one; no request is
                // sent.
                if (time == null || time.equals("") || time.length() <= 0) {
                    myApplication.showToastInfo("请选择上门时间");
                } else {
                    requestOkData(orderID, time);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Posts type getorderinfobyoid with the oid to orderAction. The callback hides the progress
     * dialog first, on success and on failure.
     */
    private void requestOrderInfoData(String oid) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", WebCode_OrderActionType.orderActionType_getorderinfobyoid);
        params.addBodyParameter("oid", oid);
        showProgressOnTouchDialog("加载中...", false);
        MyHttpUtils.getInstance().send(this, WebCodes.orderAction, params, new MyHttpUtils.ResultListener() {
            @Override
            public void onResult(boolean isSucc, ResulCodeEnum resulCode, Object result) {
                hideProgressDialog();
                if (isSucc) {
                    try {
                        // The reply is an object holding oinfo, an optional sinfo, and the opinfos
                        // and serviceinfos arrays; each is parsed into its bean with fastjson.
                        JSONObject json = new JSONObject(result.toString());
                        // The keys opinfos and serviceinfos are read with getString. If either is
                        // missing, a JSONException is thrown, shown, and the screen closes before
                        // anything is booked without the order.
                        OrderInfo_Bean orderInfo = com.alibaba.fastjson.JSONObject.parseObject(json.getString("oinfo"), OrderInfo_Bean.class);
                        Sinfo_Bean sinfo = null;
                        // isNull is true both for a missing key and for a JSON null, and either
                        // case leaves sinfo null so the shop block is hidden.
                        if (!json.isNull("sinfo")) {
                            sinfo = com.alibaba.fastjson.JSONObject.parseObject(json.getString("sinfo"), Sinfo_Bean.class);
                        }
                        List<MerchandiseInfo_Bean> merchanList = JSONArray.parseArray(json.getString("opinfos"), MerchandiseInfo_Bean.class);
                        List<ServiceInfo_Bean> servieList = JSONArray.parseArray(json.getString("serviceinfos"), ServiceInfo_Bean.class);
                        setViewData(orderInfo, merchanList, servieList, sinfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        myApplication.showToastInfo("未知错误，请稍后重试");
                        finish();
                    }
                    System.out.println(result.toString());
                } else {
                    // On failure, the result object's text is shown as the message and the screen
                    // stays open.
                    myApplication.showToastInfo("" + result.toString());
                }
            }
        });
    }


    /**
     * Posts type setorderappointtime with oid and appointedtime; the time string is sent exactly
     * as the date dialog wrote it.
     */
    private void requestOkData(String oid, String time) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", WebCode_OrderActionType.orderActionType_setorderappointtime);
        params.addBodyParameter("oid", oid);
        params.addBodyParameter("appointedtime", time);
        showProgressOnTouchDialog("加载中...", false);
        MyHttpUtils.getInstance().send(this, WebCodes.orderAction, params, new MyHttpUtils.ResultListener() {
            @Override
            public void onResult(boolean isSucc, ResulCodeEnum resulCode, Object result) {
                hideProgressDialog();
                if (isSucc) {
                    // Only a loaded order whose submit type equals "20" takes the sign path. A
                    // null orderInfo or any other type opens TaskIngInfo_Activity instead.
                    if (orderInfo != null && orderInfo.getOsubmittype() != null && orderInfo.getOsubmittype().equals("20")) {
                        MsfService myService = AlibabaSDK.getService(MsfService.class);
                        try {
                            // The sign flow is started with GlobalConfig.TMALL_REQUEST_CODE so
                            // that onActivityResult can recognise its result. This screen stays
                            // open to receive that result.
                            myService.sign(TaskSubscribe_Activity.this, orderInfo.getOid() /** 订单ID **/, orderInfo.getTmallorderid() /** 天猫订单号 **/, orderInfo.getTpid(), orderInfo.getServicetype() /** 服务类型 **/, GlobalConfig.TMALL_REQUEST_CODE /** request code **/);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            myApplication.showToastInfo("" + e.toString());
                        }
                    } else {
                        Intent intent = new Intent(TaskSubscribe_Activity.this, TaskIngInfo_Activity.class);
                        intent.putExtra("orderBeanid", orderID);
                        startActivity(intent);
                        // Finishing here means Back from TaskIngInfo_Activity does not return to
                        // this booking screen.
                        TaskSubscribe_Activity.this.finish();
                    }
                } else {
                    myApplication.showToastInfo("" + result.toString());
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TMALL_REQUEST_CODE is the request code passed to myService.sign in requestOkData. Other
        // codes and cancelled results are ignored.
        if (resultCode == RESULT_OK && requestCode == GlobalConfig.TMALL_REQUEST_CODE) {
            // The "ResultToPartner" extra holds JSON, which is parsed into
            // Tmall_ResultToPartner_Bean.
            String msg = data.getStringExtra("ResultToPartner");
            Tmall_ResultToPartner_Bean resultToPartner = com.alibaba.fastjson.JSONObject.parseObject(msg, Tmall_ResultToPartner_Bean.class);
            // Goes on only when at least one of the two flags is true. When both are true, the
            // branch below checks getVerifysuccess first, so "hexiao" wins over "sign".
            if (resultToPartner != null && (resultToPartner.getSiginsuccess() || resultToPartner.getVerifysuccess())) {
                RequestParams params = new RequestParams();
                params.addBodyParameter("type", WebCode_OrderActionType.orderActionType_submittmallstatus);
                params.addBodyParameter("oid", resultToPartner.getOuterId());
                if (resultToPartner.getVerifysuccess()) {
                    params.addBodyParameter("subtype", "hexiao");
                    // imgpath is a comma-separated list of file paths, and each file is attached
                    // under a numbered key starting at 1. For example, "a.jpg,b.jpg" gives
                    // ap1=a.jpg and ap2=b.jpg.
                    String[] paths = resultToPartner.getImgpath().split(",");
                    for (int i = 1; i <= paths.length; i++) {
                        File f = new File(paths[i - 1]);
                        params.addBodyParameter("ap" + i, f);
                    }
                } else if (resultToPartner.getSiginsuccess()) {
                    params.addBodyParameter("subtype", "sign");
                }
                showProgressOnTouchDialog("加载中...", false);
                // Posts submittmallstatus with the outer id from the result as oid, plus the
                // subtype chosen above.
                MyHttpUtils.getInstance().send(this, WebCodes.orderAction, params, new MyHttpUtils.ResultListener() {
                    @Override
                    public void onResult(boolean isSucc, ResulCodeEnum resulCode, Object result) {
                        hideProgressDialog();
                        // The screen closes whether the status post succeeded or failed, and no
                        // message is shown either way.
                        TaskSubscribe_Activity.this.finish();
                    }
                });
            }
        }
    }

}
