/*
 * Collects, in document order, the "data" attribute of every fileName and mapName element anywhere
 * in the XML into one list, with no filtering by airport. The list is created anew in
 * startDocument, so getPicList returns null before any parse and the latest parse's list after
 * one.
 */
package com.selnetor.android.airportinfo.util;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML文件解析
 * 获取机场选择页面所需要的一列图片数据
 */
public class AirportChooseHandler extends DefaultHandler{
	
	private List<String> picList;
	
	public List<String> getPicList() {
		return picList;
	}	
	
	@Override
	public void startDocument() throws SAXException {
		picList = new ArrayList<String>();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if(localName.equals("fileName")){
			//hotel图片
			String hotelPicname = attributes.getValue("data");
			// A missing data attribute adds null to the list.
			picList.add(hotelPicname);
		}else if(localName.equals("mapName")){
			//MAP图片
			String mapPicname = attributes.getValue("data");
			picList.add(mapPicname);
		}
		
	}

}
