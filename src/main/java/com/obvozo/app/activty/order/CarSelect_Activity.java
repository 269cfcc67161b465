/*
 * Lets the user pick a vehicle type from a radio group and returns it to the caller as the carType
 * extra with result code 10011. Choosing the label 货车 (truck) first opens a number dialog for its
 * tonnage and appends the entered value to the label; any other choice returns at once.
 */
package com.obvozo.app.activty.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.utils.DialogUtils;

/**
 * 选择车辆页面
 */

public class CarSelect_Activity extends MyActivity {


    TextView promptTxt;
    RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_select);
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

    /**
     * 初始化标题栏
     */
    private void initTitleView() {
        ((TextView) findViewById(R.id.myTitle_name)).setText("车辆");
        findViewById(R.id.myTitle_leftTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.activityOrderCancle_radioGroup);
        findViewById(R.id.activityCarSelect_okButTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no button is checked, so nothing is returned and the screen stays open.
                int selectId = radioGroup.getCheckedRadioButtonId();
                if (selectId <= 0) {
                    Toast.makeText(CarSelect_Activity.this, "请选择放弃原因", Toast.LENGTH_SHORT).show();
                } else {

                    //选择货车需弹框输入吨位，其他车辆直接返回
                    RadioButton radioBut = (RadioButton) findViewById(selectId);
                    // The label text itself is the returned value, so the result follows the
                    // button texts in the layout.
                    final String carType = radioBut.getText().toString().trim();
                    if (carType.equals("货车")){
                        //货车选择吨位
                        new DialogUtils().showSetNumberDialog(CarSelect_Activity.this,
                                "吨位", "请输入货车吨位", new DialogUtils.OnDialogButListener() {
                            @Override
                            public void onDialogButClickListener(boolean isOk, String str, Object obj) {
                                // Cancelling the dialog leaves this screen open with no result
                                // set.
                                if (isOk){
                                    // The tonnage is appended without a separator, so entering 5
                                    // returns "货车5".
                                    setResult(10011,new Intent().putExtra("carType", carType+str));
                                    finish();
                                }
                            }
                        });
                    }else {
                        setResult(10011,new Intent().putExtra("carType", carType));
                        finish();
                    }
                }
            }
        });
    }

}
