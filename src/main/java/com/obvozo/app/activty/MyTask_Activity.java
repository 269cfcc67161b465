/*
 * Shows two task counts, waiting and in progress, fetched from the order endpoint on every resume,
 * and opens the order list filtered by the tapped row. The activity registers with AppManager in
 * onCreate and asks it to finish in onDestroy. A static Handler lets other code close this screen
 * by message.
 */
package com.obvozo.app.activty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.obvozo.app.AppManager;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.activty.order.OrderList_Acitivty;
import com.obvozo.app.code.Code;
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_OrderActionType;
import com.obvozo.app.httpsCode.WebCodes;

import org.json.JSONException;
import org.json.JSONObject;

/** 
* 我的任务
*/ 
public class MyTask_Activity extends MyActivity implements View.OnClickListener {

	TextView waitCnt;
	TextView ingCnt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppManager.getAppManager().addActivity(this);
		// Sending CLOSE_ACTIVITY_HANDLE to this handler finishes the activity. Other values are
		// ignored.
		myHandler = new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    			super.handleMessage(msg);
    			switch (msg.what) {
				case Code.CLOSE_ACTIVITY_HANDLE:
					finish();
					break;
				default:
					break;
				}
    		}
    	};
		
		setContentView(R.layout.activity_mytask);
		initTitleView();
		initView();
	}



	/**
	 * Static and reassigned in every onCreate, so it holds the handler of the most recently
	 * created instance.
	 */
	public static Handler myHandler;
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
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



	private void initTitleView(){
        ((TextView)findViewById(R.id.myTitle_name)).setText("我的任务");
        
        findViewById(R.id.myTitle_leftTxt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
	
	private void initView(){
		findViewById(R.id.acitivityMyTask_waitLayout).setOnClickListener(this);
		findViewById(R.id.acitivityMyTask_ingLayout).setOnClickListener(this);
		waitCnt = (TextView)findViewById(R.id.acitivityMyTask_waitCntTxt);
		ingCnt = (TextView)findViewById(R.id.acitivityMyTask_ingCntTxt);
	}
	
	private void requestData(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", WebCode_OrderActionType.orderActionType_getordertaskstatinfo);
		
		MyHttpUtils.getInstance().send(MyTask_Activity.this, WebCodes.orderAction, params, new MyHttpUtils.ResultListener() {
			@Override
			public void onResult(boolean isSucc,ResulCodeEnum code, Object o) {
				// On success both counts are shown as text; if waitcount is missing the exception
				// skips both, and if only buildcount is missing the waiting count is still set. On
				// failure the result object's text is shown as a toast.
				if(isSucc){
					try {
						JSONObject json = new JSONObject(o.toString());
						waitCnt.setText(json.get("waitcount")+"");
						ingCnt.setText(json.get("buildcount")+"");
					} catch (JSONException e) {}
				}else{
					myApplication.showToastInfo(""+o.toString());
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		//等待施工&施工中
		intent.setClass(MyTask_Activity.this, OrderList_Acitivty.class);
		// Only the two rows registered in initView use this listener; the sourceActivity extra
		// chooses the list's filter, task_wait or task_ing.
		switch (v.getId()) {
			case R.id.acitivityMyTask_waitLayout:
				intent.putExtra("sourceActivity", "task_wait");
				break;
			case R.id.acitivityMyTask_ingLayout:
				intent.putExtra("sourceActivity", "task_ing");
				break;
		}
		startActivity(intent);
	}


}
