/*
 * Carries one full order record. The first thirty fields follow the column list in the block
 * comment, and oaddress, oprice, tmallorderid, tpid and servicetype are extra. Every field but
 * servicetype is a String, so prices, scores, state codes and timestamps arrive as text and are
 * neither parsed nor checked here. OrderItem_Bean repeats a subset of these field names, but the
 * two classes share no type, so a change to a field here is not carried over there.
 */
package com.obvozo.app.bean;

import java.io.Serializable;

/**
 * Title:OrderInfo_Bean
 * Description: 订单详细信息
 *
 */
public class OrderInfo_Bean implements Serializable{
//	oid
//	订单id
//	varchar
//	32
//			oebi
//	订单返易币
//	varchar
//	30
//			omcimage
//	产品大类图片
//	varchar
//	255
//			suid
//	上级邀请id
//	varchar
//	32
//			ouid
//	客户id
//	varchar
//	32
//			wuid
//	师傅id
//	varchar
//	32
//			uid
//	店员id
//	varchar
//	32
//			osubmittype
//	订单提交类型
//	varchar
//	1
//			oworkcardid
//	工单单号
//	varchar
//	20
//			otmallprice
//	天猫单梯
//	varchar
//	14
//			oshopprice
//	店家结算单价
//	varchar
//	14
//			oworkerprice
//	师傅结算单价
//	varchar
//	14
//			opersonname
//	客户名称
//	varchar
//	15
//			omobile
//	手机号码
//	varchar
//	15
//			odistrictid
//	派单小区id（对应区，不对应市，网厅）
//	varchar
//	32
//			odetailaddress
//	细节地址
//	varchar
//	255
//			omcid
//	产品大类id（后台）
//	varchar
//	32
//			omcname
//	产品大类名称
//	varchar
//	255
//			oproductproperties
//	产品属性（后台）
//	text
//			oremark
//	订单备注
//	text
//			oownerremark
//	客户备注
//	text
//			oworkerremark
//	师傅备注
//	text
//			oscore
//	评分
//	text
//			ostate
//	状态（0初始创建，1产品填写完等待师傅填写自己的产品，2店员产品补录完成；3客服已派单，4维修人员协商，5维修人员预约，6客户协商，7客户签收，8费用代收，9> 上门，10 取消）
//	varchar
//	2
//			ocreatetime
//	创建时间
//	datetime
//			opappointedtime
//	预约时间
//	datetime
//			opsigntime
//	签收时间
//	datetime
//			oovertime
//	结束时间
//	datetime
//			oupdatetime
//	更新时间
//	datetime
//			ocancelreason
//	取消原因
//	text
	private String 	oid	;
	/**
	 * Held as a String; summing amounts across several orders needs each value parsed, and a null
	 * value must be handled by the caller.
	 */
	private String 	oebi	;
	private String 	omcimage	;
	private String 	suid;//上级用户
	/**
	 * ouid, wuid and uid are three separate id Strings; the class never links them, so setting one
	 * leaves the others as they were.
	 */
	private String 	ouid	;
	private String 	wuid	;
	private String 	uid	;
	/**
	 * The codes for this field are listed in OrderItem_Bean; since the value is a String, test it
	 * with equals rather than ==.
	 */
	private String 	osubmittype	;
	private String 	oworkcardid	;
	/**
	 * The three unit prices are independent Strings; nothing here keeps them consistent with each
	 * other or with oprice.
	 */
	private String 	otmallprice	;
	private String 	oshopprice	;
	private String 	oworkerprice	;
	private String 	opersonname	;//客户名称
	private String 	omobile	;//客户手机
	/**
	 * odistrictid and odetailaddress are stored apart from oaddress, and the class never builds
	 * one from the others, so they can disagree when set separately.
	 */
	private String 	odistrictid	;
	private String 	odetailaddress	;
	private String 	omcid	;
	private String 	omcname	;
	private String 	oproductproperties	;//产品属性(天猫所需对应内容)
	private String 	oremark	;
	private String 	oownerremark	;
	private String 	oworkerremark	;
	/**
	 * The column list gives a text type for the score, so any numeric use needs parsing first.
	 */
	private String 	oscore	;//评分
	/**
	 * Holds a code from the 0 to 10 list above as text; comparing these codes as Strings orders
	 * "10" before "9", so parse them before any range or order check.
	 */
	private String 	ostate	;
	/**
	 * The five time fields are listed as datetime columns but stored as Strings; ordering them by
	 * String comparison only works when every value shares one zero-padded format.
	 */
	private String 	ocreatetime	;
	private String 	opappointedtime	;
	private String 	opsigntime	;
	private String 	oovertime	;
	private String 	oupdatetime	;
	private String 	ocancelreason	;
	private String oaddress;
	private String oprice;//客户实付
	private String tmallorderid;//天猫订单id
	private String tpid;//调用合作方接口id
	/**
	 * As an int it starts at 0 when never set, a value outside the listed codes 1 to 4, so code
	 * that switches over those codes must allow for it.
	 */
	private int servicetype;//1安装，2维修，3清洗，4充值
	
	
	
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public String getOebi() {
		return oebi;
	}
	public void setOebi(String oebi) {
		this.oebi = oebi;
	}
	public String getOmcimage() {
		return omcimage;
	}
	public void setOmcimage(String omcimage) {
		this.omcimage = omcimage;
	}
	public String getSuid() {
		return suid;
	}
	public void setSuid(String suid) {
		this.suid = suid;
	}
	public String getOuid() {
		return ouid;
	}
	public void setOuid(String ouid) {
		this.ouid = ouid;
	}
	public String getWuid() {
		return wuid;
	}
	public void setWuid(String wuid) {
		this.wuid = wuid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getOsubmittype() {
		return osubmittype;
	}
	public void setOsubmittype(String osubmittype) {
		this.osubmittype = osubmittype;
	}
	public String getOworkcardid() {
		return oworkcardid;
	}
	public void setOworkcardid(String oworkcardid) {
		this.oworkcardid = oworkcardid;
	}
	public String getOtmallprice() {
		return otmallprice;
	}
	public void setOtmallprice(String otmallprice) {
		this.otmallprice = otmallprice;
	}
	public String getOshopprice() {
		return oshopprice;
	}
	public void setOshopprice(String oshopprice) {
		this.oshopprice = oshopprice;
	}
	public String getOworkerprice() {
		return oworkerprice;
	}
	public void setOworkerprice(String oworkerprice) {
		this.oworkerprice = oworkerprice;
	}
	public String getOpersonname() {
		return opersonname;
	}
	public void setOpersonname(String opersonname) {
		this.opersonname = opersonname;
	}
	public String getOmobile() {
		return omobile;
	}
	public void setOmobile(String omobile) {
		this.omobile = omobile;
	}
	public String getOdistrictid() {
		return odistrictid;
	}
	public void setOdistrictid(String odistrictid) {
		this.odistrictid = odistrictid;
	}
	public String getOdetailaddress() {
		return odetailaddress;
	}
	public void setOdetailaddress(String odetailaddress) {
		this.odetailaddress = odetailaddress;
	}
	public String getOmcid() {
		return omcid;
	}
	public void setOmcid(String omcid) {
		this.omcid = omcid;
	}
	public String getOmcname() {
		return omcname;
	}
	public void setOmcname(String omcname) {
		this.omcname = omcname;
	}
	public String getOproductproperties() {
		return oproductproperties;
	}
	public void setOproductproperties(String oproductproperties) {
		this.oproductproperties = oproductproperties;
	}
	public String getOremark() {
		return oremark;
	}
	public void setOremark(String oremark) {
		this.oremark = oremark;
	}
	public String getOownerremark() {
		return oownerremark;
	}
	public void setOownerremark(String oownerremark) {
		this.oownerremark = oownerremark;
	}
	public String getOworkerremark() {
		return oworkerremark;
	}
	public void setOworkerremark(String oworkerremark) {
		this.oworkerremark = oworkerremark;
	}
	public String getOscore() {
		return oscore;
	}
	public void setOscore(String oscore) {
		this.oscore = oscore;
	}
	/**
	 * Returns the raw text code; no mapping to a state name happens here.
	 */
	public String getOstate() {
		return ostate;
	}
	public void setOstate(String ostate) {
		this.ostate = ostate;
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
	public String getOpsigntime() {
		return opsigntime;
	}
	public void setOpsigntime(String opsigntime) {
		this.opsigntime = opsigntime;
	}
	public String getOovertime() {
		return oovertime;
	}
	public void setOovertime(String oovertime) {
		this.oovertime = oovertime;
	}
	public String getOupdatetime() {
		return oupdatetime;
	}
	public void setOupdatetime(String oupdatetime) {
		this.oupdatetime = oupdatetime;
	}
	public String getOcancelreason() {
		return ocancelreason;
	}
	public void setOcancelreason(String ocancelreason) {
		this.ocancelreason = ocancelreason;
	}
	public String getOaddress() {
		return oaddress;
	}
	public void setOaddress(String oaddress) {
		this.oaddress = oaddress;
	}
	public String getOprice() {
		return oprice;
	}
	public void setOprice(String oprice) {
		this.oprice = oprice;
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
	/**
	 * Returns 0 for an instance whose servicetype was never set.
	 */
	public int getServicetype() {
		return servicetype;
	}
	public void setServicetype(int servicetype) {
		this.servicetype = servicetype;
	}
	
	
	
}
