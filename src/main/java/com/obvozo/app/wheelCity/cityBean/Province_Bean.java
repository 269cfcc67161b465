/*
 * Data holder for a province: a string id and name plus its cities, each of which holds its
 * districts, forming a province, city and district tree.
 */
package com.obvozo.app.wheelCity.cityBean;

import java.util.List;

/**
 * Title:Province_Bean
 * Description: 省
 *
 */
public class Province_Bean {
	private String id;
	private String name;
	private List<City_Bean> down;// 下属的市
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<City_Bean> getDown() {
		return down;
	}
	public void setDown(List<City_Bean> down) {
		this.down = down;
	}

}
