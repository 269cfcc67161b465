/*
 * Lists the order-history summary entries and opens the detail list for the one tapped.
 * requestData posts the history-stat-info type to the order action and parses the reply into
 * HistoryItem_Bean rows. It hands them to the inner ListAdapter, which shows each row's getN and
 * getC values. Tapping a row passes that HistoryItem_Bean as the "item" extra to
 * HistoryOrderList_Acitivty, which uses it for its title and its own query. An empty or failed
 * reply swaps the list for a placeholder that retries when tapped.
 */
package com.obvozo.app.activty.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.bean.HistoryItem_Bean;
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_OrderActionType;
import com.obvozo.app.httpsCode.WebCodes;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrder_Acitivty extends MyActivity implements View.OnClickListener {
    TextView name1;
    TextView name2;
    TextView name3;
    TextView name4;
    TextView cnt1;
    TextView cnt2;
    TextView cnt3;
    TextView cnt4;
    List<HistoryItem_Bean> dataList;
    ListView list;
    FrameLayout emptyFrame;
    FrameLayout listFrame;
    private ListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order);
        initTitleView();
        // The adapter is created before initView because initView attaches it to the list. It
        // starts on an empty list, so no row can be tapped before the first reply arrives.
        adapter = new ListAdapter(this, new ArrayList<HistoryItem_Bean>());
        initView();
        requestData();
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
     * titleBar初始化
     */
    private void initTitleView() {
        TextView titleName = (TextView) findViewById(R.id.myTitle_name);
        titleName.setText("历史订单");
        findViewById(R.id.myTitle_leftTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    private void initView() {
        emptyFrame = (FrameLayout) findViewById(R.id.activityOrderList_emptyFrameLayout);
        listFrame = (FrameLayout) findViewById(R.id.activityOrderList_listFrameLayout);
        findViewById(R.id.emptyText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData();
            }
        });
        list = (ListView) findViewById(R.id.activityHistoryOrder_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows come from the list last passed to setItemList, which after a non-empty
                // reply is dataList itself. So position i maps straight to dataList.get(i).
                HistoryItem_Bean item = dataList.get(i);
                Intent intent = new Intent(HistoryOrder_Acitivty.this, HistoryOrderList_Acitivty.class);
                // This uses the Serializable putExtra overload, matching the getSerializableExtra
                // cast in HistoryOrderList_Acitivty.
                intent.putExtra("item", item);
                startActivity(intent);
            }
        });
    }

    private void requestData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", WebCode_OrderActionType.orderActionType_getorderhisstatinfos);
        // The progress dialog is dismissed at the top of the callback, so every outcome closes it.
        showProgressOnTouchDialog("加载中...", false);
        MyHttpUtils.getInstance().send(this, WebCodes.orderAction, params, new MyHttpUtils.ResultListener() {
            @Override
            public void onResult(boolean isSucc, ResulCodeEnum code, Object o) {
                hideProgressDialog();
                if (isSucc) {
                    dataList = JSONArray.parseArray(o.toString(), HistoryItem_Bean.class);
                    // A null or zero-length array shows the placeholder without calling
                    // setItemList, so the adapter keeps whatever rows it had.
                    if (dataList != null && dataList.size() > 0) {
                        emptyFrame.setVisibility(View.GONE);
                        listFrame.setVisibility(View.VISIBLE);
                        adapter.setItemList(dataList);
                        adapter.notifyDataSetChanged();
                    } else {
                        emptyFrame.setVisibility(View.VISIBLE);
                        listFrame.setVisibility(View.GONE);
                    }
                } else {
                    emptyFrame.setVisibility(View.VISIBLE);
                    listFrame.setVisibility(View.GONE);
                    // Besides showing the retry placeholder, the failure payload o is shown as a
                    // toast.
                    myApplication.showToastInfo("" + o.toString());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    private class ListAdapter extends BaseAdapter {
        private Context mContext;
        private List<HistoryItem_Bean> itemList;

        public ListAdapter(Context mContext, List<HistoryItem_Bean> itemList) {
            this.mContext = mContext;
            this.itemList = itemList;
        }

        /**
         * Only swaps the reference. Callers must call notifyDataSetChanged afterwards, as
         * requestData does, for the ListView to redraw.
         */
        public void setItemList(List<HistoryItem_Bean> itemList) {
            this.itemList = itemList;
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, since the rows carry no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view without a ViewHolder tag is treated like no view and inflated
            // afresh. Otherwise its cached name and count TextViews are reused instead of
            // repeating findViewById.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_history_order_activity, null);
                holder.name = (TextView) convertView.findViewById(R.id.acitivityHistoryOrder_name);
                holder.cnt = (TextView) convertView.findViewById(R.id.acitivityHistoryOrder_cnt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HistoryItem_Bean item = itemList.get(position);
            // Prefixing "" turns any value type into text, and a null value would show as the word
            // null.
            holder.name.setText("" + item.getN());
            holder.cnt.setText("" + item.getC());
            return convertView;
        }

        private class ViewHolder {
            private TextView name;
            private TextView cnt;
        }
    }
}
