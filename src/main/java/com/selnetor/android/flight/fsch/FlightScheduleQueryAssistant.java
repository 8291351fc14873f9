/*
 * Gives callers one entry point to the flight schedule feature. It is a lazily created singleton
 * that forwards airline lookups to FSchAirCompanyOper and schedule queries to
 * FlightScheduleQueryOperImpl, both built once in the constructor.
 */
package com.selnetor.android.flight.fsch;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.flight.airCompany.AirCompany;
import com.selnetor.android.flight.airCompany.AirCompanyOper;
import com.selnetor.android.flight.airCompany.FSchAirCompanyOper;

import java.util.HashMap;
import java.util.List;

public class FlightScheduleQueryAssistant {

	private static FlightScheduleQueryAssistant fschAssistant = null;
	
	private AirCompanyOper acOper = null;
	private FlightScheduleQueryOper fschOper = null;
	
	private FlightScheduleQueryAssistant(){
		acOper = new FSchAirCompanyOper();
		fschOper = new FlightScheduleQueryOperImpl();
	}
	
	public static FlightScheduleQueryAssistant getInstance(){
		if(fschAssistant==null){
			fschAssistant = new FlightScheduleQueryAssistant();
		}
		return fschAssistant;
	}
	
	public List<AirCompany> getAirCompanyCode() throws RemoteAccessException{
		return acOper.getAirCompanyCode();
	}
	
	public List<FlightSchedule> querySCH(FlightSchedule fsch) throws RemoteAccessException{
		return fschOper.querySCH(fsch);
	}
	
	/**
	 * Builds a code-to-name map and keeps the first name seen for a repeated code; for example,
	 * codes K1, K2, K1 with names a, b, c give {K1=a, K2=b}. A null or empty list yields null, not
	 * an empty map.
	 */
	public HashMap<String, String> convertAirCompanyListToMap(List<AirCompany> acList){
		HashMap<String,String> params = null;
		if(acList!=null && acList.size()>0){
			String code;
			params = new HashMap<String,String>();
			for(int i=0;i<acList.size();i++){
				code = acList.get(i).getCode();
				if(!params.containsKey(code)){
					params.put(code, acList.get(i).getName());
				}
			}
			return params;
		}
		return params;
	}
}
