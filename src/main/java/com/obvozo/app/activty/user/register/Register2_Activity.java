/*
 * Guides a worker through three picks after their name, ID number and two ID photo paths arrive as
 * Intent extras: home area (province, city, area), service areas within that city, and trades from
 * a cached list. currentState decides what a tap on the layout opens and what setViewData shows,
 * and the bottom button moves steps 1 to 2 to 3. Step 1 stores provinceID, cityID, areaID and
 * selectCitys, which step 2 needs before it will open. Step 3 sends everything with the photos in
 * one request through requestData, and only the server's success shows step 4.
 */
package com.obvozo.app.activty.user.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.obvozo.app.EHelperApplication;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.bean.Craft_Bean;
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_UserActionType;
import com.obvozo.app.httpsCode.WebCodes;
import com.obvozo.app.utils.DialogUtils;
import com.obvozo.app.utils.SharedPreferencesUtil;
import com.obvozo.app.wheelCity.cityBean.Area_Bean;
import com.obvozo.app.wheelCity.cityBean.City_Bean;
import com.obvozo.app.wheelCity.cityBean.Province_Bean;

import java.io.File;
import java.util.List;

/**
 * 实名认证以及职业选择
 *
 */
public class Register2_Activity extends MyActivity implements OnClickListener {

	/** 当前步骤 **/
	private int currentState = 1;

	private TextView text, text2, butText,titleName;
	private LinearLayout layout, layout2;
	private ImageView stateImg;
	/** 省份列表 **/
	List<Province_Bean> provinceList;
	private List<Craft_Bean> craftList;

	/**
	 * Each of these is one of the values requestData sends; being static, they are held by the
	 * class rather than by one screen instance.
	 */
	private static String name, num, img1Path, img2Path,areaID,areaIDs,craftIDs;
	/**
	 * Null until a home area is picked, and reset to null on cancel; step 2 refuses to open while
	 * it is null or empty.
	 */
	private String[] selectCitys = null;// 当前显示的地区列表
	private String cityID,provinceID;//城市ID 省份ID
	/**
	 * Parallel to craftList, so dialog position i maps to craftList.get(i) when building craftIDs.
	 */
	private String[] serverCraft; //所有的职业


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		// These four extras are read only here and are needed again at submission; requestData
		// builds a File from each path.
		Intent it = getIntent();
		name = it.getStringExtra("name");
		num = it.getStringExtra("num");
		img1Path = it.getStringExtra("img1FilePath");
		img2Path = it.getStringExtra("img2FilePath");

		initTitleView();
		initView();
		// Starting at step 1 shows the home area pick with the button disabled until a pick
		// succeeds.
		setViewData(currentState);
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
		titleName = (TextView) findViewById(R.id.myTitle_name);
		findViewById(R.id.myTitle_leftTxt).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Register2_Activity.this.finish();
					}
				});
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		//初始化职业的服务数据
		String craftDate = SharedPreferencesUtil.getString("eHelper", "craftData", "", this);
		// With no cached trade data, craftList and serverCraft stay null, and step 3 passes that
		// null array to its dialog.
		if(craftDate != null && !craftDate.equals("")){
			craftList = JSONArray.parseArray(craftDate.toString(),Craft_Bean.class);
			serverCraft = new String[craftList.size()];
			for (int i=0;i<craftList.size();i++) {
				serverCraft[i] = craftList.get(i).getMcname();
			}
		}
		layout = (LinearLayout) findViewById(R.id.activityRegister_2layout);
		layout.setOnClickListener(this);
		layout2 = (LinearLayout) findViewById(R.id.activityRegister_2layout2);

		stateImg = (ImageView) findViewById(R.id.activityRegister_2img);
		text = (TextView) findViewById(R.id.activityRegister_2text);
		text2 = (TextView) findViewById(R.id.activityRegister_2text2);
		butText = (TextView) findViewById(R.id.activityRegister_2butTxt);
		butText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Step 4 is the last. The button then opens the review screen with
				// examineVerifyState 1 and closes this one. In step 3 it submits the picked trades
				// again after a failed submission; only the server's success moves on to step 4.
				if(currentState >= 4){
					Register2_Activity.this.
						startActivity(new Intent(Register2_Activity.this,ExamineVerify_Activity.class).putExtra("examineVerifyState", 1));
					finish();
				}else if(currentState == 3){
					butText.setEnabled(false);
					requestData();
				}else{
					currentState += 1; // 进入下一步
					setViewData(currentState);
				}
			}
		});
	}

	/**
	 * 显示当前应该显示的界面
	 * 
	 * @param state 当前步骤
	 */
	private void setViewData(int state) {
		// Storing the state here lets requestData's success jump straight to step 4 without going
		// through the button handler.
		currentState = state;
		String stepName = "";
		switch (state) {
		case 1: // 所在地区
			layout.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.GONE);
			stateImg.setImageResource(R.drawable.icon_register_address);
			stepName = "所在地区";
			// Steps 1 to 3 start with the button disabled; the dialog callbacks enable it only
			// after a successful pick.
			butText.setEnabled(false);
			break;
		case 2: // 服务区域
			layout.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.GONE);
			stepName = "服务区域";
			stateImg.setImageResource(R.drawable.icon_register_quyu);
			butText.setEnabled(false);
			break;
		case 3: // 服务工种
			layout.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.GONE);
			stepName = "服务工种";
			stateImg.setImageResource(R.drawable.icon_register_quyu);
			butText.setEnabled(false);
			break;
		case 4: // 注册成功
			layout2.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
			stepName = "注册成功";
			butText.setText("提交审核");
			stateImg.setImageResource(R.drawable.icon_register_ok);
			butText.setEnabled(true);
			break;
		}
		// Both texts reset to the step name, so the summary of the previous step's pick is
		// cleared.
		titleName.setText(""+stepName);
		text.setText(""+stepName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activityRegister_2layout: // 点击弹出选择框
			if (currentState == 1) { // 选择所在地区
				new DialogUtils().showCityDialog(this, "所在地区",
						new DialogUtils.OnDialogButListener() {
							@Override
							public void onDialogButClickListener(
									boolean isSucc, String positions, Object data) {
								if (isSucc) {
									// These are list positions, not IDs. "3,0,5" means province 3,
									// that province's city 0, and that city's area 5.
									String[] ids = positions.split(","); // 0为省份，1为城市，2为区域
									provinceList = EHelperApplication.getInstance().getProvinceBeanList();
									// Each position indexes the list the application holds at this
									// moment, level by level, so a position past a list's end
									// would fail in get.
									Province_Bean pro = provinceList.get(Integer.valueOf(ids[0]));
									City_Bean city = pro.getDown().get(Integer.valueOf(ids[1]));
									Area_Bean area = city.getDown().get(Integer.valueOf(ids[2]));
									provinceID = pro.getId();
									cityID = city.getId();
									areaID = area.getId();
									//保存城市列表
									selectCitys = new String[city.getDown().size()];
									for (int i=0;i<city.getDown().size();i++) {
										selectCitys[i] = city.getDown().get(i).getName();
									}
									// This replaces any earlier pick, giving "所在地区-city area".
									text.setText("所在地区-"+city.getName()+" "+area.getName());
									butText.setEnabled(true);
								} else {
									// Cancelling clears the area and the step 2 gate, and disables
									// the button again, but keeps provinceID and cityID.
									text.setText("所在地区");
									areaID = "";
									selectCitys = null;
									butText.setEnabled(false);
								}
							}
						});
			} else if (currentState == 2) { // 选择区域
				if(this.selectCitys == null){
					myApplication.showToastInfo("请选择所在地区");
					return;
				}
				if(this.selectCitys.length <= 0){
					myApplication.showToastInfo("无更多可选区域");
					return;
				}
				// The areas are found again by the province and city IDs from step 1, not by the
				// names in selectCitys.
				List<Area_Bean> areaList = getAreaList(provinceID, cityID);
				// A null result means the stored province or city ID matched no entry.
				if(areaList == null || areaList.size() <=0){
					myApplication.showToastInfo("当前所在区域没有子级区域");
				}else{
					//判断如果有不限识别码则去掉
					Area_Bean aa = areaList.get(0);
					// A leading entry with ID "0" is dropped, so dialog positions index the
					// trimmed list; for ["0", a, b], position 0 means a.
					if(aa.getId().equals("0"))
						areaList.remove(0);
					final List<Area_Bean> areaListx = areaList; // 获取数据
					String[] list = new String[areaList.size()]; // 显示数据
					for (int i = 0; i < areaList.size(); i++) {
						list[i] = areaList.get(i).getName();
					}
					// 弹出选择框
					new DialogUtils().showListDialog(this, "服务区域", false, list, null,
							new DialogUtils.OnDialogButListener() {
						@Override
						public void onDialogButClickListener(
								boolean isSucc, String positions,
								Object data) {
							if (isSucc) { // 选择成功
								try {
									StringBuilder sbIds = new StringBuilder();
									StringBuilder sbNames = new StringBuilder();
									// Several picks keep a trailing separator: positions "2,4"
									// give names "N2 N4 " and IDs "id2,id4,". A single position
									// "3" gives "N3" and "id3" with none.
									if (positions.contains(",")) {// 当存在多个区域时
										String[] ids = positions.split(",");
										for (int i=0;i<ids.length;i++) {
											sbNames.append(areaListx.get(Integer.valueOf(ids[i])).getName()+" ");
											sbIds.append(areaListx.get(Integer.valueOf(ids[i])).getId()+",");
										}
									} else {
										sbNames.append(areaListx.get(Integer.valueOf(positions)).getName());
										sbIds.append(areaListx.get(Integer.valueOf(positions)).getId());
									}
									areaIDs = sbIds.toString();
									System.out.println("=="+sbIds.toString());
									butText.setEnabled(true);
									text.setText("服务区域-"
											+ sbNames.toString());
								} catch (NumberFormatException e) {
									e.printStackTrace();
									text.setText("服务区域");
									areaIDs = "";
									butText.setEnabled(false);
									myApplication.showToastInfo("服务区域选择失败，请重试");
								}
							} else {
								text.setText("服务区域");
								areaIDs = "";
								butText.setEnabled(false);
							}
						}
					});
				}
			} else if (currentState == 3) { // 选择工种
				new DialogUtils().showListDialog(this, "服务工种", false,false, true,serverCraft, null,
						new DialogUtils.OnDialogButListener() {
							@Override
							public void onDialogButClickListener(
									boolean isSucc, String positions,
									Object data) {
								if (isSucc) {
									try {
										String[] sraftids = positions.split(",");
										StringBuilder sb = new StringBuilder();
										StringBuilder nameSb = new StringBuilder();
										// A comma goes only between items: positions "0,2" give
										// craftIDs "mcid0,mcid2" and names "name0,name2".
										for (int i=0;i<sraftids.length;i++) {
											Craft_Bean craftBean = craftList.get(Integer.valueOf(sraftids[i]));
											sb.append(craftBean.getMcid());
											nameSb.append(craftBean.getMcname());
											if(i<sraftids.length - 1){
												sb.append(",");
												nameSb.append(",");
											}
										}
										craftIDs = sb.toString();
										System.out.println("=="+sb.toString());
										text.setText("服务工种-" + nameSb.toString());
										butText.setEnabled(false);
										// The data is submitted as soon as trades are picked, and
										// only a successful reply shows step 4. The button stays
										// disabled until a failed reply enables it to submit again.
										requestData();
									} catch (NumberFormatException e) {
										e.printStackTrace();
										text.setText("服务工种");
										craftIDs = "";
										butText.setEnabled(false);
										myApplication.showToastInfo("工种选择失败，请重试");
									}
								} else{
									text.setText("服务工种");
									craftIDs  = "";
									butText.setEnabled(false);
								}
							}
						});
			}
			break;
		}
	}

	/**
	 * 发出请求提交数据
	 */
	private  void requestData(){
		// Fields come from three places: name and num from the Intent, areaID from step 1, areaIDs
		// from step 2 and craftIDs from step 3; the two photos go as file parts.
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", WebCode_UserActionType.userActionType_setuserinfo);
		params.addBodyParameter("wpersonname", name);
		params.addBodyParameter("widcard", num);
		params.addBodyParameter("widcardface", new File(img1Path));
		params.addBodyParameter("widcardback", new File(img2Path));
		params.addBodyParameter("wdistrictid", areaID);
		params.addBodyParameter("wserviceids", areaIDs);
		params.addBodyParameter("wmcids", craftIDs);
		System.out.println(name+"-"+num+"-"+img1Path+"-"+img2Path+"-"+areaID+"-"+areaIDs+"-"+craftIDs);
		MyHttpUtils.getInstance().send(this, WebCodes.userAction, params, new MyHttpUtils.ResultListener() {
			@Override
			public void onResult(boolean isSucc, ResulCodeEnum code, Object data) {
				// On failure the server's message is shown and the button is enabled again; since
				// currentState is still 3, the button then calls this method again.
				if(isSucc){
					setViewData(4);
				}else{
					myApplication.showToastInfo(""+data.toString());
					butText.setEnabled(true);
				}
			}
		});
	}
	
	/**
	 * 根据城市ID和省份ID来获取其所拥有的区域列表
	 * @param proviceId 省份ID
	 * @param cityId 城市ID
	 * @return 区域列表，找不到时为null
	 */
	private List<Area_Bean> getAreaList(String proviceId, String cityId){
		System.out.println("provinceList="+provinceList.size()+" provice="+proviceId+" cityId="+cityId);
		for (int i = 0; i < provinceList.size(); i++) {
			Province_Bean province = provinceList.get(i);
			if(province.getId().equals(proviceId)){
				for (int j = 0; j < province.getDown().size(); j++) {
					City_Bean city = province.getDown().get(j);
					if(city.getId().equals(cityId)){
						return city.getDown();
					}
				}
			}
		}
		return null;
	}
}
