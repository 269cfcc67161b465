/*
 * Holds three String values, wlevel, webi and wuid, each behind a plain getter and setter with no
 * checks, so any of them may be null.
 */
package com.obvozo.app.bean;

/**
 * Title:EMoneyInfo_Bean
 * Description:  易币信息
 * 
 *
 */
public class EMoneyInfo_Bean {
	private  String wlevel;
	private  String webi;
	private  String wuid;
	public String getWuid() {
		return wuid;
	}
	public void setWuid(String wuid) {
		this.wuid = wuid;
	}
	public String getWebi() {
		return webi;
	}
	public void setWebi(String webi) {
		this.webi = webi;
	}
	public String getWlevel() {
		return wlevel;
	}
	public void setWlevel(String wlevel) {
		this.wlevel = wlevel;
	}
}
