/*
 * Collects Hotel objects for the chosen airport. Each airport_hotel start sets IS_REQUIRED_AIRPORT
 * by comparing its name attribute with airportName, which must be set before parsing. Inside a
 * matching block, a hotel element creates and appends a new Hotel, and the address, telephone,
 * level, fileName and synopsis elements that follow fill in the most recently created one. For
 * example, hotel H1, then address X, then hotel H2, then telephone T gives H1 with address X and
 * H2 with telephone T.
 */
package com.selnetor.android.airportinfo.util;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML文件解析
 * 获取指定机场酒店数据集合
 */
public class HotelHandler extends DefaultHandler{
	
	private List<Hotel> hotelList;
	private String airportName = "";
	private boolean IS_REQUIRED_AIRPORT = false;
	/**
	 * Most recently created hotel; the detail elements write into it.
	 */
	private Hotel hotel = null;
	

	public List<Hotel> getHotelList() {
		return hotelList;
	}
		
	public void setAirportName(String airportName) {
		this.airportName = airportName;
	}

	@Override
	public void startDocument() throws SAXException {
		hotelList = new ArrayList<Hotel>();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if(localName.equals("airport_hotel")){
			//airport名称
			String an = attributes.getValue("name");
			if(airportName.equals(an)){
				IS_REQUIRED_AIRPORT = true;
			}else{
				IS_REQUIRED_AIRPORT = false;
			}
		}else if(localName.equals("hotel")){
			//hotel名称
			if(IS_REQUIRED_AIRPORT){
				String hotelname = attributes.getValue("name");
				hotel = new Hotel();
				hotelList.add(hotel);
				hotel.setName(hotelname);
				
			}	
		}else if(localName.equals("address")){
			//address
			if(IS_REQUIRED_AIRPORT){
				String address = attributes.getValue("data");
				// A detail element that appears before any hotel element is ignored.
				if(hotel!=null){
					hotel.setAddress(address);
				}
							
			}
		}else if(localName.equals("telephone")){
			//telephone
			if(IS_REQUIRED_AIRPORT){
				String telephone = attributes.getValue("data");
				if(hotel!=null){
					hotel.setTelephone(telephone);  
				}
							
			}		
		}else if(localName.equals("level")){
			//level
			if(IS_REQUIRED_AIRPORT){
				String level = attributes.getValue("data");
				if(hotel!=null){
					hotel.setLevel(level);
				}
							
			}		
		}else if(localName.equals("fileName")){
			//图片名称
			if(IS_REQUIRED_AIRPORT){
				String fileName = attributes.getValue("data");
				if(hotel!=null){
					hotel.setFileName(fileName);
				}					

			}
		}else if(localName.equals("synopsis")){
			//synopsis
			if(IS_REQUIRED_AIRPORT){
				String synopsis = attributes.getValue("data");
				if(hotel!=null){
					hotel.setSynopsis(synopsis);  
				}
							
			}		
		}
		
	}

	
	
}
