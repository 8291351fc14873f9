/*
 * SAX handler that collects the name attribute of every airport element in document order.
 * startDocument creates a fresh list, so getAirportList is null before any parse and each parse
 * replaces the previous list.
 */
package com.selnetor.android.airportinfo.util;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML文件解析
 * 获取机场列表：每个 airport 元素的 name 属性（如 "上海浦东-PVG"），按文档顺序
 */
public class AirportHandler extends DefaultHandler{
	
	private List<String> airportList;
	
	public List<String> getAirportList() {
		return airportList;
	}
	
	@Override
	public void startDocument() throws SAXException {
		airportList = new ArrayList<String>();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// An airport element without a name attribute adds null, because getValue returns null for
		// it.
		if(localName.equals("airport")){
			//机场名称
			airportList.add(attributes.getValue("name"));
		}
	}

}
