/*
 * Binds Order_Bean items to list rows, choosing the row layout once per adapter from sourceName.
 * getView inflates a row or reuses one through its ViewHolder tag. It then fills e-money and
 * commission as red-marked HTML, and the address, goods name and completion time as plain text.
 * setBeanList swaps the data list, and getCount and getItem read whatever list is current.
 */
package com.obvozo.app.activty.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvozo.app.R;
import com.obvozo.app.bean.Order_Bean;

import java.util.List;

/**
 * 订单列表适配器
 */
public class OrderList_Adapter extends BaseAdapter {

    private Context mContext;
    private List<Order_Bean> beanList;
    /**
     * Must be non-null, since getView calls equals on it. "task_ing" picks the tasking layout and
     * any other value picks the plain one.
     */
    private String sourceName;//跳入的模块

    public OrderList_Adapter(Context context, String sourceName, List<Order_Bean> bean) {
        this.mContext = context;
        this.sourceName = sourceName;
        this.beanList = bean;
    }

    /**
     * Only replaces the reference; the list shows the new rows after notifyDataSetChanged is
     * called.
     */
    public void setBeanList(List<Order_Bean> bean) {
        this.beanList = bean;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            // sourceName stays fixed for the adapter, so every recycled row already has the layout
            // this branch would choose again.
            if (sourceName.equals("task_ing")) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_orderlist_tasking, null);
                // Only the tasking layout has its contract-number view looked up; with the other
                // layout SCNumber stays null.
                holder.SCNumber = (TextView) convertView.findViewById(R.id.itemOrderList_SCNumberTxt);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_orderlist, null);
            }
            holder.eMoney = (TextView) convertView.findViewById(R.id.itemOrderList_EmoneyTxt);
            holder.brokerage = (TextView) convertView.findViewById(R.id.itemOrderList_brokerageTxt);
            holder.address = (TextView) convertView.findViewById(R.id.itemOrderList_address);
            holder.goodsName = (TextView) convertView.findViewById(R.id.itemOrderList_goodsName);
            holder.time = (TextView) convertView.findViewById(R.id.itemOrderList_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Order_Bean order = beanList.get(position);
        //e币有红色标记
        holder.eMoney.setText(Html.fromHtml("e币:<font color=#FE0001>" + order.getE_money() + "</font>枚"));
        holder.brokerage.setText(Html.fromHtml("佣金:<font color=#FE0001>" + order.getBrokerage() + "</font>"));

        holder.address.setText(order.getCustomerAddress());//客户地址
        // The order's goods bean must be present, because its name is read directly.
        holder.goodsName.setText(order.getGoodsBean().getGoodsName());//货品名称
        holder.time.setText(order.getTimeOfCompletion());//完成时间

        return convertView;
    }

    private class ViewHolder {
        private TextView SCNumber, eMoney, brokerage,
                goodsName, address, time;
    }

}
