/*
 * Base activity that gives subclasses the application object and owns at most one progress dialog
 * at a time.
 */
package com.obvozo.app;

import android.app.Activity;

import com.obvozo.app.dialog.MyProgressDialog;

/**
 * 所有页面的基类：持有全局Application，提供等待条
 */
public abstract class MyActivity extends Activity {

	protected EHelperApplication myApplication = EHelperApplication.getInstance();

	private MyProgressDialog progressDialog;

	/**
	 * 显示等待条
	 *
	 * @param msg 提示文字，""时只显示等待图
	 * @param cancelOnTouchOutside 点击外部是否关闭
	 */
	public void showProgressOnTouchDialog(String msg, boolean cancelOnTouchOutside) {
		// Dismisses any dialog still showing, so a repeat call replaces it instead of stacking a
		// second one.
		hideProgressDialog();
		progressDialog = new MyProgressDialog(this, msg);
		progressDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		progressDialog.show();
	}

	/**
	 * 关闭等待条
	 */
	public void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before the window goes away.
		hideProgressDialog();
		super.onDestroy();
	}
}
