/*
 * Builds an AirportMap for each mapName element after the airport_map element whose name attribute
 * equals airportName. setAirportName must be called before parsing. Each airport_map start
 * re-evaluates the flag, and nothing clears it at element end. The list is recreated per parse.
 */
package com.selnetor.android.airportinfo.util;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML文件解析
 * 获取指定机场的地图
 */
public class AirportMapHandler extends DefaultHandler{
	
	private String airportName = "";
	private boolean IS_REQUIRED_AIRPORT = false;
	private AirportMap airportMap = null;	
	private List<AirportMap> mapList;
		
	public String getAirportName() {
		return airportName;
	}
	public void setAirportName(String airportName) {
		this.airportName = airportName;
	}	
	public List<AirportMap> getMapList() {
		return mapList;
	}
	
	@Override
	public void startDocument() throws SAXException {
		mapList = new ArrayList<AirportMap>();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if(localName.equals("airport_map")){
			//airport名称
			String an = attributes.getValue("name");
			// The flag decides whether the mapName elements that follow belong to the chosen
			// airport. A missing name attribute gives null, which never equals airportName.
			if(airportName.equals(an)){
				IS_REQUIRED_AIRPORT = true;
			}else{
				IS_REQUIRED_AIRPORT = false;
			}
		}else if(localName.equals("mapName")){
			//地图名称
			if(IS_REQUIRED_AIRPORT){
				String mapName = attributes.getValue("data");
				airportMap = new AirportMap();
				// The object is added before its name is set; the list holds the same reference,
				// so the name still appears in it.
				mapList.add(airportMap);
				airportMap.setMapName(mapName);
								
			}				
		}
	
	}
}
