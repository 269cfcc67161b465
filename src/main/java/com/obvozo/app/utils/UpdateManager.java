/*
 * Runs the in-app update flow: checkUpdateInfo posts a version query through MyHttpUtils, and a
 * response whose update value is non-zero opens a confirm dialog. Confirming downloads the package
 * into app storage behind a ring progress dialog, then hands the file to the system installer.
 * progressDialog is shared between downloadApk and its download callbacks, so it is created before
 * the download starts. The from argument only decides whether the up-to-date and failure results
 * are shown as toasts.
 */
package com.obvozo.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.obvozo.app.EHelperApplication;
import com.obvozo.app.R;
import com.obvozo.app.dialog.MyProgressDialog;
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_UserActionType;
import com.obvozo.app.httpsCode.WebCodes;

import java.io.File;

/**
 * 版本更新：请求androidversion，有新版本时提示下载安装包，并显示下载进度
 */
public class UpdateManager {

	private Context mContext;
	private MyProgressDialog progressDialog;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 检查更新
	 *
	 * @param from "About"为用户在设置里点击检查，已是最新版本时会提示
	 */
	public void checkUpdateInfo(final String from) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", WebCode_UserActionType.userActionType_androidversion);
		MyHttpUtils.getInstance().send(mContext, WebCodes.userAction, params, new MyHttpUtils.ResultListener() {
			@Override
			public void onResult(boolean isSuccess, ResulCodeEnum resultCode, Object result) {
				if (isSuccess) {
					// result is parsed from its string form; a null parse result is treated like
					// "no update".
					Version_Model version = JSONObject.parseObject(result.toString(), Version_Model.class);
					// Any non-zero update value counts as a new version, whatever its sign.
					if (version != null && version.getUpdate() != 0) {
						showNoticeDialog(version.getPkgurl());
					} else if ("About".equals(from)) {
						EHelperApplication.getInstance().showToastInfo("当前已是最新版本");
					}
				} else if ("About".equals(from)) {
					// The result is shown by string concatenation, so a null result still shows as
					// text.
					EHelperApplication.getInstance().showToastInfo("" + result);
				}
			}
		});
	}

	// 提示有新版本
	private void showNoticeDialog(final String pkgurl) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.updata_dialog, null);
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		dialog.setContentView(view);
		((TextView) view.findViewById(R.id.update_content)).setText("发现新版本，是否下载更新？");
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first means the confirm dialog and the progress dialog are never
				// shown together.
				dialog.dismiss();
				downloadApk(pkgurl);
			}
		});
		dialog.show();
	}

	// 下载安装包，进度显示在圆环进度条上
	private void downloadApk(String pkgurl) {
		progressDialog = new MyProgressDialog(mContext, "正在下载新版本", 0);
		// A maximum of 100 matches the percentage computed in onLoading.
		progressDialog.getRountProgressBar().setMax(100);
		progressDialog.show();
		File dir = mContext.getExternalFilesDir("download");
		// getExternalFilesDir returns null when shared storage is unavailable, so the internal
		// files directory is used instead.
		if (dir == null) {
			dir = new File(mContext.getFilesDir(), "download");
		}
		dir.mkdirs();
		// The file name is fixed, so every download targets the same path.
		String target = new File(dir, "update.apk").getAbsolutePath();
		new HttpUtils().download(pkgurl, target, new RequestCallBack<File>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// total is positive only when the size is known, and the check avoids dividing by
				// zero. The product is taken in long before the cast, so 3,500,000 of 7,000,000
				// bytes gives 50.
				if (total > 0) {
					progressDialog.getRountProgressBar().setProgress((int) (current * 100 / total));
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// Shows 100 even when no size was reported while loading.
				progressDialog.getRountProgressBar().setProgress(100);
				progressDialog.dismiss();
				installApk(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				progressDialog.dismiss();
				EHelperApplication.getInstance().showToastInfo("下载失败，请稍后重试");
			}
		});
	}

	// 打开系统安装界面
	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// Starting an activity from a context that is not an Activity requires this flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
