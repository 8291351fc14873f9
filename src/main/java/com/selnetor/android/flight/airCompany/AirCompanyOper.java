package com.selnetor.android.flight.airCompany;

import com.selnetor.android.exception.RemoteAccessException;

import java.util.List;

/** 
 * 航空公司码表
 */
public interface AirCompanyOper {

	/**
	 * 得到航空公司码表
	 * @return List
	 * @throws RemoteAccessException
	 */
	public List<AirCompany> getAirCompanyCode() throws RemoteAccessException;
	
}
