/*
 * Plain data holder for a district: a string id and a string name with getters and setters.
 */
package com.obvozo.app.wheelCity.cityBean;

/**
 * Title:Area_Bean
 * Description: 区县
 *
 */
public class Area_Bean {
	private String id;
	private String name;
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

}
