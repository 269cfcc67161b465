/*
 * Holds the summary of one order as sixteen fields, fifteen Strings and the int servicetype. Most
 * names match fields of OrderInfo_Bean, while opcount and ostatename exist only here. The
 * no-argument constructor does nothing beyond super(), so each String starts null and servicetype
 * starts at 0.
 */
package com.obvozo.app.bean;

/**
 * Title:OrderItem_Bean
 * Description:
 * 
 *
 */
public class OrderItem_Bean {
	
	private String oid;
	private String omcname;
	private String oebi;
	/**
	 * The visit count is kept as text and never derived from other fields here, so a caller must
	 * set it and parse it before any arithmetic.
	 */
	private String opcount;//已经预约和维修的上门次数
	private String oprice;
	private String omcimage;
	private String ostate;
	private String oaddress;
	/**
	 * Set independently of ostate; nothing here keeps the name in step with the code, so updating
	 * one means updating both.
	 */
	private String ostatename;//返回状态名称
	private String ocreatetime;
	private String opappointedtime;
	private String oovertime;
	/**
	 * The codes 0, 2 and 3 are text, so match them with equals, for example
	 * "3".equals(getOsubmittype()).
	 */
	private String osubmittype;//提交类型：0派送订单,2淘宝订单，3天猫订单
	private String tmallorderid;//天猫订单id
	private String tpid;//调用合作方接口id
	/**
	 * Starts at 0 when never set, which matches none of the codes 1 to 4.
	 */
	private int servicetype;//1安装，2维修，3清洗，4充值
	public OrderItem_Bean() {
		super();
	}
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	
	public String getOmcimage() {
		return omcimage;
	}
	public void setOmcimage(String omcimage) {
		this.omcimage = omcimage;
	}
	public String getOprice() {
		return oprice;
	}
	public void setOprice(String oprice) {
		this.oprice = oprice;
	}
	public String getOebi() {
		return oebi;
	}
	public void setOebi(String oebi) {
		this.oebi = oebi;
	}
	public String getOmcname() {
		return omcname;
	}
	public void setOmcname(String omcname) {
		this.omcname = omcname;
	}
	public String getOstate() {
		return ostate;
	}
	public void setOstate(String ostate) {
		this.ostate = ostate;
	}
	public String getOaddress() {
		return oaddress;
	}
	public void setOaddress(String oaddress) {
		this.oaddress = oaddress;
	}
	public String getOstatename() {
		return ostatename;
	}
	public void setOstatename(String ostatename) {
		this.ostatename = ostatename;
	}
	public String getOcreatetime() {
		return ocreatetime;
	}
	public void setOcreatetime(String ocreatetime) {
		this.ocreatetime = ocreatetime;
	}
	public String getOpappointedtime() {
		return opappointedtime;
	}
	public void setOpappointedtime(String opappointedtime) {
		this.opappointedtime = opappointedtime;
	}
	public String getOovertime() {
		return oovertime;
	}
	public void setOovertime(String oovertime) {
		this.oovertime = oovertime;
	}
	public String getOpcount() {
		return opcount;
	}
	public void setOpcount(String opcount) {
		this.opcount = opcount;
	}
	public String getOsubmittype() {
		return osubmittype;
	}
	public void setOsubmittype(String osubmittype) {
		this.osubmittype = osubmittype;
	}
	public String getTmallorderid() {
		return tmallorderid;
	}
	public void setTmallorderid(String tmallorderid) {
		this.tmallorderid = tmallorderid;
	}
	public String getTpid() {
		return tpid;
	}
	public void setTpid(String tpid) {
		this.tpid = tpid;
	}
	public int getServicetype() {
		return servicetype;
	}
	public void setServicetype(int servicetype) {
		this.servicetype = servicetype;
	}
	
}
