/*
 * Lets a signed-in user change their password. The confirm button checks the three fields on the
 * device. Only when all three are non-empty and the two new entries match does requestModifyPwd
 * post the change to the shared user-action endpoint. A progress dialog covers the request and is
 * hidden first thing in the result callback. The callback then either closes the screen or shows
 * the server's message.
 */
package com.obvozo.app.activty.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_UserActionType;
import com.obvozo.app.httpsCode.WebCodes;

public class EditPW_Activity extends MyActivity {

	EditText oldPw, newPw, new2Pw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pw);
		initTitleView();
		initView();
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

	private void initTitleView() {
		((TextView) findViewById(R.id.myTitle_name)).setText("密码修改");
		findViewById(R.id.myTitle_leftTxt).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		oldPw = ((EditText) findViewById(R.id.activityEditPw_oldPw));
		newPw = ((EditText) findViewById(R.id.activityEditPw_newPw));
		new2Pw = ((EditText) findViewById(R.id.activityEditPw_newPw2));

		findViewById(R.id.activityEditPw_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each value is trimmed, so a field holding only spaces counts as empty and fails
				// the first check.
				String oldPwStr = oldPw.getText().toString().trim();
				String newPwStr = newPw.getText().toString().trim();
				String new2PwStr = new2Pw.getText().toString().trim();
				if (oldPwStr.equals("") || newPwStr.equals("") || new2PwStr.equals("")) {
					myApplication.showToastInfo("请完整填写信息");
				} else {
					// The comparison is exact and case-sensitive on trimmed text. For example,
					// "abc" and "abc " match, but "abc" and "Abc" do not.
					if (!newPwStr.equals(new2PwStr)) {
						myApplication.showToastInfo("请检查两次新密码是否一样");
					} else {
						requestModifyPwd(oldPw.getText().toString(), newPwStr);
					}
				}

			}
		});
	}

	private void requestModifyPwd(String oldPwd, String newPwd) {
		RequestParams params = new RequestParams();
		// The user-action endpoint serves several operations and tells them apart by the type
		// parameter. Here it carries the modify-password type with the old and new passwords.
		params.addBodyParameter("type", WebCode_UserActionType.userActionType_modifypwd);
		params.addBodyParameter("oldpwd", oldPwd);
		params.addBodyParameter("newpwd", newPwd);
		showProgressOnTouchDialog("加载中...", false);
		MyHttpUtils.getInstance().send(this, WebCodes.userAction, params, new MyHttpUtils.ResultListener() {

			@Override
			public void onResult(boolean isSucc, ResulCodeEnum code, Object o) {
				// Both branches need the dialog gone, so it is hidden before the result is
				// examined.
				hideProgressDialog();
				if (isSucc) {
					myApplication.showToastInfo("恭喜您，修改成功");
					finish();

				} else {
					// On failure, o carries the message to show. The empty-string prefix makes the
					// toast argument a String.
					myApplication.showToastInfo("" + o.toString());
				}

			}
		});
	}

}
