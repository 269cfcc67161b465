/*
 * One row of the order list: the amounts, customer address and completion time are plain strings,
 * so any arithmetic or date handling needs conversion first; goodsBean holds the nested goods
 * record.
 */
package com.obvozo.app.bean;

/**
 * Title:Order_Bean
 * Description: 订单列表信息
 *
 */
public class Order_Bean {
	private String e_money;// e币
	private String brokerage;// 佣金
	private String customerAddress;// 客户地址
	private Goods_Bean goodsBean;// 货品
	private String timeOfCompletion;// 完成时间
	public String getE_money() {
		return e_money;
	}
	public void setE_money(String e_money) {
		this.e_money = e_money;
	}
	public String getBrokerage() {
		return brokerage;
	}
	public void setBrokerage(String brokerage) {
		this.brokerage = brokerage;
	}
	public String getCustomerAddress() {
		return customerAddress;
	}
	public void setCustomerAddress(String customerAddress) {
		this.customerAddress = customerAddress;
	}
	public Goods_Bean getGoodsBean() {
		return goodsBean;
	}
	public void setGoodsBean(Goods_Bean goodsBean) {
		this.goodsBean = goodsBean;
	}
	public String getTimeOfCompletion() {
		return timeOfCompletion;
	}
	public void setTimeOfCompletion(String timeOfCompletion) {
		this.timeOfCompletion = timeOfCompletion;
	}

}
