/*
 * Holds four Strings for one bank entry, ubid, bankname, ubcard and bankimage, with plain
 * accessors; ubcard is stored and returned exactly as set, with no masking or format check.
 */
package com.obvozo.app.bean;

/**
 * Title:UserBank_Bean
 * Description:  用户银行信息
 * 
 *
 */
public class UserBank_Bean {
	private String ubid;
	private String bankname;
	private String ubcard;
	private String bankimage;
	public String getUbid() {
		return ubid;
	}
	public void setUbid(String ubid) {
		this.ubid = ubid;
	}
	public String getBankname() {
		return bankname;
	}
	public void setBankname(String bankname) {
		this.bankname = bankname;
	}
	public String getUbcard() {
		return ubcard;
	}
	public void setUbcard(String ubcard) {
		this.ubcard = ubcard;
	}
	public String getBankimage() {
		return bankimage;
	}
	public void setBankimage(String bankimage) {
		this.bankimage = bankimage;
	}
	

}
