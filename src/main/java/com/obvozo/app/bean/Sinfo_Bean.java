/*
 * The merchant an order belongs to: name, address and phone number, all plain strings with no
 * format checks, so each value is kept exactly as set.
 */
package com.obvozo.app.bean;

/**
 * Title:Sinfo_Bean
 * Description: 订单所属商家
 *
 */
public class Sinfo_Bean {
	private String sname;// 商家名称
	private String saddress;// 商家地址
	private String smobile;// 商家电话
	public String getSname() {
		return sname;
	}
	public void setSname(String sname) {
		this.sname = sname;
	}
	public String getSaddress() {
		return saddress;
	}
	public void setSaddress(String saddress) {
		this.saddress = saddress;
	}
	public String getSmobile() {
		return smobile;
	}
	public void setSmobile(String smobile) {
		this.smobile = smobile;
	}

}
