/*
 * Binds OrderItem_Bean items to list rows using one of two layouts chosen by sourceName, and loads
 * each order's type image through xUtils BitmapUtils. The "task_ing" layout carries a service-type
 * line and an order-time line, while the other layout carries an order-type line. getView fills
 * these fields only when the chosen layout gave it a view for them. Contract number, e-money,
 * commission and address are filled for every row, and e-money is hidden when
 * GlobalConfig.isShowEBi is off.
 */
package com.obvozo.app.activty.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obvozo.app.GlobalConfig;
import com.obvozo.app.R;
import com.obvozo.app.bean.OrderItem_Bean;

import java.util.List;

/**
 * 订单列表适配器
 */
public class OrderList_Adapter_New extends BaseAdapter {

    private Context mContext;
    private List<OrderItem_Bean> beanList;
    private String sourceName;//跳入的模块
    /**
     * One image loader per adapter; a failed load shows icon_defa in place of the image.
     */
    private BitmapUtils bitmapUtils;

    public OrderList_Adapter_New(Context context, String sourceName, List<OrderItem_Bean> bean) {
        this.mContext = context;
        this.sourceName = sourceName;
        this.beanList = bean;
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_defa);
    }

    /**
     * Only replaces the reference; notifyDataSetChanged is needed for the list to redraw.
     */
    public void setBeanList(List<OrderItem_Bean> bean) {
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
            // With "task_ing", tradeName and time are found and orderType stays null; otherwise
            // only orderType is found.
            if (sourceName.equals("task_ing")) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_orderlist_tasking, null);
                holder.tradeName = (TextView) convertView.findViewById(R.id.itemOrderList_tradeName);
                holder.time = (TextView) convertView.findViewById(R.id.itemOrderList_time);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_orderlist_new, null);
                holder.orderType = (TextView) convertView.findViewById(R.id.itemOrderList_orderType);
            }
            // Looked up in both layouts. SCNumber is null-checked below, while the other four are
            // used without a check.
            holder.SCNumber = (TextView) convertView.findViewById(R.id.itemOrderList_SCNumberTxt);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.itemOrderList_orderTypeImg);
            holder.eMoney = (TextView) convertView.findViewById(R.id.itemOrderList_EmoneyTxt);
            holder.address = (TextView) convertView.findViewById(R.id.itemOrderList_address);
            holder.brokerage = (TextView) convertView.findViewById(R.id.itemOrderList_brokerageTxt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderItem_Bean order = beanList.get(position);

        // Hands the row's icon and the order's image address to BitmapUtils, which falls back to
        // icon_defa on failure.
        bitmapUtils.display(holder.iconImage, order.getOmcimage());
        // The null checks skip fields the chosen layout lacks, e.g. tradeName and time in the
        // non-tasking layout.
        if (holder.SCNumber != null)
        holder.SCNumber.setText("合同号:"+order.getOid());//合同号

        if (holder.tradeName != null)
        holder.tradeName.setText("服务类型:"+order.getOmcname());//服务类
        if (holder.orderType != null)
            holder.orderType.setText("订单类型:"+order.getOmcname());//订单类
        // The e-money value is shown in red, and GlobalConfig.isShowEBi is checked again on every
        // bind to decide whether the view is visible.
        holder.eMoney.setText(Html.fromHtml("e币:<font color=#FE0001>" + order.getOebi() + "</font>枚"));//e币有红色标记
        if (GlobalConfig.isShowEBi) {
            //e币显示
            holder.eMoney.setVisibility(View.VISIBLE);
        }else {
            holder.eMoney.setVisibility(View.GONE);
        }
        // Commission goes through Html.fromHtml with no markup, so it shows as plain text.
        holder.brokerage.setText(Html.fromHtml("佣金:"+order.getOprice()));

        holder.address.setText("客户地址:"+order.getOaddress());//客户地址

        if (holder.time != null)
        holder.time.setText("下单时间:"+order.getOcreatetime());//下单时间

        return convertView;
    }

    private class ViewHolder {
        private TextView SCNumber, eMoney, brokerage,
                orderType, address, time,tradeName;
        private ImageView iconImage;
    }

}
