/*
 * One carousel slide, pairing the image to load with the page address a tap leads to, which may be
 * empty.
 */
package com.obvozo.app.bean;

/**
 * Title:ViewPagerImg_Bean
 * Description: 首页轮播图
 *
 */
public class ViewPagerImg_Bean {
	private String image;// 图片地址
	private String url;// 点击打开的网页，可为空
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

}
