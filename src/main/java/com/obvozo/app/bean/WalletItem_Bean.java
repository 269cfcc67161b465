/*
 * Holds one wallet entry as four Strings, uaoid, uaincome, uacreatetime and uadesc; uaincome stays
 * text, so its amount and sign must be parsed by the caller, and uacreatetime carries no date type
 * or format rule.
 */
package com.obvozo.app.bean;

/**
 * Title:WalletItem_Bean
 * Description:
 * 
 *
 */
public class WalletItem_Bean {

	private String uaoid;
	private String uaincome;
	private String uacreatetime;
	private String uadesc;
	public String getUaoid() {
		return uaoid;
	}
	public void setUaoid(String uaoid) {
		this.uaoid = uaoid;
	}
	public String getUaincome() {
		return uaincome;
	}
	public void setUaincome(String uaincome) {
		this.uaincome = uaincome;
	}
	public String getUacreatetime() {
		return uacreatetime;
	}
	public void setUacreatetime(String uacreatetime) {
		this.uacreatetime = uacreatetime;
	}
	public String getUadesc() {
		return uadesc;
	}
	public void setUadesc(String uadesc) {
		this.uadesc = uadesc;
	}
	
}
