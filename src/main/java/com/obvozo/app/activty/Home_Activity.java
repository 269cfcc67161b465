/*
 * Runs the home screen: a six-tile grid of entry points above an image carousel that advances on
 * its own and has one dot per page. onCreate builds the views once. Each onResume requests stats
 * from the order endpoint, and the response fills the carousel, may switch the first three tiles
 * to a restricted state, and writes counts into the tile labels. The icons and names arrays are
 * the same objects the grid adapter holds, so changing their entries and calling
 * notifyDataSetChanged redraws the grid. A Timer ticks every five seconds and posts to a Handler
 * that moves the pager forward on the main thread.
 */
package com.obvozo.app.activty;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.obvozo.app.AppManager;
import com.obvozo.app.GlobalConfig;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.activty.order.HistoryOrder_Acitivty;
import com.obvozo.app.activty.order.OrderList_Acitivty;
import com.obvozo.app.activty.user.PersonalCenter_Activity;
import com.obvozo.app.bean.ViewPagerImg_Bean;
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_OrderActionType;
import com.obvozo.app.httpsCode.WebCodes;
import com.obvozo.app.receiver.MyReceiver;
import com.obvozo.app.tools.Tools;
import com.obvozo.app.utils.DialogUtils;
import com.obvozo.app.utils.UpdateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Home_Activity extends MyActivity {

    /**
     * Extras of the launching intent, read once in onCreate and checked again on every onResume,
     * so a push payload in them is passed to MyReceiver each time this instance resumes.
     */
    Bundle bundle;
    GridView gridView;
    MyGridViewAdapter adapter;
    MyPagerAdapter pagerAdapter;
    
    /**
     * Tile icons indexed by grid position, parallel to names; the adapter keeps this same array,
     * so overwriting entries 0 to 2 in the response handler changes the drawn icons.
     */
    int[] icons = {
    		R.drawable.home_grabsingle,R.drawable.home_send,R.drawable.home_mytask,R.drawable.home_history,R.drawable.home_userinfo,
    		R.drawable.home_operstion
    		};
    /**
     * Tile labels by position; entries 0 to 3 are rewritten with counts from the server, e.g. a
     * grabcount of 3 turns entry 0 into "抢单(3)".
     */
    String[] names = {"抢单","派单","我的任务","历史订单","个人中心","操作指南"};
    /**
     * Gates taps on tiles 0 to 2; it starts true, so these tiles open normally until a response
     * sets wstate to 100.
     */
    private boolean isWstate = true;
    
    // 加载轮播图片
    private BitmapUtils bitmapUtils;
    private ViewPager viewPager;
    /**
     * Index of the page on screen, written by onPageSelected and read by the timer handler and by
     * setViewPagerData to restore the position after a reload.
     */
    private int currentId = 0;//当前是第几个图片
    LinearLayout viewTag;//小圆点
    /**
     * One dot image per carousel page, rebuilt in setViewPagerData and sized to the page count;
     * onPageSelected switches their drawables.
     */
    private ImageView[] pointers;
    /**
     * Page views for the carousel; MyPagerAdapter holds this same list, so clearing and refilling
     * it here is how new images reach the pager.
     */
    private List<View> viewList = new ArrayList<View>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AppManager.getAppManager().addActivity(this);
        
        bundle = getIntent().getExtras();
        
        Tools.getDisplay(this);
        Tools.requestCityDate(this);
        Tools.requestCraftDate(this);
        
        // Created before any request goes out, because getView uses it to load each carousel
        // image.
        bitmapUtils = new BitmapUtils(this);
        
        setContentView(R.layout.activity_home);
        initTitleView();
        initView();
        
        //请求版本更新
        new UpdateManager(this).checkUpdateInfo("main");
    }

    /**
     * Static, so other classes can tell whether the home screen sits between onResume and onPause
     * without holding a reference to it.
     */
    public static boolean isForeground = false;
    @Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
		StatService.onResume(this);
		
		// Requests on every resume, not only at creation, so counts and restriction state refresh
		// when the user returns from a child screen; the push payload check below then runs on
		// each resume too.
		requestViewData();
		
		//判断是否有推送过来的信息
        if(null!=bundle 
        		&& bundle.containsKey(JPushInterface.EXTRA_EXTRA)
        		&& !bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty() ){
        	//有推送过来的消息
        	MyReceiver.assignTask(this, bundle);
        }
	}

	@Override
	protected void onPause() {
		isForeground = false;
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTitleView(){
        ((TextView)findViewById(R.id.myTitle_name)).setText("首页");
        findViewById(R.id.myTitle_leftTxt).setVisibility(View.INVISIBLE);
    }
    
    private void initView() {
    	initViewPager();
    	
    	gridView = (GridView)findViewById(R.id.activityHome_gridView);
    	// A transparent selector removes the default highlight drawn behind a pressed tile.
    	gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));   
    	adapter = new MyGridViewAdapter(this, icons,names);
    	gridView.setAdapter(adapter);
    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent();
				// Positions follow the order of icons and names. Cases 0 to 2 open only while
				// isWstate is true and otherwise show a dialog built from blackList_content with a
				// case-specific phrase; cases 3 to 5 always open. Cases 0 and 1 start the same
				// list screen and differ only in the sourceActivity extra.
				switch (position) {
				case 0://抢单
					if(isWstate){
						intent.setClass(Home_Activity.this, OrderList_Acitivty.class);
						intent.putExtra("sourceActivity", "home_grabsingle");
						startActivity(intent);
					}else{
						new DialogUtils().showBlackList(Home_Activity.this, String.format(getResources().getString(R.string.blackList_content), "您已不能抢单"));
					}
					break;
				case 1://派单
					if(isWstate){
						intent.setClass(Home_Activity.this, OrderList_Acitivty.class);
						intent.putExtra("sourceActivity", "home_sendOrder");
						startActivity(intent);
					}else{
						new DialogUtils().showBlackList(Home_Activity.this, String.format(getResources().getString(R.string.blackList_content), "不再给您派单"));
					}
					break;
				case 2://我的任务
					if(isWstate){
						intent.setClass(Home_Activity.this, MyTask_Activity.class);
						startActivity(intent);
					}else{
						new DialogUtils().showBlackList(Home_Activity.this,String.format(getResources().getString(R.string.blackList_content), "您已没有施工单"));
					}
					break;
				case 3://历史订单
					intent.setClass(Home_Activity.this, HistoryOrder_Acitivty.class);
					startActivity(intent);
					break;
				case 4://个人中心
					intent.setClass(Home_Activity.this, PersonalCenter_Activity.class);
					startActivity(intent);
					break;
				case 5://操作指南
					intent.setClass(Home_Activity.this, OperationGuide_Activity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
    }
    
    /**
     * 获取界面上所需的个数数据
     */
    private void requestViewData(){
    	// Posts the stat request; a failed result is ignored and the screen keeps its previous
    	// state. headimages and wstate are read with throwing getters, so if either is missing the
    	// JSONException skips every later step, counts included.
    	RequestParams params = new RequestParams();
		params.addBodyParameter("type", WebCode_OrderActionType.orderActionType_getorderstatinfo);
		
		MyHttpUtils.getInstance().send(Home_Activity.this, WebCodes.orderAction, params, new MyHttpUtils.ResultListener() {
			@Override
			public void onResult(boolean isSucc,ResulCodeEnum code, Object o) {
				try {
					if(isSucc){
						JSONObject json = new JSONObject(o.toString());
						//设置 ViewPager 数据
						List<ViewPagerImg_Bean> imgBeanList = JSONArray.parseArray(json.getString("headimages"), ViewPagerImg_Bean.class);
						setViewPagerData(imgBeanList);
						
						//判断当前是否在黑名单
						if(json.getInt("wstate")==100){
							isWstate = false;
							icons[0] = R.drawable.home_grabsingle_lose;
							icons[1] = R.drawable.home_send_lose;
							icons[2] = R.drawable.home_mytask_lose;
						}else{
							isWstate = true;
						}
						
						// isNull is true both for an absent key and for a JSON null; in that case
						// the label keeps whatever it showed before. A count of 0 or less resets
						// the plain label, e.g. dispatchcount 0 gives "派单".
						if(json.isNull("dispatchcount")){
					        //不存在或者为指空
						}else{
							int dispatchcount = json.getInt("dispatchcount");
							if(dispatchcount >0){
								names[1] = "派单(" + dispatchcount + ")";
							}else{
								names[1] = "派单";
							}
						}
						if(json.isNull("taskcount")){
					        //不存在或者为指空
						}else{
							int taskcount = json.getInt("taskcount");
							if(taskcount >0){
								names[2] = "我的任务(" + taskcount + ")";
							}else{
								names[2] = "我的任务";
							}
						}
						if(json.isNull("grabcount")){
					        //不存在或者为指空
						}else{
							int grabcount = json.getInt("grabcount");
							if(grabcount >0){
								names[0] = "抢单(" + grabcount + ")";
							}else{
								names[0] = "抢单";
							}
						}
						if(json.isNull("hiscount")){
					        //不存在或者为指空
						}else{
							int hiscount = json.getInt("hiscount");
							if(hiscount >0){
								names[3] = "历史订单(" + hiscount + ")";
							}else{
								names[3] = "历史订单";
							}
						}
						// The array passed is the one the adapter already holds, so the redraw
						// comes from notifyDataSetChanged.
						adapter.setmNames(names);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
    }
    
    /**
     * Draws each tile from the parallel icon and name arrays; getCount uses the name array's
     * length, so both arrays must stay the same length (six here).
     */
    private class MyGridViewAdapter extends BaseAdapter{
    	private Context mContext;
    	String[] mNames;//名字
    	int[] mIcons;//图标
    	
    	public void setmNames(String[] mNames) {
			this.mNames = mNames;
		}

		public MyGridViewAdapter(Context context,int[] icons,String[] names){
    		mContext = context;
    		mIcons = icons;
    		mNames = names;
    	}
		@Override
		public int getCount() {
			return mNames.length;
		}
		@Override
		public Object getItem(int position) {
			return mNames[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View view, ViewGroup group) {
			ViewHolder holder = null;
	    	// A recycled view is reused only if it carries a ViewHolder tag; otherwise a new item
	    	// is inflated and tagged.
	    	if (view == null || view.getTag() == null) {
	    		holder = new ViewHolder();
	    		view = LayoutInflater.from(mContext).inflate(R.layout.item_gridview_home, null);
	    		holder.icon = (ImageView)view.findViewById(R.id.itemGridViewHome_img);
	    		holder.name = (TextView)view.findViewById(R.id.itemGridViewHome_name);
	    		view.setTag(holder);
			}else{
				holder = (ViewHolder)view.getTag();
			}
	    	holder.icon.setImageResource(mIcons[position]);
	    	holder.name.setText(mNames[position]);
			return view;
		}
		private class ViewHolder {
			private ImageView icon;
			private TextView name;
		}
    }
    
    private Timer my_pager_timer = null;
	/**
	 * Created as a field of an activity, so it is bound to the main thread, where the ViewPager
	 * must be changed. On each tick it goes to the next page or wraps from the last to the first,
	 * e.g. with 3 pages and currentId 2 it shows page 0. With no pages it does nothing.
	 */
	private Handler my_pager_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(viewList.size()>0 && viewPager!=null){
				if(currentId==(viewList.size()-1)){
					currentId=0;
					viewPager.setCurrentItem(0);
				}else{
					viewPager.setCurrentItem(currentId+1);
				}
			}
		}
	};
    /**
     * 初始化viewpager
     */
    private void initViewPager(){
    	viewPager = (ViewPager)findViewById(R.id.activityHome_viewPager);
    	// Height is 0.67 of the width, e.g. a width of 1080 gives (int)723.6 = 723 pixels.
    	viewPager.setLayoutParams(new RelativeLayout.LayoutParams(GlobalConfig.width, (int)(GlobalConfig.width*0.67)));
    	viewTag = (LinearLayout)findViewById(R.id.activityHome_viewPager_points);
    	
    	pagerAdapter = new MyPagerAdapter(viewList);
    	viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Marks the dot at the selected position as checked and resets all others, then
				// records the position so the timer advances from the page the user swiped to.
				for(int i=0;i<pointers.length;i++){
					if(position==i){
						pointers[position].setImageDrawable(getResources().getDrawable(R.drawable.gray_point_check));
					}else{
						pointers[i].setImageDrawable(getResources().getDrawable(R.drawable.gray_point));
					}
				}
				currentId = position;
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
		// 我在想，页面加载完后开始接收消息并且导致页面的自动滚动
		my_pager_timer = new Timer();
		// First tick after 5 seconds, then every 5 seconds; run executes on the timer's thread, so
		// it only sends a message and leaves the page change to the handler.
		my_pager_timer.scheduleAtFixedRate(new TimerTask() {
					public void run() {
						my_pager_handler.sendEmptyMessage(0x0);
					}
				}, 5000L, 5000L);
    }
    
    /**
     * 设置viewpager的数据内容
     * @param imgBeanList 
     */
    private void setViewPagerData(List<ViewPagerImg_Bean> imgBeanList){
    	// Rebuilds all pages on each successful response. A tapped page opens WebView_Activity
    	// with the bean's url, or does nothing when the url is null or empty.
    	viewList.clear();
    	for(int i=0;i<imgBeanList.size();i++){
    		final ViewPagerImg_Bean imgBean = imgBeanList.get(i);
			View view = getView(imgBean.getImage());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(imgBean.getUrl()==null || imgBean.getUrl().equals("")){
						
					}else{
						Intent intent = new Intent(Home_Activity.this, WebView_Activity.class);
						intent.putExtra("bar_name", "e帮手");
						intent.putExtra("url",imgBean.getUrl());
						startActivity(intent);
					}
				}
			});
			viewList.add(view);
		}
    	// Notified after the shared list is refilled so the pager asks for the new count and
    	// views.
    	pagerAdapter.notifyDataSetChanged();
    	
    	viewTag.removeAllViews();
    	// An empty image list gives an empty dot array and no dots; the first dot is drawn
    	// checked.
    	pointers = new ImageView[viewList.size()];
    	for(int i=0;i<viewList.size();i++){
    		ImageView imgView = new ImageView(this);
    		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
    		layoutParams.leftMargin=5;
    		layoutParams.rightMargin=5;
    		imgView.setLayoutParams(layoutParams);
    		imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    		pointers[i] = imgView;
    		
    		if(i == 0){
    			pointers[i].setImageDrawable(getResources().getDrawable(R.drawable.gray_point_check));
    		}else{
    			pointers[i].setImageDrawable(getResources().getDrawable(R.drawable.gray_point));
    		}
    		viewTag.addView(imgView);
    	}
    	// Restores the page that was showing before the reload.
    	viewPager.setCurrentItem(currentId);
    }
    
    /**
     * 根据图片路径返回view
     * @param imgUrl
     * @return
     */
    private View getView(String imgUrl){
    	// Builds a page that fills the pager and stretches the image to fit with FIT_XY; the
    	// bitmap is loaded from imgUrl by BitmapUtils.
    	ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		imageView.setLayoutParams(layoutParams);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		bitmapUtils.display(imageView, imgUrl);
		return imageView;
    }
    
    /**
     * Pages are the stored views themselves: instantiateItem adds the view at the position and
     * returns it as the page key, and isViewFromObject matches by identity.
     */
    public class MyPagerAdapter extends PagerAdapter{
    	private List<View> list;
    	public MyPagerAdapter(List<View> list){
    		this.list = list;
    	}
		@Override
		public int getCount() {// 返回数量
			return list.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {// 判断是否由对象生成界面
			return view == object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {// 销毁一个页卡
			((ViewPager)container).removeView(list.get(position));// 删除页卡
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {// 这个方法用来实例化页卡
			((ViewPager)container).addView(list.get(position));// 添加页卡
			return list.get(position);
		}
    }
}
