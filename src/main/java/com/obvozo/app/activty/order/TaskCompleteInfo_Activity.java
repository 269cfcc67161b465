/*
 * Shows the details of an order whose work is finished, loaded by the order id passed in the
 * intent, and lets the worker attach up to three after-work photos and submit them. onCreate reads
 * the id, binds the views and requests the order; the response is parsed into beans that
 * setViewData writes to the screen. The three photo path fields are shared state: the static
 * handler fills them, the OK button checks them, requestOkData uploads them, and the
 * instance-state methods save and restore them. A successful upload opens OrderOverCode_Activity
 * for the same order and closes this screen.
 */
package com.obvozo.app.activty.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.obvozo.app.code.Code;
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_OrderActionType;
import com.obvozo.app.httpsCode.WebCodes;
import com.obvozo.app.utils.DialogUtils;
import com.obvozo.app.utils.photo.VolleyImageUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the photo slots, the customer call button and the OK button,
 * told apart by view id in onClick.
 */
public class TaskCompleteInfo_Activity extends MyActivity implements View.OnClickListener {
	/**
	 * Order id from the "orderBeanid" extra; it is sent with both requests and passed on to the
	 * next screen under the same key.
	 */
	private String oid;
	private BitmapUtils bitmapUtils;
	// 订单详情相关控件
	ImageView orderIcon;// 订单图标
	private TextView sc_number;// 合同号TextView
	private TextView e_money;// E币TextView
	private TextView brokerage;// 佣金TextView
	private TextView constructTime;// 施工时间TextView
	private TextView shopName;// 商铺名TextView
	private TextView shopBrand;// 商品品牌
	private TextView name;// 预约人姓名
	private TextView phone;// 预约人电话
	private TextView address;// 预约人地址
	private TextView goodsName;// 商品名字
	private TextView goodsCnt;// 商品数量
	private TextView serviceinfo; // 服务费用信息
	private TextView visitTime;// 预约时间
	private TextView signinTime;// 到达时间
	LinearLayout signinTimeLayout;
	LinearLayout photoLayout;
	ImageView photoIcon1, photoIcon2, photoIcon3;
	OrderInfo_Bean orderInfo;
	// 回显拍照图片路径
	Bitmap mBitmap;
	/**
	 * An empty string means the slot has no photo. The handler sets a slot when a path containing
	 * that slot's file name arrives.
	 */
	private String img1FilePath = "";
	private String img2FilePath = "";
	private String img3FilePath = "";
	private String orderType;
	private TextView okButTxt;
	private TextView shopsNameTxt;
	private TextView shopsPhoneTxt;
	private TextView shopsAddTxt;
	// 静态UI更新 Handler
	public static Handler myHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		oid = getIntent().getStringExtra("orderBeanid");
		bitmapUtils = new BitmapUtils(this);
		setContentView(R.layout.activity_taskcomplete_info);
		initTitleView();
		initView();
		requestOrderInfoData(oid);
		// Message GET_PHOTO_SUCESS carries a photo file path as a String. onRestoreInstanceState
		// posts through this handler, which Android calls only after onCreate, so the handler is
		// already assigned by then.
		myHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 拍摄照片更新完毕
				case Code.GET_PHOTO_SUCESS:
					String photoLocStr = (String) msg.obj;
					// The file is loaded as a bitmap scaled to 50 by 50 for the thumbnail. A null
					// result only triggers the toast. The path is still stored below, so the slot
					// still counts as having a photo.
					mBitmap = VolleyImageUtils.getScaledBitmap(photoLocStr, 50,
							50);
					if (mBitmap == null) {
						Toast.makeText(TaskCompleteInfo_Activity.this,
								"没有找到图片", Toast.LENGTH_SHORT).show();
					}
					// Each slot always reuses the same file name, so the cached image for this
					// path is cleared. Otherwise a retaken photo could be shown from the old cache
					// entry.
					bitmapUtils.clearCache(photoLocStr);
					// The slot is chosen by the file name inside the path. For example,
					// ".../photoIcon2.jpg" goes to slot 2. A path that matches none of the three
					// names is ignored.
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
			};
		};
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

	@Override
	protected void onDestroy() {
		// The shared handler no longer reaches this finished screen.
		myHandler = null;
		super.onDestroy();
	}

	// 顶部标题栏
	private void initTitleView() {
		((TextView) findViewById(R.id.myTitle_name)).setText("施工完成");
		findViewById(R.id.myTitle_leftTxt).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

	}

	private void initView() {

		orderIcon = (ImageView) findViewById(R.id.activityOrderInfoTaskComplete_orderTypeImg);
		sc_number = (TextView) findViewById(R.id.activityOrderInfoTaskComplete_SCNumberTxt);
		LinearLayout eMoneyLayout = (LinearLayout) findViewById(R.id.activityOrderInfoTaskComplete_EmoneyTxtLayout);
		e_money = (TextView) findViewById(R.id.activityOrderInfoTaskComplete_EmoneyTxt);
		// The E-coin row is hidden or shown by the same global flag that setViewData checks before
		// filling it.
		if (GlobalConfig.isShowEBi) {
			eMoneyLayout.setVisibility(View.VISIBLE);
		} else {
			eMoneyLayout.setVisibility(View.GONE);
		}
		brokerage = (TextView) findViewById(R.id.activityOrderInfoTaskComplete_brokerageTxt);
		constructTime = (TextView) findViewById(R.id.activityOrderInfoTaskComplete_constructTime);
		shopName = (TextView) findViewById(R.id.activityOrderInfoTaskComplete_shopName);
		shopBrand = (TextView) findViewById(R.id.activityOrderInfoTaskComplete_shopBrand);
		name = (TextView) findViewById(R.id.activityOrderInfoTaskComplete_name);
		phone = (TextView) findViewById(R.id.activityOrderInfoTaskComplete_phone);
		address = (TextView) findViewById(R.id.activityOrderInfoTaskComplete_address);
		goodsName = (TextView) findViewById(R.id.activityOrderInfoTaskComplete_goodsName);
		goodsCnt = (TextView) findViewById(R.id.activityOrderInfoTaskComplete_goodsCnt);
		serviceinfo = (TextView) findViewById(R.id.activityOrderInfoTaskComplete_serviceinfos);
		visitTime = (TextView) findViewById(R.id.activityOrderInfoTaskComplete_visitTime);
		signinTimeLayout = (LinearLayout) findViewById(R.id.activityOrderInfoTaskComplete_signinTimeLayout);
		signinTime = (TextView) findViewById(R.id.activityOrderInfoTaskComplete_signinTime);
		// 拍照
		photoLayout = (LinearLayout) findViewById(R.id.activityOrderInfoTaskComplete_photoLayout);
		photoIcon1 = (ImageView) findViewById(R.id.activityOrderInfoTaskComplete_photoIcon1);
		photoIcon1.setOnClickListener(this);
		photoIcon2 = (ImageView) findViewById(R.id.activityOrderInfoTaskComplete_photoIcon2);
		photoIcon2.setOnClickListener(this);
		photoIcon3 = (ImageView) findViewById(R.id.activityOrderInfoTaskComplete_photoIcon3);
		photoIcon3.setOnClickListener(this);
		findViewById(R.id.activityOrderInfoTaskComplete_phoneCall)
				.setOnClickListener(this);
		okButTxt = (TextView) findViewById(R.id.activityOrderInfoTaskComplete_OKButTxt);
		okButTxt.setOnClickListener(this);
		shopsNameTxt = (TextView) findViewById(R.id.activityOrderInfoTaskComplete_shopsName);
		shopsPhoneTxt = (TextView) findViewById(R.id.activityOrderInfoTaskComplete_shopsPhone);
		shopsAddTxt = (TextView) findViewById(R.id.activityOrderInfoTaskComplete_shopsAddress);
	}

	/**
	 * Fills every detail view from the parsed response. Null or empty lists show "无". The shop
	 * block is shown only when sinfo is present and all three of its fields are non-empty.
	 */
	private void setViewData(OrderInfo_Bean orderInfo,
			List<MerchandiseInfo_Bean> merchanList,
			List<ServiceInfo_Bean> servieList, Sinfo_Bean sinfo) {
		this.orderInfo = orderInfo;
		orderType = orderInfo.getOsubmittype();
		signinTimeLayout.setVisibility(View.VISIBLE);
		photoLayout.setVisibility(View.VISIBLE);
		okButTxt.setText("确定");
		sc_number.setText("合同号：" + orderInfo.getOid());
		if (GlobalConfig.isShowEBi) {
			e_money.setText(Html.fromHtml("e币:<font color=#FE0001>"
					+ orderInfo.getOebi() + "</font>枚"));

		}

		// Html.fromHtml renders the amount in red. For example, a price of 120 reads "佣金:120元"
		// with 120 highlighted.
		brokerage.setText(Html.fromHtml("佣金:<font color=#FE0001>"
				+ orderInfo.getOprice() + "</font>元"));
		name.setText(orderInfo.getOpersonname());
		phone.setText(orderInfo.getOmobile());
		address.setText(orderInfo.getOaddress());
		visitTime.setText("" + orderInfo.getOpappointedtime());
		signinTime.setText("" + orderInfo.getOpsigntime());
		// The order-type image is loaded from the omcimage value through BitmapUtils.
		bitmapUtils.display(orderIcon, orderInfo.getOmcimage());
		if (merchanList != null && merchanList.size() > 0) {
			StringBuilder nameSb = new StringBuilder();
			StringBuilder cntSb = new StringBuilder();
			// Each item adds two lines to the goods text: its name, then a count-and-price line
			// such as "数量:2  x  单价:30元".
			for (int i = 0; i < merchanList.size(); i++) {
				nameSb.append(merchanList.get(i).getFcname() + "\n");
				// 数量 x 单价
				nameSb.append("数量:" + merchanList.get(i).getFccount()
						+ "  x  单价:" + merchanList.get(i).getFcprice() + "元"
						+ "\n");
			}
			goodsName.setText(nameSb.toString());
			goodsCnt.setText(cntSb.toString());
		} else {
			goodsName.setText("无");
			goodsCnt.setText("无");
		}

		if (servieList != null && servieList.size() > 0) {
			StringBuilder servieSb = new StringBuilder();
			// Each service adds one line of name and price, for example "安装 50元".
			for (int i = 0; i < servieList.size(); i++) {
				servieSb.append(servieList.get(i).getFcname() + " "
						+ servieList.get(i).getFcprice() + "元" + "\n");
			}
			serviceinfo.setText(servieSb.toString());

		} else {

			serviceinfo.setText("无");

		}
		// 店家信息
		if (sinfo != null) {
			// 有一项为空 不显示
			if (!sinfo.getSaddress().isEmpty() && !sinfo.getSmobile().isEmpty()
					&& !sinfo.getSname().isEmpty()) {
				findViewById(R.id.activityOrderInfoTaskComplete_shopsLayout)
						.setVisibility(View.VISIBLE);
				shopsNameTxt.setText("" + sinfo.getSname());
				shopsAddTxt.setText("" + sinfo.getSaddress());
				shopsPhoneTxt.setText("" + sinfo.getSmobile());
				// The call listener is attached only when the shop block is visible. It dials the
				// same sinfo mobile number that is displayed.
				findViewById(R.id.activityOrderInfoTaskComplete_shopsPhoneCall)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								DialogUtils.showPhone(
										TaskCompleteInfo_Activity.this,
										sinfo.getSmobile().toString());

							}
						});
			} else {
				findViewById(R.id.activityOrderInfoTaskComplete_shopsLayout)
						.setVisibility(View.GONE);
			}

		} else {
			findViewById(R.id.activityOrderInfoTaskComplete_shopsLayout)
					.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activityOrderInfoTaskComplete_phoneCall: // 拨打电话
			// Dials whatever text the customer phone view currently shows, which is the value
			// setViewData wrote.
			DialogUtils
					.showPhone(this, phone.getText().toString());

			break;
		case R.id.activityOrderInfoTaskComplete_photoIcon1:
			// Each slot opens the photo screen with a "from" tag and a fixed file name. That file
			// name is later how the handler matches a returned path to its slot.
			Intent intent = new Intent(this, UserPhotoSelsect_Activity.class);
			intent.putExtra("from", "taskCompleteInfo");
			// 拍摄照片的名字
			intent.putExtra("photoname", "photoIcon1.jpg");
			startActivity(intent);

			break;

		case R.id.activityOrderInfoTaskComplete_photoIcon2:
			intent = new Intent(this, UserPhotoSelsect_Activity.class);
			intent.putExtra("from", "taskCompleteInfo");
			// 拍摄照片的名字
			intent.putExtra("photoname", "photoIcon2.jpg");
			startActivity(intent);
			break;

		case R.id.activityOrderInfoTaskComplete_photoIcon3:
			intent = new Intent(this, UserPhotoSelsect_Activity.class);
			intent.putExtra("from", "taskCompleteInfo");
			// 拍摄照片的名字
			intent.putExtra("photoname", "photoIcon3.jpg");
			startActivity(intent);
			break;

		case R.id.activityOrderInfoTaskComplete_OKButTxt:
			// The upload is sent only when at least one of the three slots has a path.
			if (img1FilePath.equals("") && img2FilePath.equals("")
					&& img3FilePath.equals("")) {
				myApplication.showToastInfo("开始施工前，请先进行拍照");
			} else {
				requestOkData(oid);
			}
			break;
		}
	}

	// 根据Id获取订单详情数据

	private void requestOrderInfoData(String oid) {
		// Asks for the order by id. The progress dialog is hidden first in the callback, whatever
		// the outcome. On success the body is read as JSON: "oinfo" holds the order, "sinfo" the
		// optional shop, "opinfos" the goods and "serviceinfos" the services.
		RequestParams params = new RequestParams();
		params.addBodyParameter("type",
				WebCode_OrderActionType.orderActionType_getorderinfobyoid);
		params.addBodyParameter("oid", oid);
		showProgressOnTouchDialog("加载中...", false);
		MyHttpUtils.getInstance().send(this, WebCodes.orderAction, params,
				new MyHttpUtils.ResultListener() {

					@Override
					public void onResult(boolean isSucc, ResulCodeEnum code,
							Object o) {
						hideProgressDialog();
						if (isSucc) {
							try {
								// If a key read with getString is missing, JSONException is
								// thrown, which shows the error toast and closes the screen.
								JSONObject json = new JSONObject(o.toString());
								OrderInfo_Bean orderInfo = com.alibaba.fastjson.JSONObject
										.parseObject(json.getString("oinfo"),
												OrderInfo_Bean.class);
								Sinfo_Bean sinfo = null;
								// When "sinfo" is absent or JSON null, it stays null and
								// setViewData hides the shop block.
								if (!json.isNull("sinfo")) {
									sinfo = com.alibaba.fastjson.JSONObject.parseObject(
											json.getString("sinfo"),
											Sinfo_Bean.class);
								}

								List<MerchandiseInfo_Bean> merchanList = com.alibaba.fastjson.JSONArray
										.parseArray(
												json.getString("opinfos"),
												MerchandiseInfo_Bean.class);
								List<ServiceInfo_Bean> servieList = com.alibaba.fastjson.JSONArray.parseArray(
										json.getString("serviceinfos"),
										ServiceInfo_Bean.class);
								setViewData(orderInfo,
										merchanList,
										servieList,sinfo);
							} catch (JSONException e) {
								e.printStackTrace();
								myApplication.showToastInfo("未知错误，请稍后重试");
								finish();
							}
							System.out.println(o.toString());
						} else {
							myApplication.showToastInfo("" + o.toString());
							// A failed request always shows the message. The screen closes only on
							// a cancelled request or a connection failure, so other error codes
							// leave it open.
							if(code == ResulCodeEnum.RESULT_CODE_CANCELLED || code == ResulCodeEnum.RESULT_CODE_CONNECTION_FAIL){
								finish();
							}
						}

					}
				});
	}

	// 上传施工之后的图片信息
	private void requestOkData(String oid) {
		RequestParams params = new RequestParams();
		// Photo parts ap1 to ap3 are added only for slots with a path. For example, if only the
		// second photo was taken, only ap2 is sent, along with the type and oid.
		params.addBodyParameter("type", WebCode_OrderActionType.orderActionType_setafterpictures);
		if (img1FilePath != null&&!img1FilePath.equals("")) {
			params.addBodyParameter("ap1", new File(img1FilePath));
		}
		if (img2FilePath != null&&!img2FilePath.equals("")) {
			params.addBodyParameter("ap2", new File(img2FilePath));
		}
		if (img3FilePath != null&&!img3FilePath.equals("")) {
			params.addBodyParameter("ap3", new File(img3FilePath));
		}
		params.addBodyParameter("oid", oid + "");
		
		showProgressOnTouchDialog("加载中...",false);
		MyHttpUtils.getInstance().send(this, WebCodes.orderAction, params, new MyHttpUtils.ResultListener(){

			@Override
			public void onResult(boolean isSucc, ResulCodeEnum code, Object o) {
				hideProgressDialog();
				if (isSucc) {
					System.out.println(o.toString());
					// On success the next screen gets the same order id, and this one finishes so
					// that Back does not return to it.
					Intent intent=new Intent(TaskCompleteInfo_Activity.this,OrderOverCode_Activity.class);
					intent.setClass(TaskCompleteInfo_Activity.this, OrderOverCode_Activity.class);
					intent.putExtra("orderBeanid", oid);
					startActivity(intent);
					finish();
				} else {
					myApplication.showToastInfo("" + o.toString());
				}
			}

		});
	}

	/**
	 * 保存拍照图片路径
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The three paths are saved so that photos taken before the activity is recreated survive
		// into the new instance.
		outState.putString("img1FilePath", img1FilePath);
		outState.putString("img2FilePath", img2FilePath);
		outState.putString("img3FilePath", img3FilePath);
	}

	/**
	 * 恢复拍照图片路径 并做更新图片显示工作
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only a slot still empty in this instance is filled from the bundle, so a path already
		// set is not overwritten.
		if (TextUtils.isEmpty(img1FilePath)) {
			img1FilePath = savedInstanceState.getString("img1FilePath");
			if (img1FilePath != null&&!img1FilePath.equals("")) {
				// The restored path goes through the same GET_PHOTO_SUCESS handling, so the thumbnail
				// is rebuilt from the file and the slot is matched by file name.
				myHandler.sendMessage(myHandler.obtainMessage(Code.GET_PHOTO_SUCESS, img1FilePath));
			}
		}
		if (TextUtils.isEmpty(img2FilePath)) {
			img2FilePath = savedInstanceState.getString("img2FilePath");
			if (img2FilePath != null&&!img2FilePath.equals("")) {
				myHandler.sendMessage(myHandler.obtainMessage(Code.GET_PHOTO_SUCESS, img2FilePath));
			}
		}
		if (TextUtils.isEmpty(img3FilePath)) {
			img3FilePath = savedInstanceState.getString("img3FilePath");
			if (img3FilePath != null&&!img3FilePath.equals("")) {
				myHandler.sendMessage(myHandler.obtainMessage(Code.GET_PHOTO_SUCESS, img3FilePath));
			}
		}
	}
}
