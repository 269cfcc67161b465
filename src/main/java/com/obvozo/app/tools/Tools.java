/*
 * Static helpers shared across screens: device checks, two server requests that cache their
 * answers, a phone-number check and a timestamp formatter. The requests go through MyHttpUtils and
 * complete asynchronously, so their results reach EHelperApplication or shared preferences only
 * after the callback runs.
 */
package com.obvozo.app.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.http.RequestParams;
import com.obvozo.app.EHelperApplication;
import com.obvozo.app.GlobalConfig;
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_UserActionType;
import com.obvozo.app.httpsCode.WebCodes;
import com.obvozo.app.utils.SharedPreferencesUtil;
import com.obvozo.app.wheelCity.cityBean.Province_Bean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 常用工具
 */
public class Tools {

	/**
	 * 下载图片（验证码等）存放的目录，以分隔符结尾
	 */
	public static String WELCOME_IMG_URL = imageDir();

	/**
	 * Runs once when Tools is first loaded, through the WELCOME_IMG_URL initializer, so
	 * EHelperApplication.getInstance() must already return the application by then. It prefers the
	 * app-specific external directory img, falls back to img under internal storage when external
	 * storage is unavailable, creates it if needed and ends the path with a separator so callers
	 * can append a file name.
	 */
	private static String imageDir() {
		Context context = EHelperApplication.getInstance();
		File dir = context.getExternalFilesDir("img");
		if (dir == null) {
			dir = new File(context.getFilesDir(), "img");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 当前版本号
	 */
	public static int getAppVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// 0 here, and the empty string in getAppVersionName, signal that the package lookup
			// failed.
			return 0;
		}
	}

	/**
	 * 当前版本名
	 */
	public static String getAppVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 取得屏幕宽高，存入GlobalConfig
	 */
	public static void getDisplay(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Kept in shared static fields, so the values are those seen by the activity that called
		// last.
		GlobalConfig.width = dm.widthPixels;
		GlobalConfig.height = dm.heightPixels;
	}

	/**
	 * 请求省市区数据，成功后存入EHelperApplication
	 *
	 * @return 当前已有的地址数据（请求返回前可能为null）
	 */
	public static List<Province_Bean> requestCityDate(Context context) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", WebCode_UserActionType.userActionType_getdistrictinfos);
		MyHttpUtils.getInstance().send(context, WebCodes.userAction, params, new MyHttpUtils.ResultListener() {
			@Override
			public void onResult(boolean isSuccess, ResulCodeEnum resultCode, Object result) {
				if (isSuccess) {
					try {
						List<Province_Bean> list = JSONArray.parseArray(result.toString(), Province_Bean.class);
						EHelperApplication.getInstance().setProvinceBeanList(list);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Returns the cached list at once, not this request's result: the first call can return
		// null, and a later call sees new data only after the callback stored it. A parse failure
		// leaves the cache unchanged.
		return EHelperApplication.getInstance().getProvinceBeanList();
	}

	/**
	 * 请求主营项目数据，成功后以JSON数组存入 "eHelper"/"craftData"
	 */
	public static void requestCraftDate(final Context context) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", WebCode_UserActionType.userActionType_getmainclassinfos);
		MyHttpUtils.getInstance().send(context, WebCodes.userAction, params, new MyHttpUtils.ResultListener() {
			@Override
			public void onResult(boolean isSuccess, ResulCodeEnum resultCode, Object result) {
				if (isSuccess) {
					// Stores the response text as is, without parsing, and keeps the old value
					// when the request fails.
					SharedPreferencesUtil.putString("eHelper", "craftData", result.toString(), context);
				}
			}
		});
	}

	/**
	 * 是否为11位大陆手机号
	 */
	public static boolean checkPhoneNumber(String mobile) {
		// Requires exactly eleven digits, a leading 1 and a second digit from 3 to 9: a number
		// starting 13 passes, one starting 12 fails, as does any with ten or twelve digits.
		return Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm
	 */
	public static String getCurrentTime() {
		// Uses 24-hour time and the device's default time zone, to the minute.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}
