/*
 * Lets the user take a photo with the camera or pick one from the gallery, then hands the file
 * path back to the screen that opened it. The caller passes "photoname" (target file name) and
 * "from" (which screen to notify). Both routes end with the image at
 * getImageDownFullDir()/photoname: the camera writes there through EXTRA_OUTPUT, and a gallery
 * pick is copied there. The path is then sent as a GET_PHOTO_SUCESS message to the static
 * myHandler of the screen named by "from", with Register1_Activity for any other value, and this
 * screen finishes.
 */
package com.obvozo.app.activty.user;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.obvozo.app.R;
import com.obvozo.app.activty.order.TaskCompleteInfo_Activity;
import com.obvozo.app.activty.order.TaskIngInfo_Activity;
import com.obvozo.app.activty.user.register.Register1_Activity;
import com.obvozo.app.code.Code;
import com.obvozo.app.utils.photo.AbFileUtil;
import com.obvozo.app.utils.photo.CropFileUtil;

import java.io.File;

/**
 * 头像图片来源选择弹窗页面（拍照或相册）
 * 
 */
public class UserPhotoSelsect_Activity extends Activity implements View.OnClickListener {

	private View top_view;

	private Button camerabtn;
	private Button gallerybtn;
	private Button delbtn;
	private Button cancelbtn;
	private Activity activity_this;

	/**
	 * Request codes that tell the two results apart in onActivityResult.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;

	/**
	 * Set on the first camera tap by setPhotoDir and reused after that.
	 */
	private File PHOTO_DIR = null;
	private File mCurrentPhotoFile;
	private String photoname;
	private String fromActivity;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userphotoselect);

		activity_this = this;
		photoname = getIntent().getStringExtra("photoname");
		fromActivity = getIntent().getStringExtra("from");

		top_view = findViewById(R.id.userphotoselect_top_view);

		camerabtn = (Button) findViewById(R.id.mypersonalhome_userbgselect_camera);
		gallerybtn = (Button) findViewById(R.id.mypersonalhome_userbgselect_gallery);
		delbtn = (Button) findViewById(R.id.mypersonalhome_userbgselect_delphoto);
		cancelbtn = (Button) findViewById(R.id.mypersonalhome_userbgselect_cancel);

		camerabtn.setOnClickListener(this);
		gallerybtn.setOnClickListener(this);
		delbtn.setOnClickListener(this);
		cancelbtn.setOnClickListener(this);
		top_view.setOnClickListener(this);

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled camera or gallery return leaves this screen open so the user can choose
		// again.
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == CAMERA_WITH_DATA) {
			// Rebuilds the same path the camera was told to write to, from the image directory and
			// photoname; getPath() turns the file Uri back into a plain path.
			String photoRoute_str = Uri.fromFile(new File(AbFileUtil.getImageDownFullDir() + File.separator + photoname)).getPath();
			Message message = new Message();
			message.what = Code.GET_PHOTO_SUCESS;
			message.obj = photoRoute_str;
			// "infoActivity" posts to the profile screen; the two task screens are posted to only
			// if their handler exists; any other value goes to the registration screen.
			if (fromActivity.equals("infoActivity")) {
				PersonalInfo_Activity.myHandler.sendMessage(message);
			}else if(fromActivity.equals("taskInfo")){
				if (TaskIngInfo_Activity.myHandler != null)
					TaskIngInfo_Activity.myHandler.sendMessage(message);
			}
			else if(fromActivity.equals("taskCompleteInfo")){
				if (TaskCompleteInfo_Activity.myHandler != null)
					TaskCompleteInfo_Activity.myHandler.sendMessage(message);
			}
			 else {
				Register1_Activity.myHandler.sendMessage(message);
			}
			activity_this.finish();
		} else if (requestCode == PHOTO_PICKED_WITH_DATA) {
			// Reads the file path of the picked image from the MediaStore DATA column of the
			// returned Uri.
			String[] imgs = { MediaStore.Images.Media.DATA };

			Uri originalUri = data.getData();
			Cursor cursor = managedQuery(originalUri, imgs, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();

			String photoRoute_str = cursor.getString(column_index);// 图片在的路径

			String new_str = Uri.fromFile(new File(AbFileUtil.getImageDownFullDir() + File.separator + photoname)).getPath();

			// Copying to photoname gives callers the same fixed location as the camera route. On
			// failure a toast is shown, and the screen still finishes.
			if (CropFileUtil.copyFiles(photoRoute_str, new_str, true)) {
				Message message = new Message();
				message.what = Code.GET_PHOTO_SUCESS;
				message.obj = new_str;
				if (fromActivity.equals("infoActivity")) {
					PersonalInfo_Activity.myHandler.sendMessage(message);
				}else if(fromActivity.equals("taskInfo")){
					if (TaskIngInfo_Activity.myHandler != null)
						TaskIngInfo_Activity.myHandler.sendMessage(message);
				}
				else if(fromActivity.equals("taskCompleteInfo")){
					if (TaskCompleteInfo_Activity.myHandler != null)
						TaskCompleteInfo_Activity.myHandler.sendMessage(message);
				}
				 else {
					Register1_Activity.myHandler.sendMessage(message);
				}
			} else {
				Toast.makeText(UserPhotoSelsect_Activity.this, "图片获取失败，请重试", Toast.LENGTH_SHORT).show();
			}
			activity_this.finish();
		}
	}

	/**
	 * Separate ifs, but a view has one id, so each click runs at most one branch.
	 */
	public void onClick(View v) {

		if (v.getId() == R.id.userphotoselect_top_view) {
			this.finish();
		}

		if (v.getId() == R.id.mypersonalhome_userbgselect_camera) {
			doTakePhoto(photoname);
		}

		if (v.getId() == R.id.mypersonalhome_userbgselect_gallery) {
			try {
				// 从相册选择 - 启动系统图库选择图片
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(activity_this, "没有找到照片", Toast.LENGTH_LONG).show();
			}
		}

		// The delete button only closes the screen.
		if (v.getId() == R.id.mypersonalhome_userbgselect_delphoto) {
			this.finish();
		}

		if (v.getId() == R.id.mypersonalhome_userbgselect_cancel) {
			this.finish();
		}
	}

	/**
	 * 获取图片存放目录
	 */
	private void setPhotoDir() {
		String photo_dir = AbFileUtil.getImageDownFullDir();
		if ((photo_dir != null) && (photo_dir.trim().length() != 0)) {
			PHOTO_DIR = new File(photo_dir);
		} else {
			Toast.makeText(activity_this, "存储卡不存在", Toast.LENGTH_LONG).show();
		}
	}

	protected void doTakePhoto(String mFileName) {

		if (PHOTO_DIR == null) {
			setPhotoDir();
		}

		try {
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to this file; the result intent's data is not read.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(activity_this, "未找到系统相机程序", Toast.LENGTH_LONG).show();
		}
	}

}
