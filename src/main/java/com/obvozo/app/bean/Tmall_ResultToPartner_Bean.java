/*
 * Collects the values reported back for one order result: outerId, orderIds and tpid Strings, a
 * serviceType String, two boolean outcomes and an image path String. setImgpath is the only setter
 * that changes its input, and toString prints every field.
 */
package com.obvozo.app.bean;

/**
 * Title:Tmall_ResultToPartner_Bean
 * Description:  记录派单结果给渠道返回值
 * 
 *
 */
public class Tmall_ResultToPartner_Bean {
   private String outerId;// 调用接口返回的id。
   private String orderIds;//订单id
   private String tpid;//合作方id
   /**
    * Kept as a String, so the listed codes 1 to 4 must be matched as text.
    */
   private String serviceType;//1:安装服务2:维修服务3:进店维修服务4:待定
   /**
    * Both booleans start false, so a result whose setters were never called reads as failed
    * signing and failed verification.
    */
   private boolean siginsuccess;//签收结果
   private boolean verifysuccess;//核销结果
   private String imgpath;//图片列表
public String getOuterId() {
	return outerId;
}
public void setOuterId(String outerId) {
	this.outerId = outerId;
}
public String getOrderIds() {
	return orderIds;
}
public void setOrderIds(String orderIds) {
	this.orderIds = orderIds;
}
public String getTpid() {
	return tpid;
}
public void setTpid(String tpid) {
	this.tpid = tpid;
}
public String getServiceType() {
	return serviceType;
}
public void setServiceType(String serviceType) {
	this.serviceType = serviceType;
}
public boolean getSiginsuccess() {
	return siginsuccess;
}
public void setSiginsuccess(boolean siginsuccess) {
	this.siginsuccess = siginsuccess;
}
public boolean getVerifysuccess() {
	return verifysuccess;
}
public void setVerifysuccess(boolean verifysuccess) {
	this.verifysuccess = verifysuccess;
}
public String getImgpath() {
	return imgpath;
}
public void setImgpath(String imgpath) {
	// Cleanup runs only when the text holds a newline or tab; a bracketed, quoted list spread over
	// lines such as ["a.jpg",newline"b.jpg"] becomes a.jpg,b.jpg, while the one-line ["a.jpg"] is
	// stored unchanged with its brackets and quotes, and null is stored as null.
	if(imgpath != null && (imgpath.contains("\n") || imgpath.contains("\t"))){
		imgpath = imgpath.replace("\n", "").replace("\t", "").replace("[", "").replace("]", "").replace("\"", "");
	}
	this.imgpath = imgpath;
}


@Override
public String toString() {
	return "Tmall_ResultToPartner_Bean [outerId=" + outerId + ", orderIds="
			+ orderIds + ", tpid=" + tpid + ", serviceType=" + serviceType
			+ ", siginsuccess=" + siginsuccess + ", verifysuccess="
			+ verifysuccess + ", imgpath=" + imgpath + "]";
}
   
   
}
