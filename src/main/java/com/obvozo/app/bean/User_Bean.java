/*
 * Holds one applicant's profile: a String array of area ids, fifteen other Strings and a List of
 * Mcids_Bean category records. It is Serializable, and Mcids_Bean, the element type of mcids, is
 * Serializable too. The accessors store and return the array and the list themselves, so a caller
 * that edits what a getter returned changes this object. Scores and ids stay text and are not
 * checked here.
 */
package com.obvozo.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Title:User_Bean
 * Description: 申请加入商家的信息
 * 
 *
 */
public class User_Bean implements Serializable {
//	wuid	师傅商户id	varchar	32	
//	wpersonname	商家法人	varchar	32	
//	wdistrict	公司名字	varchar	150	
//	wlogoimage	商家logo	varchar	255	
//	wresponsescore	响应时间评分	varchar	1	
//	wcleanscore	服务态度评分	varchar	1	
//	wdistrictid	区县id	varchar	255	
//	wmobile	手机号码	varchar	11	
//	wpush	推送	varchar	1	
//	hotline	商家热线	varchar	20	
//	wattitudescore		varchar	18
	private String[] wdiids;//区域id集合
	/**
	 * A single district id kept apart from the wdiids array; the class never derives one from the
	 * other, so both must be set if both are read.
	 */
	private String wdistrictid;//区id
	private String wmobile;
	private String wpush;	
	private String hotline;
	/**
	 * The column list gives length 1 for these scores, but nothing here enforces a length or a
	 * numeric value.
	 */
	private String wcleanscore;
	private String wresponsescore;//响应时间评分
	private String wdistrict;
	private String wlogoimage;
	private String wserviceproviceid;//省id
	private String wservicecityid;//市id
	private String wpersonname;
	/**
	 * A single String kept separately from mcids; the class never builds one from the other, so
	 * they can differ.
	 */
	private String wserviceareas;//商户服务大类列表
	private String wattitudescore;
	private String wuid;//商家id
	/**
	 * Not part of the column list above; filled and read like the other score Strings.
	 */
	private String wqualityscore;//产品功能
	/**
	 * Null until setMcids is called; callers iterating it must allow for that.
	 */
	private List<Mcids_Bean> mcids;

	
	public List<Mcids_Bean> getMcids() {
		return mcids;
	}
	public void setMcids(List<Mcids_Bean> mcids) {
		this.mcids = mcids;
	}
	public String getWserviceproviceid() {
		return wserviceproviceid;
	}
	public void setWserviceproviceid(String wserviceproviceid) {
		this.wserviceproviceid = wserviceproviceid;
	}
	public String getWservicecityid() {
		return wservicecityid;
	}
	public void setWservicecityid(String wservicecityid) {
		this.wservicecityid = wservicecityid;
	}
	/**
	 * Returns the stored array itself, so writing into it changes this object's area ids.
	 */
	public String[] getWdiids() {
		return wdiids;
	}
	public void setWdiids(String[] wdiids) {
		this.wdiids = wdiids;
	}
	public String getWdistrictid() {
		return wdistrictid;
	}
	public void setWdistrictid(String wdistrictid) {
		this.wdistrictid = wdistrictid;
	}
	public String getWmobile() {
		return wmobile;
	}
	public void setWmobile(String wmobile) {
		this.wmobile = wmobile;
	}
	public String getWpush() {
		return wpush;
	}
	public void setWpush(String wpush) {
		this.wpush = wpush;
	}
	public String getHotline() {
		return hotline;
	}
	public void setHotline(String hotline) {
		this.hotline = hotline;
	}
	public String getWcleanscore() {
		return wcleanscore;
	}
	public void setWcleanscore(String wcleanscore) {
		this.wcleanscore = wcleanscore;
	}
	public String getWresponsescore() {
		return wresponsescore;
	}
	public void setWresponsescore(String wresponsescore) {
		this.wresponsescore = wresponsescore;
	}
	public String getWlogoimage() {
		return wlogoimage;
	}
	public void setWlogoimage(String wlogoimage) {
		this.wlogoimage = wlogoimage;
	}
	public String getWdistrict() {
		return wdistrict;
	}
	public void setWdistrict(String wdistrict) {
		this.wdistrict = wdistrict;
	}
	public String getWpersonname() {
		return wpersonname;
	}
	public void setWpersonname(String wpersonname) {
		this.wpersonname = wpersonname;
	}
	public String getWserviceareas() {
		return wserviceareas;
	}
	public void setWserviceareas(String wserviceareas) {
		this.wserviceareas = wserviceareas;
	}
	public String getWattitudescore() {
		return wattitudescore;
	}
	public void setWattitudescore(String wattitudescore) {
		this.wattitudescore = wattitudescore;
	}
	public String getWuid() {
		return wuid;
	}
	public void setWuid(String wuid) {
		this.wuid = wuid;
	}
	public String getWqualityscore() {
		return wqualityscore;
	}
	public void setWqualityscore(String wqualityscore) {
		this.wqualityscore = wqualityscore;
	}
	@Override
	public String toString() {
		// wdiids is concatenated as an array object, so it appears as its type and identity hash,
		// such as [Ljava.lang.String;@1b6d3586, not its elements; mcids prints through the list's
		// toString, and each Mcids_Bean, having no toString of its own, shows as class name and
		// hash.
		return "User_Bean [mcids=" + mcids + ", wdistrictid=" + wdistrictid
				+ ", wmobile=" + wmobile + ", wpush=" + wpush + ", hotline="
				+ hotline + ", wcleanscore=" + wcleanscore
				+ ", wresponsescore=" + wresponsescore + ", wserviceproviceid="
				+ wserviceproviceid + ", wservicecityid=" + wservicecityid
				+ ", wdiids=" + wdiids + ", wserviceareas="
				+ wserviceareas + ", wattitudescore=" + wattitudescore
				+ ", wuid=" + wuid + ", wqualityscore=" + wqualityscore
				+ ", wlogoimage=" + wlogoimage + ", wdistrict=" + wdistrict
				+ ", wpersonname=" + wpersonname + "]";
	}
	
	
	
}
