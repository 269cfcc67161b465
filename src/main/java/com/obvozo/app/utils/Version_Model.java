/*
 * Holds a package URL string and an integer update value with plain getters and setters.
 */
package com.obvozo.app.utils;

public class Version_Model {
	private String pkgurl;
	private int update;

	public String getPkgurl() {
		return pkgurl;
	}

	public void setPkgurl(String pkgurl) {
		this.pkgurl = pkgurl;
	}

	public int getUpdate() {
		return update;
	}

	public void setUpdate(int update) {
		this.update = update;
	}

}
