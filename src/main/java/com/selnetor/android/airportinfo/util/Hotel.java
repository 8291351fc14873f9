/*
 * Plain holder for one hotel near an airport: name, address, phone, star level, picture location
 * and synopsis, all strings that may be null. The hotel screen takes the part of fileName after
 * the last slash as the local picture name and shows synopsis in its detail dialog.
 */
package com.selnetor.android.airportinfo.util;

/**
 * 机场周边酒店
 */
public class Hotel {
	
	/** 酒店名称 */
	private String name;
	/** 地址 */
	private String address;
	/** 联系电话 */
	private String telephone;
	/** 星级 */
	private String level;
	/** 图片地址 */
	private String fileName;
	/** 简介 */
	private String synopsis;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getSynopsis() {
		return synopsis;
	}

	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}

}
