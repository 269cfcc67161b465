/*
 * Shows one of three wallet lists, chosen by the integer "listState" intent extra: 1 is
 * pending-settlement entries, 2 is bill entries and 3 is bank cards. onCreate reads that mode
 * first, then sets the title, builds an adapter typed for the mode and requests data. requestData
 * picks the request type from the same mode and sends it to the user-action endpoint. fastjson
 * parses the response into UserBank_Bean or WalletItem_Bean records, which go to the adapter; then
 * either the list or the empty placeholder is shown. The adapter uses one row layout and makes
 * visible only the section that matches the mode.
 */
package com.obvozo.app.activty.user.wellet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.bean.UserBank_Bean;
import com.obvozo.app.bean.WalletItem_Bean;
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_UserActionType;
import com.obvozo.app.httpsCode.WebCodes;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的钱包子页面
 */
public class Wallet_ListActivity extends MyActivity {
    /**
     * Read from the intent in onCreate, defaulting to 0. For any value other than 1, 2 or 3, the
     * title is left unset, no "type" parameter is added and the WalletItem_Bean adapter is used.
     */
    int listState; //1待结明细 2账单明细 3银行信息
    /**
     * Created once per activity and shared with the inner adapter, whose getView uses it to load
     * bank icons in mode 3.
     */
    BitmapUtils bitmapUtils;
    /**
     * After a successful response, emptyFrame and listFrame are switched as a pair: one VISIBLE
     * and the other GONE, depending on whether the parsed list has items.
     */
    FrameLayout emptyFrame;
    FrameLayout listFrame;
    ListView listView;
    /**
     * Declared without a type argument so one field can hold either element type; setBeanList then
     * accepts whichever list the callback parses.
     */
    MyListAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before the three init calls below, since initTitleView, initView and
        // requestData all branch on it.
        listState = getIntent().getIntExtra("listState", 0);
        setContentView(R.layout.activity_wallet_list);
        bitmapUtils=new BitmapUtils(this);
        initTitleView();
        initView();
        requestData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this page to the Baidu mobile statistics service; paired with the
        // StatService.onPause call in onPause.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /****初始化头部-------------------------------------------------*/
    private void initTitleView() {
        TextView titleName = (TextView) findViewById(R.id.myTitle_name);
        // There is no default branch, so for an unknown mode the title keeps whatever text the
        // layout gives it.
        switch (listState) {
            case 1:
                titleName.setText("待结明细");
                break;
            case 2:
                titleName.setText("账单明细");
                break;
            case 3:
                titleName.setText("银行卡");
                break;
        }
        findViewById(R.id.myTitle_leftTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化界面组件---------------------------------------------------
     */
    private void initView() {
        //标记界面的frameLayout
        emptyFrame = (FrameLayout) findViewById(R.id.activityOrderList_emptyFrameLayout);
        listFrame = (FrameLayout) findViewById(R.id.activityOrderList_listFrameLayout);
        // Tapping the empty-state text sends the same request again, which is how the user reloads
        // after an empty result.
        findViewById(R.id.emptyText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
        listView = (ListView) findViewById(R.id.activityWalletList_listview);

        // The element type chosen here must match the parse in requestData and the casts in
        // getView: mode 3 uses UserBank_Bean and every other mode uses WalletItem_Bean.
        if (listState == 3) {
            adapter = new MyListAdapter<UserBank_Bean>(Wallet_ListActivity.this, listState, new ArrayList<UserBank_Bean>());
        } else {
            adapter = new MyListAdapter<WalletItem_Bean>(Wallet_ListActivity.this, listState, new ArrayList<WalletItem_Bean>());
        }
        listView.setAdapter(adapter);
    }

    /**
     * Sends one user-action request whose "type" selects the server list for the current mode. The
     * callback hides the progress dialog before it looks at the result.
     */
    private void requestData() {
        RequestParams params = new RequestParams();
        switch (listState) {
            case 1:
                params.addBodyParameter("type", WebCode_UserActionType.userActionType_getwaitpayaccountinfos);
                break;
            case 2:
                params.addBodyParameter("type", WebCode_UserActionType.userActionType_getaccountinfos);
                break;
            case 3:
                params.addBodyParameter("type", WebCode_UserActionType.userActionType_getbankinfos);
                break;
        }
        // Shown before send so it covers the whole request; the first step of onResult hides it.
        showProgressOnTouchDialog("加载中...", false);
        MyHttpUtils.getInstance().send(Wallet_ListActivity.this, WebCodes.userAction, params, new
                MyHttpUtils.ResultListener() {
                    @Override
                    public void onResult(boolean issucc, ResulCodeEnum code, Object data) {
                        hideProgressDialog();
                        if (issucc) {
                            if (listState == 3) {
                                // The response data is parsed as a JSON array string. For example,
                                // a two-element array gives a list of size 2, which hides
                                // emptyFrame and shows listFrame.
                                List<UserBank_Bean> list = JSONArray.parseArray(data.toString(), UserBank_Bean.class);
                                if (list != null && list.size() > 0) {
                                    emptyFrame.setVisibility(View.GONE);
                                    listFrame.setVisibility(View.VISIBLE);
                                    // Replaces the adapter's list reference instead of appending
                                    // to it, so a retry shows only the latest response.
                                    // notifyDataSetChanged then makes the ListView query getCount
                                    // and getView again.
                                    adapter.setBeanList(list);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    emptyFrame.setVisibility(View.VISIBLE);
                                    listFrame.setVisibility(View.GONE);
                                }
                            } else {
                                List<WalletItem_Bean> list = JSONArray.parseArray(data.toString(), WalletItem_Bean.class);
                                if (list != null && list.size() > 0) {
                                    emptyFrame.setVisibility(View.GONE);
                                    listFrame.setVisibility(View.VISIBLE);
                                    adapter.setBeanList(list);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    emptyFrame.setVisibility(View.VISIBLE);
                                    listFrame.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // On failure the data is shown as a toast, and both frames keep their
                            // previous visibility.
                            myApplication.showToastInfo("" + data.toString());
                        }
                    }
                });
    }

    /**
     * Generic only at compile time. getView casts each element according to itemState, so T must
     * be UserBank_Bean for state 3 and WalletItem_Bean for states 1 and 2.
     */
    private class MyListAdapter<T> extends BaseAdapter {
        private Context mContext;
        private int itemState;//1待结明细 2账单明细 3银行信息
        private List<T> beanList;

        public MyListAdapter(Context context, int itemState, List<T> beanList) {
            this.mContext = context;
            this.itemState = itemState;
            this.beanList = beanList;
        }

        public void setBeanList(List<T> beanList) {
            this.beanList = beanList;
        }

        @Override
        public int getCount() {
            // beanList starts as the empty list passed in from initView, so the count is 0 until
            // the first successful response.
            return beanList.size();
        }

        @Override
        public Object getItem(int position) {
            return beanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids do not follow an item when setBeanList
            // replaces the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row is reused only if it carries a ViewHolder tag. Otherwise
            // item_wallet_list is inflated and the views of all three sections are looked up and
            // cached once.
            if (convertView != null && convertView.getTag() != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wallet_list, null);

                viewHolder.balanceListItem = (LinearLayout) convertView.findViewById(R.id.itemWalletList_balanceListItem);
                viewHolder.balanceState = (TextView) convertView.findViewById(R.id.itemWalletList_balanceListItem_state);
                viewHolder.balanceTime = (TextView) convertView.findViewById(R.id.itemWalletList_balanceListItem_time);
                viewHolder.balancePrice = (TextView) convertView.findViewById(R.id.itemWalletList_balanceListItem_price);

                viewHolder.listListItem = (LinearLayout) convertView.findViewById(R.id.itemWalletList_listListItem);
                viewHolder.listWeek = (TextView) convertView.findViewById(R.id.itemWalletList_listListItem_week);
                viewHolder.listDate = (TextView) convertView.findViewById(R.id.itemWalletList_listListItem_date);
                viewHolder.listPrice = (TextView) convertView.findViewById(R.id.itemWalletList_listListItem_price);
                viewHolder.listContext = (TextView) convertView.findViewById(R.id.itemWalletList_listListItem_context);

                viewHolder.bankListItem = (LinearLayout) convertView.findViewById(R.id.itemWalletList_bankListItem);
                viewHolder.bankIcon = (ImageView) convertView.findViewById(R.id.itemWalletList_bankListItem_icon);
                viewHolder.bankName = (TextView) convertView.findViewById(R.id.itemWalletList_bankListItem_name);
                viewHolder.bankNumber = (TextView) convertView.findViewById(R.id.itemWalletList_bankListItem_number);
                convertView.setTag(viewHolder);

            }
            // Each case sets the visibility of all three sections, so only the matching section is
            // visible whatever the layout's defaults or the row's previous use.
            switch (itemState) {
                case 1: {
                    viewHolder.balanceListItem.setVisibility(View.VISIBLE);
                    viewHolder.listListItem.setVisibility(View.GONE);
                    viewHolder.bankListItem.setVisibility(View.GONE);

                    WalletItem_Bean bean = (WalletItem_Bean) beanList.get(position);

                    // In the pending view the order id gets a contract-number label in front; mode
                    // 2 shows the same id in the week field without the label.
                    viewHolder.balanceState.setText("合同号：" + bean.getUaoid());
                    viewHolder.balanceTime.setText(bean.getUacreatetime());
                    viewHolder.balancePrice.setText(bean.getUaincome());
                    break;
                }
                case 2: {
                    viewHolder.balanceListItem.setVisibility(View.GONE);
                    viewHolder.listListItem.setVisibility(View.VISIBLE);
                    viewHolder.bankListItem.setVisibility(View.GONE);

                    WalletItem_Bean bean = (WalletItem_Bean) beanList.get(position);

                    viewHolder.listWeek.setText(bean.getUaoid());
                    viewHolder.listDate.setText(bean.getUacreatetime());
                    viewHolder.listContext.setText(bean.getUadesc());
                    viewHolder.listPrice.setText(bean.getUaincome());
                    break;
                }
                case 3: {
                    viewHolder.balanceListItem.setVisibility(View.GONE);
                    viewHolder.listListItem.setVisibility(View.GONE);
                    viewHolder.bankListItem.setVisibility(View.VISIBLE);

                    UserBank_Bean bean = (UserBank_Bean) beanList.get(position);
                    // BitmapUtils fills the icon from the bank image value, so rows need no manual
                    // image loading.
                    bitmapUtils.display(viewHolder.bankIcon,bean.getBankimage());
                    viewHolder.bankName.setText(bean.getBankname());
                    viewHolder.bankNumber.setText(bean.getUbcard());

                    break;
                }
            }
            return convertView;
        }

        /**
         * Holds the views of all three row sections, so getView looks them up only when a row is
         * first inflated.
         */
        private class ViewHolder {
            private LinearLayout balanceListItem;
            private TextView balanceState;
            private TextView balanceTime;
            private TextView balancePrice;
            private LinearLayout listListItem;
            private TextView listWeek;
            private TextView listDate;
            private TextView listPrice;
            private TextView listContext;
            private LinearLayout bankListItem;
            private ImageView bankIcon;
            private TextView bankName;
            private TextView bankNumber;
        }
    }
}
