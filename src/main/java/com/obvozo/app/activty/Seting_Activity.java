/*
 * The settings screen shows the app version and sends four rows to their targets: an update check,
 * the feedback screen, an about-us web page and a phone dialog. The phone number comes from the
 * "phone" extra of the launching intent and is used only by the phone row.
 */
package com.obvozo.app.activty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.obvozo.app.GlobalConfig;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.tools.Tools;
import com.obvozo.app.utils.DialogUtils;
import com.obvozo.app.utils.UpdateManager;

public class Seting_Activity extends MyActivity implements View.OnClickListener {
        private TextView version;
        /**
         * Taken from the intent in onCreate; it is null when the caller did not supply the extra,
         * and it is passed to showPhone as it is.
         */
        String phone;

        @Override
        protected void onCreate(Bundle savedInstanceState){
                super.onCreate(savedInstanceState);
                phone = this.getIntent().getStringExtra("phone");
                setContentView(R.layout.activity_seting);
                initTitleView();
                initView();
        }

        @Override protected void onResume(){
                super.onResume();
                StatService.onResume(this);
        }

        @Override protected void onPause(){
                super.onPause();
                StatService.onPause(this);
        }

        private void initTitleView(){
                TextView title = (TextView) findViewById(R.id.myTitle_name);
                title.setText("设置");
                View back = findViewById(R.id.myTitle_leftTxt);
                back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                                finish();
                        }
                });
        }

        private void initView(){
                findViewById(R.id.activitySetting_versionUpdatingLayout).setOnClickListener(this);
                findViewById(R.id.activitySetting_aboutUsLayout).setOnClickListener(this);
                findViewById(R.id.activitySetting_phoneLayout).setOnClickListener(this);
                findViewById(R.id.activitySetting_feedbackLayout).setOnClickListener(this);
                version = (TextView) findViewById(R.id.activitySetting_version);
                // The label is "v" followed by the installed version name, so version name 1.2.0
                // is shown as "v1.2.0".
                version.setText("v" + Tools.getAppVersionName(this));
        }

        @Override public void onClick(View view){
                switch (view.getId()) {
                case R.id.activitySetting_versionUpdatingLayout:
                        // The update check is delegated to UpdateManager with the "About"
                        // argument.
                        new UpdateManager(this).checkUpdateInfo("About");
                        break;
                case R.id.activitySetting_feedbackLayout:
                        startActivity(new Intent(this, FeedBack_Activity.class));
                        break;
                case R.id.activitySetting_aboutUsLayout:
                        // The generic WebView_Activity is reused: bar_name sets its title and url
                        // sets the page to load.
                        Intent intent = new Intent(this, WebView_Activity.class);
                        intent.putExtra("bar_name", "关于我们");
                        intent.putExtra("url", GlobalConfig.ABOUTUS);
                        startActivity(intent);
                        break;

                case R.id.activitySetting_phoneLayout: 
                        // The phone dialog receives the number read from the intent in onCreate.
                        new DialogUtils().showPhone(this, phone);
                        break;
                }
        }

}
