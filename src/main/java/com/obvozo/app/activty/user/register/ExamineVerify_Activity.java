/*
 * Shows the outcome of the post-registration review, picking the title, message, step images and
 * button from an integer state read from the launching Intent. onCreate reads the state, and only
 * for state 2 the rejection reason, before initViewTitle and initView run, because both branch on
 * those fields. The bottom button then routes by state: a rejection goes back to the first
 * registration step and an approval goes to the login screen. The title's left text goes to login
 * in every state.
 */
package com.obvozo.app.activty.user.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.activty.user.Login_Activity;
import com.obvozo.app.utils.DialogUtils;

/**
 * 注册完以后 审核的页面
 */
public class ExamineVerify_Activity extends MyActivity {

	/**
	 * Any value other than 2 or 3, including a missing extra, falls into the in-review branch
	 * wherever state is tested.
	 */
	int state;// 审核通过：3；审核失败：2；审核中：1
	RelativeLayout butLayout;
	TextView butSubmit;
	/**
	 * Only assigned when state is 2; initView embeds it in the parentheses of the rejection
	 * message.
	 */
	String content;
	TextView contentTxt;
	ImageView img1, img2, img3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examine_verify);
		// The default of 1 means an Intent without this extra shows the in-review screen.
		state = getIntent().getIntExtra("examineVerifyState", 1);
		if (state == 2) {
			try {
				// A null reason and an empty reason both become the fallback text, so the message
				// never shows empty parentheses.
				if (getIntent().getStringExtra("content") != null) {
					String tempS = getIntent().getStringExtra("content");
					if (tempS.equals("")) {
						tempS = "未知";
					}
					content = tempS;
				} else {
					content = "未知";
				}

			} catch (Exception e) {
				e.printStackTrace();
				content = "未知";
			}
		}
		// Must come after the extras are read, because both init methods branch on state and
		// initView uses content.
		initViewTitle();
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

	private void initViewTitle() {
		TextView titleName = (TextView) findViewById(R.id.myTitle_name);
		if (state == 3) {
			titleName.setText("审核成功");
		} else if (state == 2) {
			titleName.setText("审核失败");
		} else {
			titleName.setText("审核中");
		}
		findViewById(R.id.myTitle_leftTxt).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ExamineVerify_Activity.this, Login_Activity.class);
						// SINGLE_TOP together with CLEAR_TOP reuses a login activity already in
						// the task and removes the activities above it, instead of stacking a new
						// login screen.
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				});
	}

	private void initView() {
		butLayout = (RelativeLayout) findViewById(R.id.activityExamineVerify_butLayout);
		contentTxt = (TextView) findViewById(R.id.activityExamineVerify_txt);
		butSubmit = (TextView) findViewById(R.id.activityExamineVerify_ok);
		img1 = (ImageView) findViewById(R.id.activityExamineVerify_img1);
		img2 = (ImageView) findViewById(R.id.activityExamineVerify_img2);
		img3 = (ImageView) findViewById(R.id.activityExamineVerify_img3);
		// img1 is never changed here, so it keeps its layout image; only img2 and img3 vary by
		// state.
		if (state == 3) {
			butLayout.setVisibility(View.VISIBLE);
			contentTxt.setText("恭喜您成为e帮手全国安装服务平台中的一员");
			butSubmit.setText("确定");
			img2.setImageResource(R.drawable.examine_verity_2);
			img3.setImageResource(R.drawable.examine_verity_3_1);
			img2.setVisibility(View.VISIBLE);
			img3.setVisibility(View.VISIBLE);
		} else if (state == 2) {
			butLayout.setVisibility(View.VISIBLE);
			contentTxt.setText("抱歉，您的信息没有通过管理员的审核(原因是：" + content
					+ ")，请联系管理员或重新提交试试");
			butSubmit.setText("完善资料");
			img2.setImageResource(R.drawable.examine_verity_2);
			img3.setImageResource(R.drawable.examine_verity_3_2);
			img2.setVisibility(View.VISIBLE);
			img3.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE hides the button area but keeps its space in the layout, and the user
			// cannot tap butSubmit while it is hidden.
			butLayout.setVisibility(View.INVISIBLE);
			img2.setImageResource(R.drawable.examine_verity_2_1);
			img2.setVisibility(View.VISIBLE);
			img3.setVisibility(View.INVISIBLE);
		}

		butSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the approval branch, the rejection branch finishes this screen itself
				// before the user restarts registration.
				if (state == 2) {
					Intent intent = new Intent(ExamineVerify_Activity.this,
							Register1_Activity.class);
					startActivity(intent);
					finish();

				} else if (state == 3) {
					Intent intent = new Intent(ExamineVerify_Activity.this, Login_Activity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
		
		TextView phone = (TextView) findViewById(R.id.activityExamineVerify_phone);
		// append keeps any text the layout already holds and adds the service number after it; a
		// tap passes the same number to DialogUtils.showPhone.
		phone.append(getResources().getString(R.string.service_phone));//添加
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.showPhone(ExamineVerify_Activity.this, getResources()
						.getString(R.string.service_phone));
			}
		});
		
	}

}
