/*
 * Holds four String values, fcid, fccount, fcname and fcprice, with plain accessors and no checks;
 * count and price stay text, so any arithmetic on them needs parsing by the caller, and each may
 * be null.
 */
package com.obvozo.app.bean;

/**
 * Title:MerchandiseInfo_Bean
 * Description: 产品信息
 * 
 *
 */
public class MerchandiseInfo_Bean {
	private String fcid;
	private String fccount;
	private String fcname;
	private String fcprice;
	public String getFcid() {
		return fcid;
	}
	public void setFcid(String fcid) {
		this.fcid = fcid;
	}
	public String getFccount() {
		return fccount;
	}
	public void setFccount(String fccount) {
		this.fccount = fccount;
	}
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
