/*
 * Loads an in-progress order by the id passed as the intent extra "orderBeanid", shows its
 * customer, goods, services and shop details, and then lets the worker either sign in or start
 * work. onCreate fetches the order through requestOrderInfoData, whose callback parses the JSON
 * and hands it to setViewData. setViewData fills the views and stores submitType and orderInfo,
 * and onClick reads both to choose between calling the sign method of the Alibaba MsfService and
 * uploading before-work photos through requestOkData. Photo paths arrive as GET_PHOTO_SUCESS
 * messages on the static myHandler, which fills the three path fields that requestOkData uploads.
 * The sign result returns in onActivityResult and is reported to the server before the screen
 * closes.
 */
package com.obvozo.app.activty.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.msf.plugin.MsfService;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.obvozo.app.GlobalConfig;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.activty.user.UserPhotoSelsect_Activity;
import com.obvozo.app.bean.MerchandiseInfo_Bean;
import com.obvozo.app.bean.OrderInfo_Bean;
import com.obvozo.app.bean.ServiceInfo_Bean;
import com.obvozo.app.bean.Sinfo_Bean;
import com.obvozo.app.bean.Tmall_ResultToPartner_Bean;
import com.obvozo.app.code.Code;
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_OrderActionType;
import com.obvozo.app.httpsCode.WebCodes;
import com.obvozo.app.tools.Tools;
import com.obvozo.app.utils.DialogUtils;
import com.obvozo.app.utils.photo.VolleyImageUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;

/**
 * 进行中订单 详情（签到 / 开工）
 */
@SuppressLint("HandlerLeak")
public class TaskIngInfo_Activity extends MyActivity implements OnClickListener {
    /**
     * Order-type image, loaded by bitmapUtils from the order's omcimage value once the order info
     * arrives.
     */
    private ImageView imageIcon;
    private TextView sc_number;
    private TextView e_money;
    private TextView brokerage;
    private TextView constructTime;
    private TextView shopName;
    private TextView shopBrand;
    private TextView name;
    private TextView phone;
    private TextView address;
    private TextView goodsName;
    private TextView serviceinfo;
    private TextView goodsCnt;
    private TextView visitTime;
    /**
     * Row holding the sign-in time; setViewData hides it in sign-in mode and shows it in
     * start-work mode.
     */
    LinearLayout signinTiemLayout;
    private TextView signinTime;
    /**
     * Main action button; setViewData sets its label to match the branch that onClick will take
     * for the current submitType.
     */
    private TextView okButTxt;

    /**
     * Shop contact views, filled only when the response carries a shop with a name, address and
     * mobile that are all non-empty.
     */
    private TextView shopsNameTxt;
    private TextView shopsAddTxt;
    private TextView shopsPhoneTxt;

    /**
     * Submit type of the loaded order, written by setViewData and read by onClick. It stays null
     * until the order info arrives, so a tap on the button before then takes the start-work
     * branch.
     */
    String submitType;

    /**
     * Loaded order, set by setViewData; the sign-in branch of onClick reads its ids from here.
     */
    OrderInfo_Bean orderInfo;

    //图片底部的layout
    LinearLayout photoLayout;
    /**
     * Each icon opens the photo selector with its own fixed file name, and then shows the 50x50
     * thumbnail of the photo that comes back.
     */
    ImageView photoIcon1;
    ImageView photoIcon2;
    ImageView photoIcon3;

    /**
     * Local paths of the three before-work photos. An empty string means no photo for that slot.
     * The handler fills them, requestOkData uploads the non-empty ones as bp1 to bp3, and they are
     * kept across recreation through the saved instance state.
     */
    private String img1FilePath = "";
    private String img2FilePath = "";
    private String img3FilePath = "";

    /**
     * Thumbnail most recently decoded by the handler; each new photo message replaces it.
     */
    Bitmap mBitmap;

    /**
     * Order id from the launching intent. It is used to fetch the order, to open the visit-time
     * editor and to upload the photos, and it is passed on to the completion screen.
     */
    String oid;

    // 接收拍照/选图结果的路径
    public static Handler myHandler;

    /**
     * Loads the order image, with icon_defa shown when loading fails; the handler also uses it to
     * evict cached entries for a photo path.
     */
    private BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id must be read before requestOrderInfoData, which sends it as the "oid" parameter.
        oid = getIntent().getStringExtra("orderBeanid");

        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_defa);

        // The layout must be set before initTitleView and initView, because both look up views by
        // id.
        setContentView(R.layout.activity_tasking_info);
        initTitleView();
        initView();

        requestOrderInfoData(oid);

        // Each onCreate replaces the static handler, so photo messages reach the most recently
        // created instance of this screen.
        myHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case Code.GET_PHOTO_SUCESS:
                        String photoLocStr = (String) msg.obj;
                        // Decodes the picked file at 50x50, which is enough for the small preview
                        // icons.
                        mBitmap = VolleyImageUtils.getScaledBitmap(photoLocStr, 50, 50);
                        // The three photo file names are reused each time a photo is retaken, so
                        // any cached bitmap for this path is cleared.
                        bitmapUtils.clearCache(photoLocStr);

                        // The slot is picked by the fixed file name that onClick gives the
                        // selector, so "…/photoIcon2.jpg" fills img2FilePath and photoIcon2. A
                        // path that contains none of the three names changes no slot.
                        if (photoLocStr.contains("photoIcon1.jpg")) {
                            img1FilePath = photoLocStr;
                            photoIcon1.setImageBitmap(mBitmap);
                        } else if (photoLocStr.contains("photoIcon2.jpg")) {
                            img2FilePath = photoLocStr;
                            photoIcon2.setImageBitmap(mBitmap);
                        } else if (photoLocStr.contains("photoIcon3.jpg")) {
                            img3FilePath = photoLocStr;
                            photoIcon3.setImageBitmap(mBitmap);
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Baidu statistics page tracking, paired with StatService.onPause in onPause.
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


    /**
     * Sets the title to the sign-in text, and the left title text closes the screen.
     */
    private void initTitleView() {
        TextView myTitle_name = (TextView) findViewById(R.id.myTitle_name);
        myTitle_name.setText("签到");

        View myTitle_leftTxt = findViewById(R.id.myTitle_leftTxt);

        myTitle_leftTxt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Binds the views once. Every clickable view except the title's back text and the shop phone
     * is routed to this class's onClick.
     */
    private void initView() {
        imageIcon = (ImageView) findViewById(R.id.itemOrderList_orderTypeImg);
        sc_number = (TextView) findViewById(R.id.activityOrderInfoTaskIng_SCNumberTxt);
        LinearLayout eMoneyLayout = (LinearLayout) findViewById(R.id.activityOrderInfoTaskIng_EmoneyTxtLayout);
        e_money = (TextView) findViewById(R.id.activityOrderInfoTaskIng_EmoneyTxt);
        // The e-money row appears only when GlobalConfig.isShowEBi is set, and setViewData checks
        // the same flag before filling it.
        if (GlobalConfig.isShowEBi) {
            eMoneyLayout.setVisibility(View.VISIBLE);
        } else {
            eMoneyLayout.setVisibility(View.GONE);
        }

        brokerage = (TextView) findViewById(R.id.activityOrderInfoTaskIng_brokerageTxt);
        constructTime = (TextView) findViewById(R.id.activityOrderInfoTaskIng_constructTime);
        shopName = (TextView) findViewById(R.id.activityOrderInfoTaskIng_shopName);
        shopBrand = (TextView) findViewById(R.id.activityOrderInfoTaskIng_shopBrand);
        name = (TextView) findViewById(R.id.activityOrderInfoTaskIng_name);
        phone = (TextView) findViewById(R.id.activityOrderInfoTaskIng_phone);
        address = (TextView) findViewById(R.id.activityOrderInfoTaskIng_address);
        goodsName = (TextView) findViewById(R.id.activityOrderInfoTaskIng_goodsName);
        serviceinfo = (TextView) findViewById(R.id.activityOrderInfoTaskIng_serviceinfos);
        goodsCnt = (TextView) findViewById(R.id.activityOrderInfoTaskIng_goodsCnt);
        visitTime = (TextView) findViewById(R.id.activityOrderInfoTaskIng_visitTime);
        signinTiemLayout = (LinearLayout) findViewById(R.id.activityOrderInfoTaskIng_signinTimeButTxtLayout);
        signinTime = (TextView) findViewById(R.id.activityOrderInfoTaskIng_signinTime);

        photoLayout = (LinearLayout) findViewById(R.id.activityOrderInfoTaskComplete_photoLayout);
        photoIcon1 = (ImageView) findViewById(R.id.activityRegister_photoIcon1);
        photoIcon1.setOnClickListener(this);
        photoIcon2 = (ImageView) findViewById(R.id.activityRegister_photoIcon2);
        photoIcon2.setOnClickListener(this);
        photoIcon3 = (ImageView) findViewById(R.id.activityRegister_photoIcon3);
        photoIcon3.setOnClickListener(this);

        View phoneCall = findViewById(R.id.activityOrderInfoTaskIng_phoneCall);
        phoneCall.setOnClickListener(this);

        visitTime.setOnClickListener(this);

        View editTime = findViewById(R.id.activityOrderInfoTaskIng_visitTimeEditButTxt);
        editTime.setOnClickListener(this);

        View signinTimeTxt = findViewById(R.id.activityOrderInfoTaskIng_signinTimeButTxt);
        signinTimeTxt.setOnClickListener(this);

        okButTxt = (TextView) findViewById(R.id.activityOrderInfoTaskIng_OKButTxt);
        okButTxt.setOnClickListener(this);


        shopsNameTxt = (TextView) findViewById(R.id.activityOrderInfoTaskIng_shopsName);
        shopsPhoneTxt = (TextView) findViewById(R.id.activityOrderInfoTaskIng_shopsPhone);
        shopsAddTxt = (TextView) findViewById(R.id.activityOrderInfoTaskIng_shopsAddress);

    }

    /**
     * Called only from the success path of requestOrderInfoData. It fills every section from the
     * parsed response, and it sets the two fields that onClick depends on.
     */
    private void setViewData(final OrderInfo_Bean orderInfo, List<MerchandiseInfo_Bean> merchanList, List<ServiceInfo_Bean> servieList, final Sinfo_Bean sinfo) {
        this.orderInfo = orderInfo;
        submitType = orderInfo.getOsubmittype();
        // Submit type "20" is sign-in mode: no sign-in time, no photos, and the button signs in.
        // Any other state, null included, is start-work mode. onClick repeats this test and must
        // agree with it.
        if (submitType != null && submitType.equals("20")) {
            signinTiemLayout.setVisibility(View.GONE);
            photoLayout.setVisibility(View.GONE);
            okButTxt.setText("去签到");
        } else {
            signinTiemLayout.setVisibility(View.VISIBLE);
            photoLayout.setVisibility(View.VISIBLE);
            okButTxt.setText("确定开工");
        }

        // Loads the order image from the order's image URL into the type icon.
        bitmapUtils.display(imageIcon, orderInfo.getOmcimage());
        sc_number.setText("合同号：" + orderInfo.getOid());
        if (GlobalConfig.isShowEBi) {
            // Html.fromHtml renders the amount inside a red font tag between the label and the
            // unit.
            e_money.setText(Html.fromHtml("e币:<font color=#FE0001>" + orderInfo.getOebi() + "</font>枚"));
        }
        brokerage.setText(Html.fromHtml("佣金:<font color=#FE0001>" + orderInfo.getOprice() + "</font>元"));
        name.setText(orderInfo.getOpersonname());
        phone.setText(orderInfo.getOmobile());
        address.setText(orderInfo.getOaddress());
        visitTime.setText(orderInfo.getOpappointedtime());

        if (merchanList != null && merchanList.size() > 0) {
            StringBuilder nameSb = new StringBuilder();
            StringBuilder cntSb = new StringBuilder();
            for (int i = 0; i < merchanList.size(); i++) {
                // Each item adds two lines, the name and then its quantity times unit price. An
                // item "A" with count 2 and price 30 adds "A\n数量:2  x  单价:30元\n".
                nameSb.append(merchanList.get(i).getFcname() + "\n");
                nameSb.append("数量:" + merchanList.get(i).getFccount() + "  x  单价:" + merchanList.get(i).getFcprice() + "元\n");
            }
            goodsName.setText(nameSb.toString());
        } else {
            goodsName.setText("无");
            goodsCnt.setText("无");
        }

        if (servieList != null && servieList.size() > 0) {
            StringBuilder servieSb = new StringBuilder();
            for (int i = 0; i < servieList.size(); i++) {
                // Each service adds one line of name and price. A service "B" at 15 adds "B
                // 15元\n".
                servieSb.append(servieList.get(i).getFcname() + " " + servieList.get(i).getFcprice() + "元\n");
            }
            serviceinfo.setText(servieSb.toString());
        } else {
            serviceinfo.setText("无");
        }


        // The shop block is shown only when sinfo exists and its address, mobile and name are all
        // non-empty. The call listener is attached only in that case.
        if (sinfo != null) {
            if (sinfo.getSaddress().isEmpty() || sinfo.getSmobile().isEmpty() || sinfo.getSname().isEmpty()) {
                findViewById(R.id.activityOrderInfoTaskIng_shopsLayout).setVisibility(View.GONE);
            } else {
                findViewById(R.id.activityOrderInfoTaskIng_shopsLayout).setVisibility(View.VISIBLE);
                shopsNameTxt.setText("" + sinfo.getSname());
                shopsAddTxt.setText("" + sinfo.getSaddress());
                shopsPhoneTxt.setText("" + sinfo.getSmobile());

                View shopsPhoneCall = findViewById(R.id.activityOrderInfoTaskIng_shopsPhoneCall);
                shopsPhoneCall.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the phone dialog with the shop's mobile, which the listener
                        // captures from sinfo.
                        DialogUtils.showPhone(TaskIngInfo_Activity.this, sinfo.getSmobile().toString());
                    }
                });
            }
        } else {
            findViewById(R.id.activityOrderInfoTaskIng_shopsLayout).setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activityOrderInfoTaskIng_phoneCall:
                // Uses the number shown in the phone view, which setViewData filled from the
                // order's omobile value.
                DialogUtils.showPhone(this, phone.getText().toString());
                break;
            case R.id.activityOrderInfoTaskIng_OKButTxt:
                // The sign-in branch here must use the same submit-type test as setViewData, or the
                // button label and its action would differ.
                if (submitType != null && submitType.equals("20")) {
                    try {
                        // The MsfService sign call receives the order id, the Tmall order id, the
                        // tpid and the service type from the loaded order. An
                        // IllegalArgumentException from this block shows a failure toast, and the
                        // screen stays open.
                        MsfService myService = AlibabaSDK.getService(MsfService.class);
                        // The request code must equal the one checked in onActivityResult, which
                        // handles the sign result.
                        myService.sign(this, orderInfo.getOid(), orderInfo.getTmallorderid(), orderInfo.getTpid(), orderInfo.getServicetype(), GlobalConfig.TMALL_REQUEST_CODE);//调用服务
                    } catch (IllegalArgumentException e) {
                        myApplication.showToastInfo("天猫订单拉取失败，请重试或联系管理员");
                        e.printStackTrace();
                    }
                } else {
                    // Start-work needs at least one photo. With all three paths empty, the break
                    // leaves the switch before any request is sent.
                    if (img1FilePath.equals("") && img2FilePath.equals("") && img3FilePath.equals("")) {
                        myApplication.showToastInfo("开始施工前，请先进行拍照");
                        break;
                    }
                    requestOkData(oid, "");
                }
                break;

            case R.id.activityOrderInfoTaskIng_visitTime:
            case R.id.activityOrderInfoTaskIng_visitTimeEditButTxt:
                // Both the visit-time text and its edit button open the time editor with request
                // code 10010, the same code that onActivityResult checks for the new time.
                Intent intent = new Intent(this, OrderTimeEidt_Activity.class);
                intent.putExtra("orderID", oid);
                startActivityForResult(intent, 10010);
                break;
            case R.id.activityOrderInfoTaskIng_signinTimeButTxt:
                // Shows the current time in the sign-in time view.
                signinTime.setText("" + Tools.getCurrentTime());
                break;

            case R.id.activityRegister_photoIcon1:
                // The selector is started with startActivity, not for a result, so the chosen path
                // comes back through myHandler. The "photoname" value must keep matching the
                // handler's file-name tests.
                Intent intent1 = new Intent(this, UserPhotoSelsect_Activity.class);
                intent1.putExtra("from", "taskInfo");
                intent1.putExtra("photoname", "photoIcon1.jpg");
                startActivity(intent1);
                break;
            case R.id.activityRegister_photoIcon2:
                Intent intent2 = new Intent(this, UserPhotoSelsect_Activity.class);
                intent2.putExtra("from", "taskInfo");
                intent2.putExtra("photoname", "photoIcon2.jpg");
                startActivity(intent2);
                break;
            case R.id.activityRegister_photoIcon3:
                Intent intent3 = new Intent(this, UserPhotoSelsect_Activity.class);
                intent3.putExtra("from", "taskInfo");
                intent3.putExtra("photoname", "photoIcon3.jpg");
                startActivity(intent3);
                break;
        }
    }

    //处理返回操作
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the time editor, any result that carries data replaces the visit time, whatever the
        // result code.
        if (requestCode == 10010 && data != null) {
            visitTime.setText(data.getStringExtra("visitTime"));
        }
        if (resultCode == Activity.RESULT_OK && requestCode == GlobalConfig.TMALL_REQUEST_CODE) {
            // The partner result arrives as a JSON string, which fastjson maps onto
            // Tmall_ResultToPartner_Bean.
            String msg = data.getStringExtra("ResultToPartner");
            Tmall_ResultToPartner_Bean resultToPartner = JSONObject.parseObject(msg, Tmall_ResultToPartner_Bean.class);

            // The status is reported only if the sign or the verify succeeded. When both flags are
            // set, the verify branch wins and the subtype is "hexiao".
            if (resultToPartner != null && (resultToPartner.getSiginsuccess() || resultToPartner.getVerifysuccess())) {
                RequestParams params = new RequestParams();
                params.addBodyParameter("type", WebCode_OrderActionType.orderActionType_submittmallstatus);
                params.addBodyParameter("oid", resultToPartner.getOuterId());
                if (resultToPartner.getVerifysuccess()) {
                    params.addBodyParameter("subtype", "hexiao");
                    // The image paths are comma separated and uploaded as ap1 to apN. The value
                    // "x.jpg,y.jpg" gives ap1=x.jpg and ap2=y.jpg.
                    for (int i = 1; i <= resultToPartner.getImgpath().split(",").length; i++) {
                        params.addBodyParameter("ap" + i, new File(resultToPartner.getImgpath().split(",")[i - 1]));
                    }
                } else if (resultToPartner.getSiginsuccess()) {
                    params.addBodyParameter("subtype", "sign");
                }
                showProgressOnTouchDialog("加载中...", false);
                // The callback hides the progress dialog and closes the screen whether or not the
                // report succeeded.
                MyHttpUtils.getInstance().send(this, WebCodes.orderAction, params, new MyHttpUtils.ResultListener() {
                    @Override
                    public void onResult(boolean isSucc, ResulCodeEnum code, Object o) {
                        hideProgressDialog();
                        finish();
                    }
                });
            }
        }
    }


    /**
     * 刷新数据
     */
    private void requestOrderInfoData(String oid) {
        // Posts the getorderinfobyoid action with the order id and shows a progress dialog that
        // stays up until the callback runs.
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", WebCode_OrderActionType.orderActionType_getorderinfobyoid);
        params.addBodyParameter("oid", oid);

        showProgressOnTouchDialog("加载中...", false);
        MyHttpUtils.getInstance().send(this, WebCodes.orderAction, params,
                new MyHttpUtils.ResultListener() {
                    @Override
                    public void onResult(boolean isSucc, ResulCodeEnum code, Object o) {
                        hideProgressDialog();
                        if (isSucc) {
                            try {
                                org.json.JSONObject json = new org.json.JSONObject(o.toString());
                                // "oinfo" is required. "sinfo" is parsed only when present and
                                // non-null, and stays null otherwise. A JSON error is shown, and
                                // closes the screen as a failed request does.
                                OrderInfo_Bean orderInfo = JSONObject.parseObject(json.getString("oinfo"), OrderInfo_Bean.class);
                                Sinfo_Bean sinfo = null;
                                if (!json.isNull("sinfo")) {
                                    sinfo = JSONObject.parseObject(json.getString("sinfo"), Sinfo_Bean.class);
                                }
                                // The goods and service lists come from "opinfos" and
                                // "serviceinfos" and are passed to setViewData even when empty.
                                List<MerchandiseInfo_Bean> merchanList = JSONArray.parseArray(json.getString("opinfos"), MerchandiseInfo_Bean.class);
                                List<ServiceInfo_Bean> servieList = JSONArray.parseArray(json.getString("serviceinfos"), ServiceInfo_Bean.class);
                                setViewData(orderInfo, merchanList, servieList, sinfo);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                myApplication.showToastInfo("未知错误，请稍后重试");
                                finish();
                            }
                        } else {
                            // A failed request shows the server's message. Only a cancelled
                            // request or a failed connection closes the screen, and other failures
                            // leave it open without order data.
                            myApplication.showToastInfo("" + o.toString());
                            if (code == ResulCodeEnum.RESULT_CODE_CANCELLED || code == ResulCodeEnum.RESULT_CODE_CONNECTION_FAIL) {
                                finish();
                            }
                        }
                    }
                });
    }


    /**
     * Uploads the before-work photos together with the order id. On success, the completion screen
     * opens for the same order and this one finishes. On failure, only a toast is shown, so the
     * worker can tap the button again.
     */
    private void requestOkData(final String oid, String time) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", WebCode_OrderActionType.orderActionType_setbeforepictures);
        // Only the slots that hold a path are sent, so the server may get any subset of bp1, bp2
        // and bp3.
        if (img1FilePath != null && !img1FilePath.equals("")) {
            params.addBodyParameter("bp1", new File(img1FilePath));
        }
        if (img2FilePath != null && !img2FilePath.equals("")) {
            params.addBodyParameter("bp2", new File(img2FilePath));
        }
        if (img3FilePath != null && !img3FilePath.equals("")) {
            params.addBodyParameter("bp3", new File(img3FilePath));
        }
        params.addBodyParameter("oid", "" + oid);

        showProgressOnTouchDialog("加载中...", false);
        MyHttpUtils.getInstance().send(this, WebCodes.orderAction, params,
                new MyHttpUtils.ResultListener() {
                    @Override
                    public void onResult(boolean isSucc, ResulCodeEnum code, Object o) {
                        hideProgressDialog();
                        if (isSucc) {
                            // Writes the raw success response to standard output.
                            System.out.println(o.toString());
                            Intent intent = new Intent(TaskIngInfo_Activity.this, TaskCompleteInfo_Activity.class);
                            intent.putExtra("orderBeanid", oid);
                            startActivity(intent);
                            finish();
                        } else {
                            myApplication.showToastInfo("" + o.toString());
                        }
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("img1FilePath", img1FilePath);
        outState.putString("img2FilePath", img2FilePath);
        outState.putString("img3FilePath", img3FilePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // onRestoreInstanceState runs after onCreate, so myHandler already belongs to this
        // instance. Each slot that is still empty takes its saved path and reposts it to the
        // handler to redraw its thumbnail.
        super.onRestoreInstanceState(savedInstanceState);

        // 每张图片单独发送一条消息，同一个 Message 不能重复发送
        if (TextUtils.isEmpty(img1FilePath)) {
            img1FilePath = savedInstanceState.getString("img1FilePath");
            if (img1FilePath != null && !img1FilePath.equals("")) {
                myHandler.sendMessage(myHandler.obtainMessage(Code.GET_PHOTO_SUCESS, img1FilePath));
            }
        }

        if (TextUtils.isEmpty(img2FilePath)) {
            img2FilePath = savedInstanceState.getString("img2FilePath");
            if (img2FilePath != null && !img2FilePath.equals("")) {
                myHandler.sendMessage(myHandler.obtainMessage(Code.GET_PHOTO_SUCESS, img2FilePath));
            }
        }

        if (TextUtils.isEmpty(img3FilePath)) {
            img3FilePath = savedInstanceState.getString("img3FilePath");
            if (img3FilePath != null && !img3FilePath.equals("")) {
                myHandler.sendMessage(myHandler.obtainMessage(Code.GET_PHOTO_SUCESS, img3FilePath));
            }
        }
    }

}
