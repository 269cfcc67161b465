/*
 * Lets the user recommend a worker by picking service crafts, entering the worker's name and
 * mobile number, and posting them to the server. The craft row's click handler loads the craft
 * list cached in shared preferences into craftList and serverCraft, then opens a list dialog of
 * craft names. The dialog callback maps the returned positions back to craftList and joins the
 * matching mcid values into craftIDs. The submit button checks craftIDs, the name and the phone
 * number in that order before requestData sends them, and the screen closes once the server
 * reports success.
 */
package com.obvozo.app.activty;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.bean.Craft_Bean;
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_UserActionType;
import com.obvozo.app.httpsCode.WebCodes;
import com.obvozo.app.tools.Tools;
import com.obvozo.app.utils.DialogUtils;
import com.obvozo.app.utils.SharedPreferencesUtil;

import java.util.List;

public class RecommendWorker_Activity extends MyActivity {
        TextView craft, name, mobile;
        /**
         * Comma-joined mcid values of the current selection; an empty string means nothing is
         * selected, and the submit handler refuses to send in that case.
         */
        String craftIDs = "";
        /**
         * Craft names in the same order as craftList, so a position in the dialog is also a
         * position in craftList; if the cache is empty on a later click, the array keeps its
         * previous contents.
         */
        private String[] serverCraft;
        private List<Craft_Bean> craftList;
        @Override
        protected void onCreate(Bundle savedInstanceState){
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_recommend_worker);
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
                title.setText("推荐工人");
                View back = findViewById(R.id.myTitle_leftTxt);
                back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                                finish();
                        }
                });
        }

        private void initView(){
                name = (TextView) findViewById(R.id.activityRecommendWord_name);
                mobile = (TextView) findViewById(R.id.activityRecommendWord_mobile);
                craft = (TextView) findViewById(R.id.activityRecommendWord_craft);
                craft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Reads the cached craft JSON from the "eHelper" preferences under
                                // "craftData", with an empty default, and reparses it on every
                                // click so newer cached data is used.
                                String craftDate = SharedPreferencesUtil.getString("eHelper", "craftData", "", RecommendWorker_Activity.this);
                                if (craftDate != null && !craftDate.equals("")) {
                                        craftList = JSONArray.parseArray(craftDate.toString(), Craft_Bean.class);
                                        serverCraft = new String[craftList.size()];
                                        for (int i = 0; i < craftList.size(); i++) {
                                                serverCraft[i] = craftList.get(i).getMcname();
                                        }
                                }

                                // With nothing cached, for example on first use, it asks
                                // Tools.requestCraftDate to load the catalogue and tells the user
                                // to try again instead of opening an empty dialog.
                                if (serverCraft == null || serverCraft.length <= 0) {
                                        Tools.requestCraftDate(RecommendWorker_Activity.this);
                                        myApplication.showToastInfo("工种信息获取失败，请重试");
                                } else {
                                        // The names array is shown as the list, and the selection
                                        // comes back in value as comma-separated positions into
                                        // that list.
                                        new DialogUtils().showListDialog(RecommendWorker_Activity.this, "服务工种", false, true, true, serverCraft, null, new DialogUtils.OnDialogButListener() {
                                                @Override
                                                public void onDialogButClickListener(boolean isOk, String value, Object extra) {
                                                        if (isOk && !value.equals("")) {
                                                                // Each part is parsed with Integer.valueOf and used
                                                                // as an index into craftList, so it must be a
                                                                // numeric position within the list. For example,
                                                                // value "0,2" with mcids 5 and 9 at those positions
                                                                // gives craftIDs "5,9" and the label "name0 name2 ".
                                                                String sraftids[] = value.split(",");
                                                                StringBuilder sbName = new StringBuilder();
                                                                StringBuilder sb = new StringBuilder();
                                                                for (int i = 0; i < sraftids.length; i++) {
                                                                        Craft_Bean cratfBean = craftList.get(Integer.valueOf(sraftids[i]));
                                                                        sb.append(cratfBean.getMcid());
                                                                        sbName.append(cratfBean.getMcname() + " ");
                                                                        // The comma is added only between items, so the id
                                                                        // list has no trailing separator, while every name
                                                                        // is followed by a space.
                                                                        if (i < sraftids.length - 1) {
                                                                                sb.append(",");
                                                                        }
                                                                }
                                                                craftIDs = sb.toString();

                                                                craft.setText(sbName.toString());

                                                                System.out.println("==" + sb.toString());
                                                        } else {
                                                                // On cancel, or a save with nothing ticked, the
                                                                // selection is cleared, so submitting stops at the
                                                                // craft check.
                                                                craftIDs = "";
                                                        }

                                                }
                                        });
                                }
                        }
                });
                findViewById(R.id.activityRecommendWord_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view){
                                // Checks run in this order and only the first failure is reported:
                                // craft selection, a non-empty name, then a mobile number that is
                                // non-empty and passes Tools.checkPhoneNumber.
                                if (craftIDs.equals("")) {
                                        myApplication.showToastInfo("请选择服务项目");
                                } else if (name.getText().toString().equals("")) {
                                        myApplication.showToastInfo("请输入被推荐师傅的姓名");
                                } else if (mobile.getText().toString().equals("") || !Tools.checkPhoneNumber(mobile.getText().toString())) {
                                        myApplication.showToastInfo("请检查师傅的电话是否正确");
                                } else {
                                        requestData(name.getText().toString(), mobile.getText().toString(), craftIDs);
                                }
                        }
                });
        }


        /**
         * Posts the name, mobile number and comma-joined mcids to the shared userAction endpoint,
         * and the type parameter selects the recommend-worker action.
         */
        private void requestData(String name, String mobile, String mcids){
                RequestParams params = new RequestParams();
                params.addBodyParameter("personname", name);
                params.addBodyParameter("mobile", mobile);
                params.addBodyParameter("mcids", mcids);
                params.addBodyParameter("type", WebCode_UserActionType.userActionType_recommendworker);
                MyHttpUtils.getInstance().send(RecommendWorker_Activity.this, WebCodes.userAction, params, new MyHttpUtils.ResultListener() {

                        @Override
                        public void onResult(boolean isSucc, ResulCodeEnum code, Object result){
                                // On success it shows a toast and finishes the screen; on failure
                                // it shows the text of result and leaves the form filled so the
                                // user can resubmit.
                                if (isSucc) {
                                        myApplication.showToastInfo("推荐成功");
                                        finish();
                                } else {
                                        myApplication.showToastInfo("" + result.toString());
                                }
                        }
                });
        }
}
