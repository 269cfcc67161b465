/*
 * Shows the signed-in worker's profile (avatar, name, mobile, district, service areas and crafts)
 * and lets the worker change the avatar, service areas and crafts. onCreate fills the views from a
 * User_Bean passed in the intent, or fetches one from WebCodes.userAction when none is passed or
 * its wuid is empty. setViewDate also keeps the service province, city, district ids and craft ids
 * in fields, and the two picker dialogs read these to pre-tick choices. Each confirmed pick is
 * posted through requestUpData, which re-fetches the whole profile on success. The avatar change
 * goes out to UserPhotoSelsect_Activity and comes back through the static myHandler, which
 * displays and uploads the chosen file.
 */
package com.obvozo.app.activty.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.obvozo.app.AppManager;
import com.obvozo.app.EHelperApplication;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.bean.Craft_Bean;
import com.obvozo.app.bean.Mcids_Bean;
import com.obvozo.app.bean.User_Bean;
import com.obvozo.app.code.Code;
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_UserActionType;
import com.obvozo.app.httpsCode.WebCodes;
import com.obvozo.app.tools.Tools;
import com.obvozo.app.utils.DialogUtils;
import com.obvozo.app.utils.SharedPreferencesUtil;
import com.obvozo.app.wheelCity.cityBean.Area_Bean;
import com.obvozo.app.wheelCity.cityBean.City_Bean;
import com.obvozo.app.wheelCity.cityBean.Province_Bean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 个人信息编辑页
 * 
 * */
public class PersonalInfo_Activity extends MyActivity implements View.OnClickListener{
	
	/**
	 * Shows the default icon while loading or on failure; cancelled and cleared in onDestroy.
	 */
	private BitmapUtils bitmapUtils;	
	ImageView userImg;
	TextView userName,name,mobile,address,coverageArea,typeWork;
	
	List<Province_Bean> provinceList;
	
	/**
	 * Stays empty until setViewDate runs; the service-area click refuses to open the picker while
	 * either this or the city id is empty.
	 */
	private String wServiceProviceId = "";
	private String wServiceCityId = "";
	/**
	 * District ids already served, compared with district ids to pre-tick the service-area dialog.
	 */
	private String []wServicesId;
	/**
	 * Comma-joined craft ids with a trailing comma, e.g. "3,7,"; String.split drops the trailing
	 * empty piece, so the craft click sees ["3","7"].
	 */
	private String mcIDs = "";
	/**
	 * Rebuilt from the cached craft JSON on each craft click; serverCraft[i] is always the name of
	 * craftList.get(i), so dialog indexes map straight back to beans.
	 */
	private String serverCraft[];
	private List<Craft_Bean> craftList;
	
	/**
	 * Static so the photo picker can post to it without a reference; each onCreate replaces it, so
	 * it targets the latest instance.
	 */
	public static Handler myHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		bitmapUtils = new BitmapUtils(this);        
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_defa);//加载过程中显示的图片     
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_defa);
		
		// App-wide province → city → district tree that getAreaList searches.
		provinceList   = EHelperApplication.getInstance().getProvinceBeanList();
		myHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					// UserPhotoSelsect_Activity sends GET_PHOTO_SUCESS. The photo is
					// always saved under the same file name, so the cache for that path is cleared
					// first or the old image would show.
					case Code.GET_PHOTO_SUCESS:
					String photoLocStr = (String)msg.obj; 
					bitmapUtils.clearCache(photoLocStr);
					bitmapUtils.display(userImg,photoLocStr);		
					upLoadIcon(photoLocStr);
					break;
				}
			}
		};
		// Must come before initTitleView and initView, which look up views from this layout.
		setContentView(R.layout.activity_personal_center);
		initTitleView();
		initView();
		User_Bean userInfo = (User_Bean) getIntent().getSerializableExtra("userInfo");
		if(userInfo == null || userInfo.getWuid().equals("")){
			requestData();
		}else{
			setViewDate(userInfo);
		}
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
	
	private void initTitleView(){
		TextView title = (TextView) findViewById(R.id.myTitle_name);
		title.setText("个人信息");
		findViewById(R.id.myTitle_leftTxt).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Sends the image file as a multipart body part; on success it only shows a toast and does not
	 * reload the profile.
	 */
	private void upLoadIcon(String fileUrl){
		RequestParams params = new RequestParams();
		   params.addBodyParameter("type",WebCode_UserActionType.userActionType_uploadlogo);
		   params.addBodyParameter("userlogo",new File(fileUrl));
		   MyHttpUtils.getInstance().send(PersonalInfo_Activity.this,
				   WebCodes.userAction, params,new MyHttpUtils.ResultListener() {				
					@Override
					public void onResult(boolean isSucc, ResulCodeEnum code, Object o) {
						if(isSucc){
							myApplication.showToastInfo("修改成功");
						}else{
							myApplication.showToastInfo(""+o.toString());
						}
					}
			 });
	}
	
	private void initView(){
		findViewById(R.id.activityPersonalCenter_mobileLayout).setOnClickListener(this);
		findViewById(R.id.activityPersonalCenter_editPWLayout).setOnClickListener(this);
		findViewById(R.id.activityPersonalCenter_addressLayout).setOnClickListener(this);
		findViewById(R.id.activityPersonalCenter_coverageAreaLayout).setOnClickListener(this);
		findViewById(R.id.activityPersonalCenter_typeWorkLayout).setOnClickListener(this);
		userImg = (ImageView)findViewById(R.id.activityPersonalCenter_userImg);userImg.setOnClickListener(this);
		userName = (TextView)findViewById(R.id.activityPersonalCenter_userName);
		name = (TextView)findViewById(R.id.activityPersonalCenter_name);
		mobile = (TextView)findViewById(R.id.activityPersonalCenter_mobile);
		address = (TextView)findViewById(R.id.activityPersonalCenter_address);
		coverageArea = (TextView)findViewById(R.id.activityPersonalCenter_coverageArea);
		typeWork = (TextView)findViewById(R.id.activityPersonalCenter_typeWork);
		
	}
	
	/**
	 * If getWuid() returns null, equals throws, the catch prints the trace and the screen closes,
	 * just as it does for an empty wuid.
	 */
	private void setViewDate(User_Bean userBean){
		try{
			if(userBean == null || userBean.getWuid().equals("")){
				myApplication.showToastInfo("用户信息获取失败！");
				finish();
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
			finish();
			return;
		}
		if(userBean.getWlogoimage() != null && !userBean.getWlogoimage().equals("")){
			bitmapUtils.display(userImg, userBean.getWlogoimage());
		}
		// The header line shows the mobile number, the same value as the mobile row.
		userName.setText(""+userBean.getWmobile());
		name.setText(""+userBean.getWpersonname());
		mobile.setText(""+userBean.getWmobile());
		address.setText(""+userBean.getWdistrict());//所在区域
		coverageArea.setText(""+userBean.getWserviceareas());//服务区域
		wServiceProviceId = userBean.getWserviceproviceid();
		wServiceCityId = userBean.getWservicecityid();
		wServicesId = userBean.getWdiids();
		
		// Builds names joined by spaces and ids with a trailing comma; beans (3,"A") and (7,"B")
		// give "A B " and "3,7,". With no beans, typeWork and mcIDs keep their previous values.
		List<Mcids_Bean> mcBeans = userBean.getMcids();
		if(mcBeans != null && mcBeans.size()>0){
			StringBuilder sb = new StringBuilder();
			StringBuilder sbIds = new StringBuilder();
			for (int i = 0; i < mcBeans.size(); i++) {
				sb.append(mcBeans.get(i).getMcname()+" ");
				sbIds.append(mcBeans.get(i).getMcid()+",");
			}
			mcIDs = sbIds.toString();
			typeWork.setText(sb.toString());
		}	
	}
	/**
	 * The progress dialog cannot be dismissed by touch; on failure the screen closes, because it
	 * has nothing to show.
	 */
	private void requestData(){
		RequestParams params = new RequestParams();
		   params.addBodyParameter("type",WebCode_UserActionType.userActionType_getuserinfo);
		   showProgressOnTouchDialog("加载中...", false);
		   MyHttpUtils.getInstance().send(PersonalInfo_Activity.this,
				   WebCodes.userAction, params,new MyHttpUtils.ResultListener() {				
					@Override
					public void onResult(boolean isSucc, ResulCodeEnum code, Object o) {
						hideProgressDialog();
						if(isSucc){
							User_Bean userBean = JSONObject.parseObject(o.toString(), User_Bean.class);
							setViewDate(userBean);
						}else{
							myApplication.showToastInfo(""+o.toString());
							finish();
						}
					}
			 });
	}
	
	/**
	 * Generic setter: type selects the server action and idsKey carries the ids. A successful save
	 * calls requestData, so both the labels and the id fields are refreshed from the server.
	 */
	private void requestUpData(String type,String idsKey,String idsValue){
		RequestParams params = new RequestParams();
		   params.addBodyParameter("type",type);
		   params.addBodyParameter(idsKey,idsValue);
		   showProgressOnTouchDialog("修改中...", false);
		   MyHttpUtils.getInstance().send(PersonalInfo_Activity.this,
				   WebCodes.userAction, params,new MyHttpUtils.ResultListener() {				
					@Override
					public void onResult(boolean isSucc, ResulCodeEnum code, Object o) {
						hideProgressDialog();
						if(isSucc){
							myApplication.showToastInfo("修改成功");
							requestData();
						}else{
							myApplication.showToastInfo(""+o.toString());
						}
					}
			 });
	}

	/**
	 * Linear search: finds the province, then the city inside it, and returns that city's district
	 * list itself, or null if either id is not found.
	 */
	private List<Area_Bean>  getAreaList(String proviceId,String cityId){
		System.out.println("provinceList="+provinceList.size()+" provice="+proviceId+" cityId="+cityId);
		for(int i=0;i<provinceList.size();i++){//循环省级
			Province_Bean province = provinceList.get(i);
			if(province.getId().equals(proviceId)){
				for(int j=0;j<province.getDown().size();j++){//循环市级
					City_Bean city = province.getDown().get(j);
					if(city.getId().equals(cityId)){
						return city.getDown();//区级列表
					}
				}
			}
		}
		return null;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.activityPersonalCenter_userImg:
			Intent intent = new Intent(PersonalInfo_Activity.this,
					UserPhotoSelsect_Activity.class);
			intent.putExtra("photoname", "headimg.jpg");
			intent.putExtra("from", "infoActivity");
			startActivity(intent);
			break;
		case R.id.activityPersonalCenter_mobileLayout:
			myApplication.showToastInfo("手机号码不可修改");
			break;
		case R.id.activityPersonalCenter_addressLayout:
			myApplication.showToastInfo("所在区域不可修改");
			break;
		case R.id.activityPersonalCenter_coverageAreaLayout:
			if(provinceList == null || provinceList.size() <= 0){
				myApplication.showToastInfo("区域信息获取失败，请退出重试");
				return;
			}
			if(wServiceProviceId.equals("") || wServiceCityId.equals("")){
				myApplication.showToastInfo("区域信息获取失败，请返回重试");
				return;
			}
			List<Area_Bean> areaList = getAreaList(wServiceProviceId, wServiceCityId);
			if(areaList == null || areaList.size() <= 0){
				myApplication.showToastInfo("当前所在区域没有子级区域");
				return;
			}
			// A leading entry with id "0" is removed first, so indexes in selectCitys and areaList
			// line up for the dialog's answer.
			if(areaList.get(0).getId().equals("0"))areaList.remove(0);
			String [] selectCitys = new String[areaList.size()];
			// Indexes of districts already served; with area ids [11,12,13] and wServicesId ["12"]
			// this becomes [1].
			List<Integer> defServicesIds = new ArrayList<Integer>();
			List<String> servicesList = Arrays.asList(wServicesId);
			for(int i=0;i<areaList.size();i++){
				selectCitys[i] = areaList.get(i).getName();
				if(servicesList.contains(areaList.get(i).getId())){
					defServicesIds.add(i);
				}
			}
			
			DialogUtils dialogUtils = new DialogUtils();
			dialogUtils.showListDialog(PersonalInfo_Activity.this,"服务区域", false, selectCitys,defServicesIds,new DialogUtils.OnDialogButListener() {			
				@Override
				public void onDialogButClickListener(boolean isConfirm, String value, Object myCount) {
					// A save with nothing ticked changes nothing.
					if(isConfirm && !value.equals("")){
						StringBuilder sbIds = new StringBuilder();
						StringBuilder sbNames = new StringBuilder();
						// value holds dialog indexes into areaList: "0,2" gives names of areas 0
						// and 2 and ids "11,13," with a trailing comma, while a single "1" gives
						// "12" with none.
						if(value.contains(",")){
							String []ids = value.split(",");
							for (int i = 0; i < ids.length; i++) {
								sbNames.append(areaList.get(Integer.valueOf(ids[i])).getName()+" ");
								sbIds.append(areaList.get(Integer.valueOf(ids[i])).getId()+",");
							}
						}else{
							sbNames.append(areaList.get(Integer.valueOf(value)).getName());
							sbIds.append(areaList.get(Integer.valueOf(value)).getId());
						}
						// The label changes at once; only a successful save re-fetches the
						// profile.
						coverageArea.setText(sbNames.toString());
						requestUpData(WebCode_UserActionType.userActionType_setservicearea, "diids", sbIds.toString());
					}
				}
			});
			break;
		case R.id.activityPersonalCenter_typeWorkLayout:
			// Craft list cached as a JSON array under key "craftData" in the "eHelper"
			// preferences.
			String craftDate =  SharedPreferencesUtil.getString("eHelper", "craftData", "", PersonalInfo_Activity.this);
			List<Integer> defCraftIds = new ArrayList<Integer>();
			if(craftDate != null && !craftDate.equals("")){
				craftList = JSONArray.parseArray(craftDate.toString(), Craft_Bean.class);
				serverCraft = new String[craftList.size()];
				for (int i = 0; i < craftList.size(); i++) {
					serverCraft[i] = craftList.get(i).getMcname();
					if (Arrays.asList(mcIDs.split(",")).contains(craftList.get(i).getMcid())) {
						defCraftIds.add(i);
					}
				}
			}
			// serverCraft keeps its value from an earlier click, so this only triggers when no
			// craft data has ever been parsed; it requests the craft data again and asks the user
			// to retry.
			if(serverCraft == null || serverCraft.length <= 0){
				Tools.requestCraftDate(PersonalInfo_Activity.this);
				myApplication.showToastInfo("工种信息获取失败，请重试");
				return;
			}
			new DialogUtils().showListDialog(PersonalInfo_Activity.this, "服务工种", false,false,true,serverCraft,defCraftIds,new DialogUtils.OnDialogButListener() {				
				@Override
				public void onDialogButClickListener(boolean isConfirm, String value,Object myCount) {
					// A save with nothing ticked changes nothing.
					if(isConfirm && !value.equals("")){
						String []sraftids = value.split(",");
						StringBuilder sb = new StringBuilder(); //拼接的工种id
						StringBuilder sbName = new StringBuilder();//拼接的工种名字
						// Ids are joined with commas and no trailing one; indexes "0,2" with craft
						// ids 3,5,7 give "3,7".
						for (int i = 0; i < sraftids.length; i++) {
							Craft_Bean cratfBean = craftList.get(Integer.valueOf(sraftids[i]));
							sb.append(cratfBean.getMcid());
							sbName.append(cratfBean.getMcname()+" ");
							if(i < sraftids.length - 1){
								sb.append(",");
							}
						}
						typeWork.setText(""+sbName.toString());
						requestUpData(WebCode_UserActionType.userActionType_setmcids, "mcids", sb.toString());
					}
				}
			});
			break;
		case R.id.activityPersonalCenter_editPWLayout://修改密码
			Intent editPwIntent = new Intent(PersonalInfo_Activity.this,EditPW_Activity.class);
			startActivity(editPwIntent);
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bitmapUtils != null){
			bitmapUtils.cancel();
			bitmapUtils = null;
		}
		 // Removes this screen from the AppManager stack it joined in onCreate.
		 AppManager.getAppManager().finishActivity(this);
	}
	

}
