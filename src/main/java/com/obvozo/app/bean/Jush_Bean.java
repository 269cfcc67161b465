/*
 * Groups the values of one notification: an oid String, three int fields oState, type and
 * isVoiceWarn, and url and voiceWarn Strings, each with an unchecked getter and setter.
 */
package com.obvozo.app.bean;

/**
 * Title:Jush_Bean
 * Description:  类型扩展
 * 
 *
 */
public class Jush_Bean {
    private String oid; //方案的标示
    /**
     * An int field is 0 when never set, and the comment treats 0 as a new dispatch, so a fresh
     * instance whose oState was never assigned already reads as that state.
     */
    private int oState;//订单状态，如果是0则是新派单
    private int type;//类型  放完声音前的传递值
    private int isVoiceWarn;
    private String url;
    private String voiceWarn;
	public String getVoiceWarn() {
		return voiceWarn;
	}
	public void setVoiceWarn(String voiceWarn) {
		this.voiceWarn = voiceWarn;
	}
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public int getoState() {
		return oState;
	}
	public void setoState(int oState) {
		this.oState = oState;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getIsVoiceWarn() {
		return isVoiceWarn;
	}
	
	public void setIsVoiceWarn(int isVoiceWarn) {
		this.isVoiceWarn = isVoiceWarn;
	}
	
    public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
