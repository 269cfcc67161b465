package com.obvozo.app.bean;

/**
 * Title:Craft_Bean
 * Description: 主营项目（工种）
 *
 */
public class Craft_Bean {
	private String mcid;// 项目id
	private String mcname;// 项目名称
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

}
