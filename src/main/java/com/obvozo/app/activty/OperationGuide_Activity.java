/*
 * Shows a guide menu whose two rows each open WebView_Activity with a title and a URL constant
 * from GlobalConfig. Tapping the title bar's left text finishes the screen. The activity registers
 * with AppManager on create, asks it to finish on destroy, and pairs StatService calls in onResume
 * and onPause.
 */
package com.obvozo.app.activty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.obvozo.app.AppManager;
import com.obvozo.app.GlobalConfig;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;

/** 
* 操作指南
*/ 
public class OperationGuide_Activity extends MyActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_operation_guide);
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



	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	
	private void initTitleView(){
        ((TextView)findViewById(R.id.myTitle_name)).setText("操作指南");
        
        findViewById(R.id.myTitle_leftTxt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
	
	private void initView(){
		findViewById(R.id.activityOperationGuide_norm).setOnClickListener(this);
		findViewById(R.id.activityOperationGuide_use).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		//施工标准，使用说明
		Intent intent = new Intent(this,WebView_Activity.class);
		// Only the two rows registered in initView reach here, and each sets bar_name as the page
		// title and url from GlobalConfig.
		switch (v.getId()) {
		case R.id.activityOperationGuide_norm:
			intent.putExtra("bar_name","施工标准");
			intent.putExtra("url", GlobalConfig.CONSTRUCTSTANDARD);
			break;
		case R.id.activityOperationGuide_use:
			intent.putExtra("bar_name","使用说明");
			intent.putExtra("url", GlobalConfig.USEEXPLAIN);
			break;
		}
		startActivity(intent);
	}

}
