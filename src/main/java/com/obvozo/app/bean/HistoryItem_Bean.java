/*
 * One history order group: an id, a name and an order count kept as a string; Serializable so it
 * can be put into an Intent or Bundle as an extra.
 */
package com.obvozo.app.bean;

import java.io.Serializable;

/**
 * Title:HistoryItem_Bean
 * Description: 历史订单分组
 *
 */
public class HistoryItem_Bean implements Serializable {
	private String id;// 分组id
	private String n;// 分组名称
	private String c;// 订单数量
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getN() {
		return n;
	}
	public void setN(String n) {
		this.n = n;
	}
	public String getC() {
		return c;
	}
	public void setC(String c) {
		this.c = c;
	}

}
