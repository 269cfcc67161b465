/*
 * A service-centre form with three rows: service type, number of people and car type. The type row
 * builds a single-choice dialog from the craft list cached in shared preferences. The number row
 * uses a number-entry dialog, and the car row starts CarSelect_Activity for a result that
 * onActivityResult writes into carTxt. Each choice only updates its own TextView, and nothing in
 * this class sends the values anywhere.
 */
package com.obvozo.app.activty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.activty.order.CarSelect_Activity;
import com.obvozo.app.bean.Craft_Bean;
import com.obvozo.app.tools.Tools;
import com.obvozo.app.utils.DialogUtils;
import com.obvozo.app.utils.SharedPreferencesUtil;

import java.util.List;

public class ServiceCenter_Activity extends MyActivity implements View.OnClickListener {
        /**
         * These labels display the chosen car type, head count and service type.
         */
        TextView carTxt, numTxt,typeTxt;
        @Override
        protected void onCreate(Bundle savedInstanceState){
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_serviece_center);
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
                title.setText("服务中心");
                View back = findViewById(R.id.myTitle_leftTxt);
                back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                                finish();
                        }
                });
        }

        private void initView(){
                // All three rows share the onClick dispatcher below, which switches on the view
                // id.
                findViewById(R.id.activityServiceCenter_typeLayout).setOnClickListener(this);
                findViewById(R.id.activityServiceCenter_numLayout).setOnClickListener(this);
                findViewById(R.id.activityServiceCenter_carLayout).setOnClickListener(this);

                carTxt = (TextView) findViewById(R.id.activityServiceCenter_car);
                numTxt = (TextView) findViewById(R.id.activityServiceCenter_num);
                typeTxt = (TextView) findViewById(R.id.activityServiceCenter_type);
        }

        @Override public void onClick(View view){
                switch (view.getId()) {
                case R.id.activityServiceCenter_typeLayout:
                        // The service types are the cached craft catalogue; the picked one is shown.
                        final List<Craft_Bean> crafts = JSONArray.parseArray(SharedPreferencesUtil.getString("eHelper", "craftData", "", this), Craft_Bean.class);
                        // A null or empty parse result counts as having no catalogue: it triggers
                        // a fetch and a retry toast, then breaks without showing the dialog.
                        if (crafts == null || crafts.isEmpty()) {
                                Tools.requestCraftDate(this);
                                myApplication.showToastInfo("工种信息获取失败，请重试");
                                break;
                        }
                        // The names array is built in the same order as crafts, so the position
                        // the dialog returns indexes straight back into crafts.
                        String[] names = new String[crafts.size()];
                        for (int i = 0; i < names.length; i++) {
                                names[i] = crafts.get(i).getMcname();
                        }
                        new DialogUtils().showListItemDialog(this, "服务类型", names, new DialogUtils.OnDialogButListener() {
                                @Override
                                public void onDialogButClickListener(boolean isOk, String value, Object extra){
                                        // value is read as a list position, and the name at that
                                        // position in crafts becomes the shown type.
                                        typeTxt.setText(crafts.get(Integer.valueOf(value)).getMcname());
                                }
                        });
                        break;
                case R.id.activityServiceCenter_numLayout:
                        new DialogUtils().showSetNumberDialog(this, "人数", "请输入人数", new DialogUtils.OnDialogButListener() {
                                @Override
                                public void onDialogButClickListener(boolean isOk, String value, Object extra){
                                        if (isOk) {
                                                // Only a confirmed entry updates the label, with the
                                                // "人" unit appended, so an input of 3 is shown as
                                                // "3人".
                                                numTxt.setText(value + "人");
                                        }
                                }
                        });
                        break;
                case R.id.activityServiceCenter_carLayout:
                        Intent intent = new Intent(this, CarSelect_Activity.class);
                        // Request code 10011 is passed, but the result handler below tests the
                        // same number against resultCode.
                        startActivityForResult(intent, 10011);
                        break;
                }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data){

                if (data != null) {
                        // The car text is set only when data is returned and the result code is
                        // 10011; requestCode is not examined, so CarSelect_Activity must end with
                        // that result code and put a "carType" extra.
                        if (resultCode == 10011) {
                        	carTxt.setText(data.getStringExtra("carType")); 
                        }
                }
        }
}
