/*
 * One selectable bank, an id and a display name, both kept as strings.
 */
package com.obvozo.app.bean;

/**
 * Title:Bank_Bean
 * Description: 可选银行
 *
 */
public class Bank_Bean {
	private String bankid;// 银行id
	private String bankname;// 银行名称
	public String getBankid() {
		return bankid;
	}
	public void setBankid(String bankid) {
		this.bankid = bankid;
	}
	public String getBankname() {
		return bankname;
	}
	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

}
