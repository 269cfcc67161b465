/*
 * Application subclass whose onCreate runs once per process start and sets up the app-wide
 * services: speech, the cookie store, JPush and MiPush registration, analytics, location and the
 * push handlers. It also holds shared state that screens reach through the static instance: the
 * logged-in user id, the last location fix, the parsed address tree and one reusable toast.
 * setUserId passes the alias to MiPush directly and to JPush through the static mHandler, whose
 * callbacks re-post the request after a minute when it times out. onCreate must run before
 * setUserId, getLocation or getHandler are used, because they rely on fields it fills.
 */
package com.obvozo.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.sdk.android.AlibabaSDK;
import com.baidu.mobstat.StatService;
import com.iflytek.cloud.SpeechUtility;
import com.taobao.tae.sdk.callback.InitResultCallback;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.obvozo.app.bean.Location_Bean;
import com.obvozo.app.receiver.MyPushMessageReceiver;
import com.obvozo.app.tools.L;
import com.obvozo.app.tools.Tools;
import com.obvozo.app.utils.PersistentCookieStore;
import com.obvozo.app.utils.SharedPreferencesUtil;
import com.obvozo.app.utils.error.LocationException;
import com.obvozo.app.wheelCity.cityBean.Area_Bean;
import com.obvozo.app.wheelCity.cityBean.City_Bean;
import com.obvozo.app.wheelCity.cityBean.Province_Bean;

import java.util.List;
import java.util.Set;

/**
 * 这个类写到androidManifest.xml才会正常启动
 */
public class EHelperApplication extends Application {

	/**
	 * Assigned in onCreate so static callers and the JPush handler can reach the running
	 * application.
	 */
	private static EHelperApplication app;

	/**
	 * 登录用户id
	 */
	private String UserId = "";
	private Toast toast = null;
	/**
	 * countries, cities and ccities are parallel arrays built by setProvinceBeanList: cities[i]
	 * holds the city names of province i, and ccities[i][j] holds the area names of city j in
	 * province i.
	 */
	private String[] countries;// 地址 省
	private String[][] cities;// 地址 市
	private String[][][] ccities;// 地址 区

	private PersistentCookieStore cookieStore;// 保存cook用的

	private MyAMapLocationClient myAMapLocationClient;// 高德定位
	private Location_Bean location;// 全局地址信息

	private List<Province_Bean> provinceBeanList;// 地址信息

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;

		// 语音，请勿在“=”与 appid 之间添加任何空字符或者转义符
		SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APPID");
		cookieStore = new PersistentCookieStore(this);

		// Set debug mode for JPush, disable it when you publish your app.
		JPushInterface.setDebugMode(false);
		// Initialize JPush.
		JPushInterface.init(this);
		// Reduce the notification number.
		JPushInterface.setLatestNotificationNumber(this, 0);

		// Debug mode
		StatService.setDebugOn(false);

		// 如果否的话，直接关掉
		boolean isPush = SharedPreferencesUtil.getBoolean(GlobalConfig.APP_NAME, "isPush", true, this);
		// Push stays on unless the "isPush" flag stored under APP_NAME is false. JPush is
		// initialised above first, so turning push off means stopping it after init.
		if (!isPush) {
			JPushInterface.stopPush(this);
		}

		AlibabaSDK.turnOnDebug();
		AlibabaSDK.asyncInit(this, new InitResultCallback() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(int code, String message) {
			}
		});

		// shouldInit limits MiPush registration to the main process, because onCreate runs again
		// in every other process the app starts.
		if (shouldInit()) {
			MiPushClient.registerPush(this, APP_ID, APP_KEY);
		}

		LoggerInterface newLogger = new LoggerInterface() {

			@Override
			public void setTag(String tag) {
				// ignore
			}

			@Override
			public void log(String content, Throwable t) {
				Log.d(TAG, "日志" + content, t);
			}

			@Override
			public void log(String content) {
				Log.d(TAG, "日志" + content);
			}
		};

		// Created only once per process and bound to the application context, so it does not
		// depend on any activity.
		if (handler == null) {
			handler = new MyPushMessageReceiver.PushHandler(this.getApplicationContext());
		}
		// Location starts at launch. A fix is stored only through setLocation, and getLocation
		// restarts location when no usable fix is stored.
		myAMapLocationClient = MyAMapLocationClient.getInstance(this);
		myAMapLocationClient.startLocation();

		/**
		 * jpush 后台发送处理
		 */
		mHandler = new Handler() {
			@Override
			@SuppressWarnings("unchecked")
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// msg.obj holds the alias string for MSG_SET_ALIAS and a Set<String> of tags for
				// MSG_SET_TAGS. Each call passes null for the other half. Routing the requests
				// through this handler lets the timeout callbacks re-send them with a delay.
				switch (msg.what) {
					case MSG_SET_ALIAS:
						Log.d("JPush2", "Set alias in handler.");
						JPushInterface.setAliasAndTags(app, (String) msg.obj, null, mAliasCallback);
						break;

					case MSG_SET_TAGS:
						Log.d("JPush2", "Set tags in handler.");
						JPushInterface.setAliasAndTags(app, null, (Set<String>) msg.obj, mTagsCallback);
						break;

					default:
						Log.i("JPush2", "Unhandled msg - " + msg.what);
				}
			}
		};
	}

	public static EHelperApplication getInstance(){
		if(app == null)
			app = new EHelperApplication();
		return app;
	}

	@Override
	public void onTerminate() {
		// Stops location updates. Android normally calls onTerminate only in emulated processes,
		// so devices cannot rely on it for cleanup.
		if (myAMapLocationClient != null) {
			myAMapLocationClient.destroyLocation();
		}

		super.onTerminate();
	}

	public String getUserId_2() {
		return UserId;
	}

	/**
	 * 设置用户id
	 *
	 * @param userId
	 */
	public void setUserId(final String userId) {

		// A null or empty id skips both alias registrations but is still stored, so passing ""
		// clears UserId while the push aliases stay as they were.
		if (userId != null && !userId.equals("")) {

			L.i(userId);

			// The alias goes through mHandler so that a 6002 timeout in mAliasCallback can queue
			// the same alias again. mHandler is set only in onCreate.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, userId));

			MiPushClient.setAlias(this, userId, null);
		}
		this.UserId = userId;
	}

	/**
	 * 获取本地cook
	 *
	 * @return
	 */
	public PersistentCookieStore getCookieStore() {
		return cookieStore;
	}

	/**
	 * 取得定位信息
	 */
	public Location_Bean getLocation() throws LocationException {
		// A missing fix, or a latitude of zero or less, counts as no location. Location is
		// restarted and the caller gets a LocationException, so it must ask again later.
		if (location == null || location.getLatitude() <= 0) {
			myAMapLocationClient.startLocation();
			throw new LocationException("获取定位信息失败");
		}
		return location;
	}

	/**
	 * 存入全局定位信息
	 *
	 * @param location
	 */
	public void setLocation(Location_Bean location) {
		this.location = location;
	}

	// 以下为地址信息－－－－－－－－－－－
	public List<Province_Bean> getProvinceBeanList() {
		return provinceBeanList;
	}

	/**
	 * 第一级地址
	 *
	 * @return
	 */
	public String[] getCountries() throws NullPointerException {
		// With no address data, the call starts a reload through Tools.requestCityDate, stores the
		// result in provinceBeanList and still throws. Callers must catch the NullPointerException
		// and try again.
		if (countries == null || countries.length <= 0) {
			provinceBeanList = Tools.requestCityDate(this);
			throw new NullPointerException("城市信息获取失败");
		}
		return countries;
	}

	/**
	 * 第二级地址
	 *
	 * @return
	 */
	public String[][] getCities() {
		return cities;
	}

	/**
	 * 第三级地址
	 *
	 * @return
	 */
	public String[][][] getCcities() {
		return ccities;
	}

	/**
	 * 存地址数据
	 *
	 * @param provinceBeanList
	 */
	public void setProvinceBeanList(List<Province_Bean> provinceBeanList) {
		// A null or empty list clears provinceBeanList but leaves the three name arrays as they
		// were.
		if (provinceBeanList == null || provinceBeanList.size() <= 0) {
			this.provinceBeanList = null;
			return;
		}
		this.provinceBeanList = provinceBeanList;
		countries = new String[provinceBeanList.size()];
		cities = new String[provinceBeanList.size()][];
		ccities = new String[provinceBeanList.size()][][];
		City_Bean cityBean;
		Area_Bean areaBean;
		for (int i = 0; i < provinceBeanList.size(); i++) {
			Province_Bean provinceBean = provinceBeanList.get(i);
			countries[i] = provinceBean.getName();
			// A province or city with no children keeps a null slot. For example, two provinces
			// with 3 and 0 cities give countries of length 2, cities[0] of length 3 and cities[1]
			// null, so readers must check for null before indexing.
			if (provinceBean.getDown().size() > 0) {
				cities[i] = new String[provinceBean.getDown().size()];
				ccities[i] = new String[provinceBean.getDown().size()][];
				for (int j = 0; j < provinceBean.getDown().size(); j++) {
					cityBean = provinceBean.getDown().get(j);
					cities[i][j] = cityBean.getName();
					if (cityBean.getDown().size() > 0) {
						ccities[i][j] = new String[cityBean.getDown().size()];
						for (int k = 0; k < cityBean.getDown().size(); k++) {
							areaBean = cityBean.getDown().get(k);
							ccities[i][j][k] = areaBean.getName();
						}
					}
				}
			}
		}
	}
	/** ------- 地址信息 结束-----------------------------------//--------------- */

	/**
	 * 显示提示信息
	 *
	 * @param info
	 */
	public void showToastInfo(String info) {
		// One Toast is reused, so a new message replaces the text of a toast still showing instead
		// of waiting behind it.
		if (toast != null) {
			toast.setText(info);
		} else {
			toast = Toast.makeText(this, info, Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	/**
	 * 隐藏提示信息
	 */
	public void hideToastInfo() {
		if (toast != null) {
			// Setting the field to null after cancel makes the next showToastInfo build a new
			// toast.
			toast.cancel();
			toast = null;
		}
	}



	/**
	 * 极光推送后台接口
	 */

	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	/**
	 * Static and set in onCreate. setUserId and both callbacks post to it.
	 */
	public static Handler mHandler ;

	/**
	 * Code 0 means success. Code 6002 means a timeout: the same alias is posted again after 60000
	 * ms (1000 * 60) if Tools.isConnected reports a network, and otherwise the failure is only
	 * logged. Any other code is logged as an error.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
				case 0:
					logs = "Set tag and alias success********************";
					Log.i("JPush2", logs);
					break;
				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.*******";
					Log.i("JPush2", logs);
					if (Tools.isConnected(getApplicationContext())) {
						mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
					} else {
						Log.i("JPush2", "No network");
					}
					break;
				default:
					logs = "Failed with errorCode = " + code;
					Log.e("JPush2", logs);
			}

		}
	};

	/**
	 * Handles results the same way as mAliasCallback, but a timeout posts the tag set again as
	 * MSG_SET_TAGS.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
				case 0:
					logs = "Set tag and alias success";
					Log.i("JPush2", logs);
					break;
				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.i("JPush2", logs);
					if (Tools.isConnected(getApplicationContext())) {
						mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
					} else {
						Log.i("JPush2", "No network");
					}
					break;
				default:
					logs = "Failed with errorCode = " + code;
					Log.e("JPush2", logs);
			}

		}
	};

	/**
	 * TAG labels the logger built in onCreate. APP_ID and APP_KEY are passed to
	 * MiPushClient.registerPush.
	 */
	public static final String TAG = "com.xiaomi.mipushdemo";
	public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
	public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

	/**
	 * Set once in onCreate; getHandler returns null before that.
	 */
	private static MyPushMessageReceiver.PushHandler handler = null;

	/**
	 * 推送消息处理器
	 *
	 * @return 推送消息处理器
	 */
	public static MyPushMessageReceiver.PushHandler getHandler() {
		return handler;
	}

	// 仅在主进程中注册小米推送
	private boolean shouldInit() {
		// Returns true only if a running process has this pid and a name equal to the package
		// name, which Android gives the default main process. Any other process of the app gets
		// false.
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}
}
