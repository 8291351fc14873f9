/*
 * Gives the parent's id a second name: getCode and setCode just call getId and setId.
 */
package com.selnetor.android.flight.airCompany;

/**
 * 航空公司码表中的一项
 * 航空公司代码即 airCompany.util.AirCompany 的 id，名称相同。
 */
public class AirCompany extends com.selnetor.android.airCompany.util.AirCompany {

	public String getCode() {
		return getId();
	}

	public void setCode(String code) {
		setId(code);
	}

}
