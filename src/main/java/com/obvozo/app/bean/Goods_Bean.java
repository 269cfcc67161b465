/*
 * Carries one line of goods data as four Strings, set field by field through the setters or all at
 * once through the four-argument constructor; count and price stay text, so any arithmetic needs
 * parsing by the caller.
 */
package com.obvozo.app.bean;

import java.io.Serializable;

/**
 * Title:Goods_Bean
 * Description: 订单商品信息
 * 
 *
 */
public class Goods_Bean implements Serializable{
	private String goodsName;//商品名称
	private String goodsCnt;//商品数量
	private String goodsId;//商品id
	private String goodsprice;//商品价格
	public Goods_Bean(){}
	/**
	 * Arguments go in the order name, count, id, price; all four are Strings, so swapping count
	 * and id still compiles and silently stores them in the wrong fields.
	 */
	public Goods_Bean(String goodsName, String goodsCnt, String goodsId,
			String goodsprice) {
		super();
		this.goodsName = goodsName;
		this.goodsCnt = goodsCnt;
		this.goodsId = goodsId;
		this.goodsprice = goodsprice;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getGoodsCnt() {
		return goodsCnt;
	}
	public void setGoodsCnt(String goodsCnt) {
		this.goodsCnt = goodsCnt;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getGoodsprice() {
		return goodsprice;
	}
	public void setGoodsprice(String goodsprice) {
		this.goodsprice = goodsprice;
	}
}
