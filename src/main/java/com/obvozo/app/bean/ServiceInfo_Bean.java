/*
 * One service item of an order, a name and a price, with the price held as a string rather than a
 * number.
 */
package com.obvozo.app.bean;

/**
 * Title:ServiceInfo_Bean
 * Description: 订单服务项目
 *
 */
public class ServiceInfo_Bean {
	private String fcname;// 服务名称
	private String fcprice;// 服务价格
	public String getFcname() {
		return fcname;
	}
	public void setFcname(String fcname) {
		this.fcname = fcname;
	}
	public String getFcprice() {
		return fcprice;
	}
	public void setFcprice(String fcprice) {
		this.fcprice = fcprice;
	}

}
