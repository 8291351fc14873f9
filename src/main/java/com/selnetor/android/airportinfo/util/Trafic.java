/*
 * Holds buses in parse order; addNewBus appends an empty Bus, which getLastBus then returns for
 * filling in.
 */
package com.selnetor.android.airportinfo.util;

import java.util.ArrayList;
import java.util.List;

public class Trafic{
	
	/** 机场交通信息列表 */
	private List<Bus> busList = new ArrayList<Bus>();
	
	
	public Trafic() {
	
	}


	public List<Bus> getBusList() {
		return busList;
	}


	public void addNewBus(){
		busList.add(new Bus());
	}
	
	public Bus getLastBus(){
		return (busList!=null)?busList.get(busList.size()-1):null;
	}


	
	
}
