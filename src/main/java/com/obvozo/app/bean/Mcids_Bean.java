/*
 * Holds one category record as nine String fields: six follow the column list in the block comment
 * above, and mcshopstartprice, mcworkerstartprice and mcimage are extra. It is Serializable, and
 * User_Bean keeps a List of these in its mcids field, so it travels with that object.
 */
package com.obvozo.app.bean;

import java.io.Serializable;

/**
 * Title:Mcids_Bean
 * Description: 商家提供的所有服务
 * 
 *
 */
public class Mcids_Bean implements Serializable {
//	mcid
//	产品id
//	varchar
//	32
//	
//	mcname
//	大类名称
//	varchar
//	255
//	
//	mctmallstartprice
//	天猫创建最低金额
//	varchar
//	255
//	
//	mcstate
//	大类是否被使用
//	varchar
//	1
//	
//	mccreatetime
//	创建时间
//	date
//	
//	
//	mcupdatetime
//	更新时间
//	date
	private String mcid;
	private String mcname;
	/**
	 * The three start prices are Strings, so comparing them, for example "90" with "100", gives
	 * the wrong order unless both are parsed to numbers first.
	 */
	private String mctmallstartprice;
	private String mcstate;
	/**
	 * The column list gives a date type, but the value is held as a String, so its format is
	 * whatever the code that fills it wrote, and nothing here parses or checks it.
	 */
	private String mccreatetime;
	private String mcupdatetime;
	/**
	 * This field, mcworkerstartprice and mcimage do not appear in the column list above; they are
	 * filled and read like the others with no default value.
	 */
	private String mcshopstartprice;//商家最低产品价格
	private String mcworkerstartprice;//师傅最低产品价格
	private String mcimage;
	
	public String getMcid() {
		return mcid;
	}
	public void setMcid(String mcid) {
		this.mcid = mcid;
	}
	public String getMcname() {
		return mcname;
	}
	public void setMcname(String mcname) {
		this.mcname = mcname;
	}
	public String getMctmallstartprice() {
		return mctmallstartprice;
	}
	public void setMctmallstartprice(String mctmallstartprice) {
		this.mctmallstartprice = mctmallstartprice;
	}
	public String getMcstate() {
		return mcstate;
	}
	public void setMcstate(String mcstate) {
		this.mcstate = mcstate;
	}
	public String getMccreatetime() {
		return mccreatetime;
	}
	public void setMccreatetime(String mccreatetime) {
		this.mccreatetime = mccreatetime;
	}
	public String getMcupdatetime() {
		return mcupdatetime;
	}
	public void setMcupdatetime(String mcupdatetime) {
		this.mcupdatetime = mcupdatetime;
	}
	public String getMcshopstartprice() {
		return mcshopstartprice;
	}
	public void setMcshopstartprice(String mcshopstartprice) {
		this.mcshopstartprice = mcshopstartprice;
	}
	public String getMcworkerstartprice() {
		return mcworkerstartprice;
	}
	public void setMcworkerstartprice(String mcworkerstartprice) {
		this.mcworkerstartprice = mcworkerstartprice;
	}
	public String getMcimage() {
		return mcimage;
	}
	public void setMcimage(String mcimage) {
		this.mcimage = mcimage;
	}

}
