/*
 * Mutable holder for an airline's code and display name, set and read through plain accessors;
 * neither value is checked.
 */
package com.selnetor.android.airCompany.util;

/**
 * 航空公司
 * id 为航空公司代码（如 "CA"），name 为航空公司名称。
 */
public class AirCompany {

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
