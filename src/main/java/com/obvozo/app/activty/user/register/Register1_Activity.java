/*
 * Collects the registrant's real name, ID number and two ID photos as the first registration step,
 * then forwards them to Register2_Activity. Tapping a photo slot opens UserPhotoSelsect_Activity
 * with a fixed file name. The chosen photo comes back as a GET_PHOTO_SUCESS message on the static
 * myHandler, carrying its path, and the file name decides which slot's path field it fills. The
 * next button checks the inputs in order, stops at the first failure with a toast, and passes all
 * four values as Intent extras. The two paths are also kept across recreation through the instance
 * state.
 */
package com.obvozo.app.activty.user.register;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.activty.user.UserPhotoSelsect_Activity;
import com.obvozo.app.code.Code;
import com.obvozo.app.tools.Tools;
import com.obvozo.app.utils.photo.VolleyImageUtils;

/**
 * 注册第一步
 */
public class Register1_Activity extends MyActivity implements
		android.view.View.OnClickListener {

	/**
	 * Static so that the photo picker can post to it without holding this activity; every onCreate
	 * replaces it, so messages reach the newest instance.
	 */
	public static Handler myHandler;
	private BitmapUtils bitmapUtils;

	ImageView modeIcon1, modeIcon2;
	TextView txt;
	ImageView photoIcon1, photoIcon2;
	EditText nameTxt;
	EditText numTxt;

	/**
	 * Holds the latest scaled preview; it is null when the file could not be decoded.
	 */
	Bitmap mBitmap;

	/**
	 * An empty string means no photo has been chosen; the next button will not continue while
	 * either path is empty.
	 */
	private String img1FilePath = "";//身份证正面照片路径
	private String img2FilePath = "";//手持身份证照片路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bitmapUtils = new BitmapUtils(this);
		Tools.requestCityDate(Register1_Activity.this);
		Tools.requestCraftDate(Register1_Activity.this);
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Code.GET_PHOTO_SUCESS:// 照片已选择，msg.obj 为图片路径
					String photoLocStr = (String) msg.obj;
					// The 50 by 50 bitmap is only a preview; the next step receives the file path,
					// not the bitmap.
					mBitmap = VolleyImageUtils.getScaledBitmap(photoLocStr, 50,
							50);
					// Even when decoding fails, the code below still stores the path and passes
					// null to setImageBitmap.
					if (mBitmap == null) {
						Toast.makeText(Register1_Activity.this, "没有找到图片",
								Toast.LENGTH_SHORT).show();
					}
					// The same fixed file name is reused on every pick, so the cached bitmap for
					// this path is cleared to keep an older copy from being shown.
					bitmapUtils.clearCache(photoLocStr);// 更新完成后，清除缓存中该图片
					// Routing depends on the names set in onClick: a path containing
					// photoIcon1.jpg fills slot 1, and any other path fills slot 2.
					if (photoLocStr.contains("photoIcon1.jpg")) {
						img1FilePath = photoLocStr;
						photoIcon1.setImageBitmap(mBitmap);
					} else {
						img2FilePath = photoLocStr;
						photoIcon2.setImageBitmap(mBitmap);
					}
					break;
				default:
					break;
				}
			}
		};

		setContentView(R.layout.activity_register1);
		initTitleView();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this); // 百度统计
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this); // 百度统计
	}

	private void initTitleView() {

		TextView titleName = (TextView) findViewById(R.id.myTitle_name);
		titleName.setText("身份认证");
		findViewById(R.id.myTitle_leftTxt).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	private void initView() {
		nameTxt = (EditText) findViewById(R.id.activityRegister_1name);
		numTxt = (EditText) findViewById(R.id.activityRegister_1num);
		txt = (TextView) findViewById(R.id.activityRegister_1text);
		txt.setText(Html
				.fromHtml("身份证<font color='#3d85c6'>正面照片</font>和<font color='#3d85c6'>本人持身份证照片</font>"));
		findViewById(R.id.activityRegister_1nextButTxt).setOnClickListener(
				this);

		modeIcon1 = (ImageView) findViewById(R.id.activityRegister_1modeIcon1);
		modeIcon2 = (ImageView) findViewById(R.id.activityRegister_1modeIcon2);

		photoIcon1 = (ImageView) findViewById(R.id.activityRegister_1photoIcon1);
		photoIcon1.setOnClickListener(this);
		photoIcon2 = (ImageView) findViewById(R.id.activityRegister_1photoIcon2);
		photoIcon2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activityRegister_1photoIcon1:
			Intent intent = new Intent(Register1_Activity.this,
					UserPhotoSelsect_Activity.class);
			intent.putExtra("from", "register");
			// The fixed name goes to the picker, and handleMessage later uses it to tell the two
			// slots apart.
			intent.putExtra("photoname", "photoIcon1.jpg");
			startActivity(intent);
			break;
		case R.id.activityRegister_1photoIcon2:
			Intent intent2 = new Intent(Register1_Activity.this,
					UserPhotoSelsect_Activity.class);
			intent2.putExtra("from", "register");
			intent2.putExtra("photoname", "photoIcon2.jpg");
			startActivity(intent2);
			break;
		case R.id.activityRegister_1nextButTxt:

			String name = nameTxt.getText().toString();
			String num = numTxt.getText().toString();
			// The checks follow the screen order, and each failure shows its own toast and breaks
			// out, so one tap shows one message.
			if (name == null || name.equals("")) {
				myApplication.showToastInfo("请输入您的真实姓名");
				break;
			}
			if (num == null || num.equals("")) {
				myApplication.showToastInfo("请输入您的身份证证号");
				break;
			}
			// Only the trimmed length is checked, not the characters, so any 18-character entry
			// such as 18 letters passes.
			if (num.trim().length() != 18){
				myApplication.showToastInfo("请输入合法的身份证号码");
				break;
			}
			if (img1FilePath == null || img1FilePath.equals("")) {
				myApplication.showToastInfo("请选择身份证的照片");
				break;
			}
			if (img2FilePath == null || img2FilePath.equals("")) {
				myApplication.showToastInfo("请选择手持身份证的照片");
				break;
			}
			// This activity is not finished, so it stays in the back stack beneath the next step.
			Intent intent3 = new Intent(Register1_Activity.this,
					Register2_Activity.class);
			intent3.putExtra("name", name);
			intent3.putExtra("num", num);
			intent3.putExtra("img1FilePath", img1FilePath);
			intent3.putExtra("img2FilePath", img2FilePath);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The paths are set only by handler messages, not by views that restore themselves, so
		// they must be saved here to survive recreation while the picker is in front.
		outState.putString("img1FilePath", img1FilePath);
		outState.putString("img2FilePath", img2FilePath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only an empty path is filled, so a path delivered through myHandler before restoration
		// is not overwritten by the older saved value.
		if (TextUtils.isEmpty(img1FilePath)) {
			img1FilePath = savedInstanceState.getString("img1FilePath");
		}
		if (TextUtils.isEmpty(img2FilePath)) {
			img2FilePath = savedInstanceState.getString("img2FilePath");
		}
	}

}
