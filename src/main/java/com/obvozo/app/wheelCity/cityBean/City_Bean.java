/*
 * Data holder for a city: a string id and name plus its list of districts, returned and stored as
 * the same list object.
 */
package com.obvozo.app.wheelCity.cityBean;

import java.util.List;

/**
 * Title:City_Bean
 * Description: 市
 *
 */
public class City_Bean {
	private String id;
	private String name;
	private List<Area_Bean> down;// 下属的区县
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
	public List<Area_Bean> getDown() {
		return down;
	}
	public void setDown(List<Area_Bean> down) {
		this.down = down;
	}

}
