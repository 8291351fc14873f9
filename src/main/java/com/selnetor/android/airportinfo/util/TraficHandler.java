/*
 * Collects the bus list for the chosen airport into a Trafic that is created anew in
 * startDocument; setAirportName must be called before parsing. Each airport_traffic start sets
 * IS_REQUIRED_AIRPORT by name match, and its end clears it, so elements outside the matching block
 * are ignored. Inside the block, a bus element appends a new Bus via addNewBus. Each following
 * detail element, such as route, station1, prices or telephone, writes its data attribute into
 * getLastBus.
 */
package com.selnetor.android.airportinfo.util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML文件解析
 * 获取指定机场交通信息数据集合
 */
public class TraficHandler extends DefaultHandler{

	private Trafic trafic;
	private String airportName = "";
	private boolean IS_REQUIRED_AIRPORT = false;
	

	public String getAirportName() {
		return airportName;
	}
	public void setAirportName(String airportName) {
		this.airportName = airportName;
	}
	public Trafic getTrafic() {
		return trafic;
	}

	@Override
	public void startDocument() throws SAXException {
		trafic = new Trafic();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if(localName.equals("airport_traffic")){
			//airport名称
			String an = attributes.getValue("name");
			// A missing name attribute gives null, which never equals airportName.
			if(airportName.equals(an)){
				IS_REQUIRED_AIRPORT = true;
			}else{
				IS_REQUIRED_AIRPORT = false;
			}
		}else if(localName.equals("bus")){
			//巴士
			if(IS_REQUIRED_AIRPORT){
				// For example, bus no="1", then station1 data="S", then prices data="P" gives one
				// Bus with number 1, first station S and price P.
				String busNo = attributes.getValue("no");		
				trafic.addNewBus();
				trafic.getLastBus().setBusNo(busNo);			
											
			}	
		}else if(localName.equals("route")){
			//路线(去程)
			if(IS_REQUIRED_AIRPORT){
				String route = attributes.getValue("data");
				// Detail elements rely on a preceding bus element in the block, because they write
				// into whatever getLastBus returns.
				trafic.getLastBus().setRoute(route);
											
			}		
		}else if(localName.equals("routeBack")){
			//路线(返程)
			if(IS_REQUIRED_AIRPORT){
				String routeBack = attributes.getValue("data");
				trafic.getLastBus().setRouteBack(routeBack);
											
			}	
		}else if(localName.equals("timeRange")){
			//运营时间(去程)
			if(IS_REQUIRED_AIRPORT){
				String timeRange = attributes.getValue("data");
				trafic.getLastBus().setTimeRange(timeRange);
											
			}	
		}else if(localName.equals("timeRangeBack")){
			//运营时间(返程)
			if(IS_REQUIRED_AIRPORT){
				String timeRangeBack = attributes.getValue("data");
				trafic.getLastBus().setTimeRangeBack(timeRangeBack);
											
			}	
		}else if(localName.equals("station1")){
			//路线(始站)
			if(IS_REQUIRED_AIRPORT){
				String station1 = attributes.getValue("data");
				trafic.getLastBus().setStation1(station1);
											
			}	
		}else if(localName.equals("station2")){
			//路线(终站)
			if(IS_REQUIRED_AIRPORT){
				String station2 = attributes.getValue("data");
				trafic.getLastBus().setStation2(station2);
											
			}	
		}else if(localName.equals("prices")){
			//费用
			if(IS_REQUIRED_AIRPORT){
				String prices = attributes.getValue("data");
				trafic.getLastBus().setPrices(prices);
											
			}	
		}else if(localName.equals("interval")){
			//间隔
			if(IS_REQUIRED_AIRPORT){
				String interval = attributes.getValue("data");
				trafic.getLastBus().setInterval(interval);
											
			}	
		}else if(localName.equals("telephone")){
			//联系电话
			if(IS_REQUIRED_AIRPORT){
				String telephone = attributes.getValue("data");
				trafic.getLastBus().setTelephone(telephone);
											
			}		
		}
		
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equals("airport_traffic")){
			// Clearing the flag here keeps elements between or after airport_traffic blocks from
			// being added to the chosen airport.
			IS_REQUIRED_AIRPORT = false;
		}
	}

}
