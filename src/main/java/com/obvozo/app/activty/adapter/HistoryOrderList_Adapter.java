/*
 * Binds a list of history orders to rows that each carry a checkbox, and tracks which rows are
 * ticked. selectMap, keyed by row index, is the shared state. The constructor, setBeanList and
 * setAllSelect write it in bulk, each row's checkbox listener writes its own entry, and getView
 * reads it back to restore the box when a row view is reused. A host reads the selections through
 * getSelectMap and hears of each tick change through OnCheckBoxChangeListener. isAllSelect records
 * a select-all request and drops back to false as soon as any row is unticked.
 */
package com.obvozo.app.activty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obvozo.app.GlobalConfig;
import com.obvozo.app.R;
import com.obvozo.app.bean.OrderItem_Bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史订单列表适配器
 */
public class HistoryOrderList_Adapter extends BaseAdapter {

    private Context mContext;
    private List<OrderItem_Bean> beanList;
    /**
     * Set only by setAllSelect and cleared by an untick; no row is drawn from it.
     */
    private boolean isAllSelect = false;
    /**
     * Maps row index to ticked state. getView unboxes the entry for each position it shows, so
     * every index in the list needs an entry before that row is drawn.
     */
    private Map<Integer, Boolean> selectMap = new HashMap<Integer, Boolean>();

    /**
     * Seeds one false entry per order, so a three-order list starts as {0=false, 1=false,
     * 2=false}.
     */
    public HistoryOrderList_Adapter(Context context, List<OrderItem_Bean> beans) {
        this.mContext = context;
        this.beanList = beans;
        for (int i = 0; i < beans.size(); i++) {
            selectMap.put(i, false);
        }
    }

    /**
     * 监听选择接口
     */
    OnCheckBoxChangeListener onCheckBoxChangeListener;

    /**
     * Called with no arguments after every tick change; the host reads getSelectMap to learn the
     * new state.
     */
    public interface OnCheckBoxChangeListener {
        void onCheckBoxChangeListener();
    }

    public void setOnCheckBoxChangeListener(OnCheckBoxChangeListener onCheckBoxChangeListener) {
        this.onCheckBoxChangeListener = onCheckBoxChangeListener;
    }

    /**
     * Resets indices 0 to size-1 to false before swapping the list, so ticks from the old list do
     * not carry over to the same positions. Entries at higher indices stay in the map.
     */
    public void setBeanList(List<OrderItem_Bean> beans) {
        for (int i = 0; i < beans.size(); i++) {
            selectMap.put(i, false);
        }
        this.beanList = beans;
    }

    /**
     * Returns the adapter's own map, not a copy, so changes made through it show up in the next
     * getView.
     */
    public Map<Integer, Boolean> getSelectMap() {
        return selectMap;
    }

    /**
     * Writes every current index, from which getView sets each checkbox it binds, and also the
     * select-all flag.
     */
    public void setAllSelect(boolean isAllSelect) {
        for (int i = 0; i < beanList.size(); i++) {
            selectMap.put(i, isAllSelect);
        }
        this.isAllSelect = isAllSelect;
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A reused view without a ViewHolder tag is treated like a fresh one and inflated again.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_orderlist_history, null);
            holder.SCNumber = (TextView) convertView.findViewById(R.id.itemOrderHistoryList_SCNumberTxt);
            holder.eMoney = (TextView) convertView.findViewById(R.id.itemOrderHistoryList_EmoneyTxt);
            holder.brokerage = (TextView) convertView.findViewById(R.id.itemOrderHistoryList_brokerageTxt);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.itemOrderHistoryList_checkBox);
            holder.address = (TextView) convertView.findViewById(R.id.itemOrderHistoryList_address);
            holder.time = (TextView) convertView.findViewById(R.id.itemOrderHistoryList_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrderItem_Bean orderBean = beanList.get(position);
        holder.SCNumber.setText("合同号：" + orderBean.getOid());
        if (GlobalConfig.isShowEBi) {
            //e币显示
            holder.eMoney.setVisibility(View.VISIBLE);
            holder.eMoney.setText("e币：" + orderBean.getOebi() + "枚");
        } else {
            holder.eMoney.setVisibility(View.GONE);
        }
        holder.brokerage.setText("佣金：" + orderBean.getOprice() + "元");
        // Concatenating with "" turns a null address into the text "null" instead of passing null
        // to setText.
        holder.address.setText(orderBean.getOaddress()+"");
        holder.time.setText(orderBean.getOovertime());
        // A new listener is attached on every bind so that it captures the current position; a
        // recycled checkbox keeping its old listener would write into the previous row's entry.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectMap.put(position, isChecked);
                // Unchecking any single row clears select-all.
                if (!isChecked && isAllSelect) {
                    isAllSelect = false;
                }

                if (onCheckBoxChangeListener != null) {
                    onCheckBoxChangeListener.onCheckBoxChangeListener();
                }
            }
        });

        // The checkbox shows this position's entry in selectMap, so a ticked row stays ticked
        // when it is scrolled back into view.
        if (selectMap.get(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView SCNumber, eMoney, brokerage, address, time;
        private CheckBox checkBox;
    }
}
