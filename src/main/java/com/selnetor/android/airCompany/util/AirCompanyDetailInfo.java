/*
 * Serializable holder for one airline's detail: name, picture, info text and two lists of
 * single-entry maps for business items and phone numbers. Both lists start empty and are handed
 * out directly by their getters, so callers fill them by adding to the returned list; no setter
 * replaces them.
 */
package com.selnetor.android.airCompany.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 航空公司详细信息
 */
public class AirCompanyDetailInfo implements Serializable {

	/**
	 * Kept fixed so an instance written by one build still reads back in another while field
	 * changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String pic;
	private String info;
	/**
	 * 业务信息，每项为一个 名称->内容 的单项 map
	 */
	private List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
	/**
	 * 联系电话，每项为一个 名称->号码 的单项 map
	 */
	private List<HashMap<String, String>> tels = new ArrayList<HashMap<String, String>>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public List<HashMap<String, String>> getParams() {
		return params;
	}

	public List<HashMap<String, String>> getTels() {
		return tels;
	}

}
