/*
 * Sends POST requests through a single shared xUtils HttpUtils and turns the server's JSON reply
 * into a ResulCodeEnum plus payload for a ResultListener. Before each request, send checks
 * connectivity, appends the app version code and binds a PersistentCookieStore built from the
 * application context. When asked, it copies the response cookies into the application's store.
 * Some reply codes also have side effects: they start an update check, clear the cookies, or open
 * the login or registration screen. dowload uses the same client and cookie binding to save a
 * verification-code image to a file and hands the File to the listener.
 */
package com.obvozo.app.https;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obvozo.app.EHelperApplication;
import com.obvozo.app.activty.user.Login_Activity;
import com.obvozo.app.activty.user.register.Register1_Activity;
import com.obvozo.app.httpsCode.WebCode_UserActionType;
import com.obvozo.app.httpsCode.WebCodes;
import com.obvozo.app.tools.Tools;
import com.obvozo.app.utils.DialogUtils;
import com.obvozo.app.utils.PersistentCookieStore;
import com.obvozo.app.utils.UpdateManager;

import java.io.File;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用xUtils的网络请求
 * 
 */
public class MyHttpUtils {
	/**
	 * Log tag used for request start, success and failure lines.
	 */
	private String Tag = "MyHttpUtils";

	/**
	 * Created on the first getInstance call and then reused, so the HttpUtils client, its timeouts
	 * and updateManager are shared by every request.
	 */
	private static MyHttpUtils instance = null;

	HttpUtils httpUtils;

	/**
	 * Stays null until the first reply with retno 2, then is built with that request's context and
	 * reused for later ones.
	 */
	private UpdateManager updateManager;

	private MyHttpUtils() {
		updateManager = null;
		// Both timeouts are 30 * 1000 = 30000 ms.
		httpUtils = new HttpUtils();
		// 设置连接超时时间
		httpUtils.configTimeout(30 * 1000);
		// 设置读取超时时间
		httpUtils.configSoTimeout(30 * 1000);

	}

	public static MyHttpUtils getInstance() {
		if (instance == null) {
			instance = new MyHttpUtils();
		}
		return instance;
	}

	/**
	 * 发送请求
	 * 
	 * @param mContext
	 *            上下文
	 * @param url
	 *            请求地址
	 * @param params
	 *            参数
	 * @param resultListener
	 *            接口回调 如果需要上传接口，请使用下面的方法
	 */
	public void send(final Context mContext, final String url, RequestParams params, final ResultListener resultListener) {
		// 调用下面的方法
		send(mContext, url, params, resultListener, false);
	}

	/**
	 * 发送请求
	 * 
	 * @param mContext
	 *            上下文
	 * @param url
	 *            请求地址
	 * @param params
	 *            参数
	 * @param resultListener
	 *            接口回调
	 * @param isUpCookieStore
	 *            后台返回接口 如果是登录或注册时需要将返回的cookieStore保存起来，需要上传请设置为true
	 */
	public void send(final Context mContext, final String url, RequestParams params, final ResultListener resultListener, final boolean isUpCookieStore) {
		// When offline, the listener gets RESULT_CODE_NONETWORK, a toast is shown, and no request
		// or version parameter is added.
		if (!Tools.isConnected(mContext)) {
			resultListener.onResult(false, ResulCodeEnum.RESULT_CODE_NONETWORK, "请检查网络是否开启");
			DialogUtils.toastNotNet(mContext);
			return;
		}
		// 需要绑定版本
		params.addBodyParameter("version", ""+Tools.getAppVersionCode(mContext));

		// 把cookieStore绑定到httpUtils,每次都带上cookie再发请求
		PersistentCookieStore cookieStore = new PersistentCookieStore(EHelperApplication
				.getInstance().getApplicationContext());
		// A new PersistentCookieStore is bound on every call, so each request carries the cookies
		// saved so far.
		httpUtils.configCookieStore(cookieStore);
		// The full address is WebCodes.https followed by url, and the callbacks below run after
		// the request completes.
		httpUtils.send(HttpRequest.HttpMethod.POST, WebCodes.https + url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				Log.e(Tag, url + "请求开始");
			}

			@Override
			public void onCancelled() {
				super.onCancelled();
				// Cancellation reports RESULT_CODE_CANCELLED, the same code that retno 1 uses, so
				// a listener cannot tell the two apart by code alone.
				resultListener.onResult(false, ResulCodeEnum.RESULT_CODE_CANCELLED, "请求已被取消");
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				Log.e(Tag, url + "请求失败" + msg + "-" + exception.getMessage());
				resultListener.onResult(false, ResulCodeEnum.RESULT_CODE_CONNECTION_FAIL, "网络请求失败"+msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e(Tag, url + "请求成功" + responseInfo.result);

				// Only login- or register-type calls pass true; the cookies are read from the
				// underlying client, which is cast to DefaultHttpClient, and are added to the
				// application's persistent store.
				if (isUpCookieStore) {
					PersistentCookieStore myCookieStore = EHelperApplication.getInstance()
							.getCookieStore();
					// 将获取到的cookie保存在本地
					DefaultHttpClient defaultHttpClient = (DefaultHttpClient) httpUtils.getHttpClient();
					List<Cookie> cookies = defaultHttpClient.getCookieStore().getCookies();
					for (Cookie cookie : cookies) {
						myCookieStore.addCookie(cookie);
					}
				}


				try {
					// A body that is not JSON, or that lacks an integer retno, throws
					// JSONException and ends in the catch below.
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					int retno = jsonObject.getInt("retno");
					String msg = "";
					// 请求成功 返回result
					if(retno == 0) {
						// For retno 0 with "result" missing or JSON null, the payload comes from
						// "type" instead; if "type" is also missing, getString throws and the
						// listener gets RESULT_CODE_RETURN_ERROR.
						if (!jsonObject.isNull("result")) {
							msg = jsonObject.getString("result");
							resultListener.onResult(true, ResulCodeEnum.RESULT_CODE_SUCCEED, msg);
						} else {
							msg = jsonObject.getString("type");
							resultListener.onResult(true, ResulCodeEnum.RESULT_CODE_SUCCEED, msg);
						}
					} else if (retno == 1) {
						// 返回msg
						msg = jsonObject.getString("msg");
						// The server's msg text is passed through as the payload with isSuccess
						// false.
						resultListener.onResult(false, ResulCodeEnum.RESULT_CODE_CANCELLED, msg);
					} else if (retno == 2) {
						// 强制升级
						if (updateManager == null) {
							// The update check runs with "main" while the listener gets
							// RESULT_CODE_RETURN_ERROR and an empty message.
							updateManager = new UpdateManager(mContext);
						}
						updateManager.checkUpdateInfo("main");
						resultListener.onResult(false, ResulCodeEnum.RESULT_CODE_RETURN_ERROR, "");
					} else if (retno == 100) {
						// 未登录状态
						// 清空cookie
						EHelperApplication.getInstance().getCookieStore().clear();
						resultListener.onResult(false, ResulCodeEnum.RESULT_CODE_NOT_LOGIN, "您还没有登录");
						System.out.println("=1=" + mContext.getClass());
						// A request made with the application object itself gets no login screen;
						// any other context starts Login_Activity.
						if (!"com.obvozo.app.EHelperApplication".equals(mContext.getClass().getName())) {
							Intent intent=new Intent(mContext, Login_Activity.class);
							// SINGLE_TOP with CLEAR_TOP reuses an existing login screen and
							// removes the activities above it.
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
							mContext.startActivity(intent);
						}
						
					} else if (retno == 90) {
						// 信息未完善

						resultListener.onResult(false, ResulCodeEnum.RESULT_CODE_INFO_STAYPERFECT, "信息未完善");
						Intent intent=new Intent(mContext, Register1_Activity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
						// A request made with the application context opens the screen in a task.
						if (!(mContext instanceof Activity)) {
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						mContext.startActivity(intent);
						
					} else if (retno == 80) {
						// 无效操作
						resultListener.onResult(false, ResulCodeEnum.RESULT_CODE_RETURN_ERROR, "无效操作");
					} else if (retno == 75) {
						// 黑名单
						resultListener.onResult(false, ResulCodeEnum.RESULT_CODE_RETURN_ERROR, "黑名单");
					} else if (retno == 70) {
						// 审核不通过
						msg = jsonObject.getString("result");
						// For retno 70 the rejection reason is read from "result"; if it is
						// absent, the catch reports a generic error instead.
						resultListener.onResult(false, ResulCodeEnum.RESULT_CODE_EXAMINEVERIFY_FAILURE, msg);
					} else if (retno == 65) {
						// 审核中
						resultListener.onResult(false, ResulCodeEnum.RESULT_CODE_EXAMINEVERIFY_ING, "正在审核中");
					} else if (retno == 60) {
						// 请求参数无效
						resultListener.onResult(false, ResulCodeEnum.RESULT_CODE_RETURN_ERROR, "请求参数无效");
					} else if (retno == 55) {
						// 用户已存在
						resultListener.onResult(false, ResulCodeEnum.RESULT_CODE_RETURN_ERROR, "用户已存在");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A retno that matches none of the branches above results in no listener call.
					resultListener.onResult(false, ResulCodeEnum.RESULT_CODE_RETURN_ERROR, "未知错误，请稍后重试");
				}
			}
		});

	}

	/**
	 * 下载文件
	 * 
	 * @param mContext
	 * @param resultListener
	 */
	public void dowload(Context mContext, final ResultListener resultListener) {
		// Unlike send, the offline path here shows no toast.
		if (!Tools.isConnected(mContext)) {
			resultListener.onResult(false, ResulCodeEnum.RESULT_CODE_NONETWORK, "请检查网络是否开启");
			return;
		}

		// 获取验证码
		PersistentCookieStore cookieStore = new PersistentCookieStore(EHelperApplication
				.getInstance().getApplicationContext());
		httpUtils.configCookieStore(cookieStore);
		// The verification-code URL is WebCodes.https + WebCodes.userAction + "?type=" + the vcode
		// action type.
		String httpUrl = WebCodes.https + WebCodes.userAction + "?type=" + WebCode_UserActionType.userActionType_vcode;
		// The image is written to Tools.WELCOME_IMG_URL + "code.png"; no callback is given for
		// start or cancel.
		httpUtils.download(httpUrl, Tools.WELCOME_IMG_URL + "code.png",
				new RequestCallBack<File>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						resultListener.onResult(false, ResulCodeEnum.RESULT_CODE_CONNECTION_FAIL, "网络请求失败"+msg);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// Here the payload is a File, not a String, so the listener must check the
						// type before casting.
						resultListener.onResult(true, ResulCodeEnum.RESULT_CODE_SUCCEED, responseInfo.result);
					}
				});
	}

	/**
	 * isSuccess is true only when the code is RESULT_CODE_SUCCEED.
	 */
	public interface ResultListener {
		/**
		 * 请求结果接口
		 * 
		 * @param isSuccess
		 *            是否成功
		 * @param resultCode
		 *            返回码
		 * @param result
		 *            返回内容 成功后返回string 下载返回file
		 */
		public void onResult(boolean isSuccess, ResulCodeEnum resultCode, Object result);
	}
}
