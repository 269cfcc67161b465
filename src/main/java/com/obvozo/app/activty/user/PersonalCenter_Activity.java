/*
 * Shows a worker's profile screen: each time it resumes it posts a getuserinfo request, parses the
 * reply into a User_Bean, and fills in the photo, name, job number and four score rows. It closes
 * itself when that fetch fails or the bean has no wuid. Rows open other screens, with the settings
 * row passing a hotline number, and the exit row posts a logout, clears the cookie store and
 * returns to login. A push checkbox sends a request only when its new state differs from the
 * stored "isPush" flag, and the reply decides whether JPush and that flag change or the box is set
 * back. The userBean field is written by the fetch callback and read by click handling.
 */
package com.obvozo.app.activty.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.obvozo.app.AppManager;
import com.obvozo.app.EHelperApplication;
import com.obvozo.app.GlobalConfig;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.activty.EMoney_Activity;
import com.obvozo.app.activty.RecommendWorker_Activity;
import com.obvozo.app.activty.Seting_Activity;
import com.obvozo.app.activty.user.wellet.Wallet_Activity;
import com.obvozo.app.bean.User_Bean;
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_UserActionType;
import com.obvozo.app.httpsCode.WebCodes;
import com.obvozo.app.utils.SharedPreferencesUtil;

/**
 * 个人信息
 *
 */
public class PersonalCenter_Activity extends MyActivity implements
		View.OnClickListener {

	ImageView userImg;// 用户头像
	TextView name;// 姓名
	TextView jobNumber;// 工号
	RatingBar answeringRating;// 接单响应评级分
	TextView answering;// 接单响应分
	RatingBar qualityRating;// 维修质量评级分
	TextView quality;// 维修质量分
	RatingBar attitudeRating;// 服务态度评级分
	TextView attitude;// 服务态度分
	RatingBar cleanRating;// 施工整洁评级分
	TextView clean;// 施工整洁分

	/**
	 * Set up in onCreate so that icon_defa appears both while the photo loads and when loading
	 * fails.
	 */
	BitmapUtils bitmapUtils;
	/**
	 * Stays null until the first successful fetch, so a tap that comes before the reply sees null
	 * here.
	 */
	private User_Bean userBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the screen with AppManager; onDestroy removes it again with finishActivity.
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_personal_info);
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_defa);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_defa);
		initTitleView();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause below so Baidu statistics can measure time spent on this
		// page.
		StatService.onResume(this);
		// The fetch runs on every resume rather than once in onCreate, so coming back from a child
		// screen such as PersonalInfo_Activity refetches and redraws the data.
		requestData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * 初始化标题VIEW
	 */
	private void initTitleView() {
		((TextView) findViewById(R.id.myTitle_name)).setText("个人中心");
		// The left title text acts as a back button and only finishes this screen.
		findViewById(R.id.myTitle_leftTxt).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
	}

	/**
	 * 初始化VIEW
	 */
	private void initView() {
		userImg = (ImageView) findViewById(R.id.activityPersonalInfo_img);
		name = (TextView) findViewById(R.id.activityPersonalInfo_name);
		jobNumber = (TextView) findViewById(R.id.activityPersonalInfo_jobNumber);
		answeringRating = (RatingBar) findViewById(R.id.activityPersonalInfo_answeringRating);
		answering = (TextView) findViewById(R.id.activityPersonalInfo_answeringText);
		qualityRating = (RatingBar) findViewById(R.id.activityPersonalInfo_qualityRating);
		quality = (TextView) findViewById(R.id.activityPersonalInfo_qualityText);
		attitudeRating = (RatingBar) findViewById(R.id.activityPersonalInfo_attitudeRating);
		attitude = (TextView) findViewById(R.id.activityPersonalInfo_attitudeText);
		cleanRating = (RatingBar) findViewById(R.id.activityPersonalInfo_cleanRating);
		clean = (TextView) findViewById(R.id.activityPersonalInfo_cleanText);

		findViewById(R.id.activityPersonalInfo_personalCenterLayout)
				.setOnClickListener(this);

		LinearLayout eMoneyLayout = (LinearLayout) findViewById(R.id.activityPersonalInfo_eMoneyLayout);
		eMoneyLayout.setOnClickListener(this);
		// The e-money row is hidden when GlobalConfig.isShowEBi is false, but its click listener
		// is still attached.
		if (!GlobalConfig.isShowEBi) {
			eMoneyLayout.setVisibility(View.GONE);
		} else {
			eMoneyLayout.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.activityPersonalInfo_recommendLayout)
				.setOnClickListener(this);
		findViewById(R.id.activityPersonalInfo_msgPostLayout)
				.setOnClickListener(this);
		findViewById(R.id.activityPersonalInfo_settingLayout)
				.setOnClickListener(this);
		findViewById(R.id.activityPersonalInfo_exitButTxt).setOnClickListener(
				this);
		findViewById(R.id.activityPersonalInfo_walletLayout).setOnClickListener(this);
		
		// The default is true when the key has never been written, so a fresh install shows push
		// as on; the listener below uses the same default.
		boolean isPush = SharedPreferencesUtil.getBoolean(GlobalConfig.APP_NAME, "isPush", true, this);
		
		CheckBox pushCheckBox = (CheckBox) findViewById(R.id.activityPersonalInfo_msgPostCheckBox);
		// The state is set before the listener is attached, so showing the stored value sends no
		// request.
		pushCheckBox.setChecked(isPush);
		pushCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					// The stored flag is read again on every change instead of being kept in a
					// local, because a successful request in requestPushState rewrites it.
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Setting the box back to the stored state after a refusal sends nothing.
						if (isChecked != SharedPreferencesUtil.getBoolean(GlobalConfig.APP_NAME, "isPush", true, PersonalCenter_Activity.this))
							requestPushState(isChecked);
					}
				});
	}

	/**
	 * The score strings are shown with a "分" suffix and also parsed as floats for the bars; for
	 * example "4.5" becomes the text "4.5分" and a rating of 4.5. A null or empty score leaves that
	 * row as the layout defines it.
	 */
	private void setViewDate(User_Bean data) {
		userBean = data;
		// Only the identity check sits inside the try; an exception there also closes the screen,
		// but without a toast.
		try {
			if (userBean == null || userBean.getWuid() == null
					|| userBean.getWuid().equals("")) {
				myApplication.showToastInfo("用户信息获取失败！");
				finish();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		// The photo is requested only for a non-empty URL; otherwise the image view keeps whatever
		// the layout gives it.
		if (userBean.getWlogoimage() != null
				&& !userBean.getWlogoimage().equals(""))
			bitmapUtils.display(userImg, userBean.getWlogoimage());
		name.setText("姓名：" + userBean.getWpersonname());
		jobNumber.setText("工号：" + userBean.getWuid());
		if (userBean.getWresponsescore() != null
				&& !userBean.getWresponsescore().equals("")) {
			answering.setText(userBean.getWresponsescore() + "分");
			answeringRating
					.setRating(Float.valueOf(userBean.getWresponsescore()));
		}
		if (userBean.getWattitudescore() != null
				&& !userBean.getWattitudescore().equals("")) {
			attitude.setText(userBean.getWattitudescore() + "分");
			attitudeRating
					.setRating(Float.valueOf(userBean.getWattitudescore()));
		}
		if (userBean.getWqualityscore() != null
				&& !userBean.getWqualityscore().equals("")) {
			quality.setText(userBean.getWqualityscore() + "分");
			qualityRating
					.setRating(Float.valueOf(userBean.getWqualityscore()));
		}
		if (userBean.getWcleanscore() != null
				&& !userBean.getWcleanscore().equals("")) {
			clean.setText(userBean.getWcleanscore() + "分");
			cleanRating.setRating(Float.valueOf(userBean.getWcleanscore()));
		}
	}

	// ------------------------------http操作------------------------------
	/**
	 * 获取用户数据
	 */
	private void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type",
				WebCode_UserActionType.userActionType_getuserinfo);
		// The dialog is hidden at the start of the callback, so it closes whether the request
		// succeeds or fails.
		showProgressOnTouchDialog("加载中...", false);
		MyHttpUtils.getInstance().send(this, WebCodes.userAction, params,
				new MyHttpUtils.ResultListener() {
					@Override
					public void onResult(boolean isSucc, ResulCodeEnum code,
							Object o) {
						hideProgressDialog();
						if (isSucc) {
							// This local shadows the field; setViewDate stores it into the field.
							User_Bean userBean = JSONObject.parseObject(o
									.toString(), User_Bean.class);
							setViewDate(userBean);
						} else {
							// On failure the reply object's text is shown as a toast and the
							// screen closes.
							myApplication.showToastInfo("" + o.toString());
							finish();
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.activityPersonalInfo_personalCenterLayout:
			intent = new Intent(PersonalCenter_Activity.this,
					PersonalInfo_Activity.class);
			// Passes the current bean, which is null if the fetch has not yet returned.
			intent.putExtra("userInfo", userBean);
			startActivity(intent);
			break;
		case R.id.activityPersonalInfo_eMoneyLayout:
			intent = new Intent(PersonalCenter_Activity.this,
					EMoney_Activity.class);
			startActivity(intent);
			break;
		case R.id.activityPersonalInfo_recommendLayout:
			intent = new Intent(PersonalCenter_Activity.this,
					RecommendWorker_Activity.class);
			startActivity(intent);
			break;
		case R.id.activityPersonalInfo_walletLayout:
			intent = new Intent(PersonalCenter_Activity.this,
					Wallet_Activity.class);
			startActivity(intent);
			break;
		case R.id.activityPersonalInfo_settingLayout:
			intent = new Intent(PersonalCenter_Activity.this,
					Seting_Activity.class);
			// A hotline sent by the server is preferred; when it is null or empty,
			// R.string.service_phone is sent instead.
			if (userBean != null && userBean.getHotline() != null
					&& !userBean.getHotline().equals("")) {
				intent.putExtra("phone", "" + userBean.getHotline());
			} else {
				intent.putExtra("phone", ""
						+ getResources().getString(R.string.service_phone));
			}
			startActivity(intent);
			break;
		case R.id.activityPersonalInfo_exitButTxt:
			// 退出登录
			RequestParams params = new RequestParams();
			// The logout request goes to the same userAction endpoint as the other requests and
			// differs only by its type value.
			params.addBodyParameter("type",
					WebCode_UserActionType.userActionType_logout);

			showProgressOnTouchDialog("加载中...", false);
			MyHttpUtils.getInstance().send(PersonalCenter_Activity.this,
					WebCodes.userAction, params, new MyHttpUtils.ResultListener() {
						@Override
						public void onResult(boolean isSucc, ResulCodeEnum code,
								Object o) {
							hideProgressDialog();
							// isSucc is not checked here, so cookies are cleared and login opens
							// even if the logout call fails.
							EHelperApplication.getInstance().getCookieStore()
									.clear();
							Intent intent = new Intent();
							intent.setClass(PersonalCenter_Activity.this,
									Login_Activity.class);
							// CLEAR_TOP finishes any screens above an existing Login_Activity in
							// the task; this screen also finishes itself just after.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					});
			break;
		}
	}

	/**
	 * 设置推送状态
	 */
	private void requestPushState(final boolean isPush) {
		// The type sent is setpushmsg when push is requested and setnotpushmsg otherwise; isPush
		// is final so the callback can read it.
		RequestParams params = new RequestParams();
		if (isPush) {
			params.addBodyParameter("type",
					WebCode_UserActionType.userActionType_setpushmsg);
		} else {
			params.addBodyParameter("type",
					WebCode_UserActionType.userActionType_setnotpushmsg);
		}

		// The dialog blocks further taps until the reply arrives.
		showProgressOnTouchDialog("加载中...", false);
		MyHttpUtils.getInstance().send(PersonalCenter_Activity.this,
				WebCodes.userAction, params, new MyHttpUtils.ResultListener() {
					@Override
					public void onResult(boolean isSucc, ResulCodeEnum code,
							Object o) {
						// The dialog is closed first, whatever the outcome of the request.
						hideProgressDialog();
						// JPush and the stored "isPush" flag change only when the server accepts
						// the request. A failed call leaves both as they were, and the box with them.
						if (isSucc) {
							if (isPush) {
								JPushInterface.resumePush(PersonalCenter_Activity.this);
							} else {
								JPushInterface.stopPush(PersonalCenter_Activity.this);
							}
							// This stored value is what initView reads on the next creation and
							// what the checkbox listener compares against.
							SharedPreferencesUtil.putBoolean(GlobalConfig.APP_NAME, "isPush", isPush,
									PersonalCenter_Activity.this);
						} else {
							((CompoundButton) findViewById(R.id.activityPersonalInfo_msgPostCheckBox)).setChecked(!isPush);
						}
					}
				});
	}
}
