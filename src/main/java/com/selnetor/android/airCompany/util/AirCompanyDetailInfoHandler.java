/*
 * SAX handler that fills one AirCompanyDetailInfo from a single company's XML. The name, pic and
 * info elements copy their data attribute straight into the object. Elements whose names start
 * with param or tel use their data attribute as a key and their text body as the value. characters
 * collects text only between such a start and end, and endElement files each pair as its own
 * one-entry map in the params or tels list.
 */
package com.selnetor.android.airCompany.util;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 航空公司详细信息
 */
public class AirCompanyDetailInfoHandler extends DefaultHandler {
	
	private AirCompanyDetailInfo acdi = new AirCompanyDetailInfo();
	
	/**
	 * True only while inside a param* or tel* element, so text from any other element is ignored
	 * by characters.
	 */
	private boolean flag = false;
	/**
	 * The parser may deliver one element's text across several characters calls, so the text is
	 * gathered here and emptied after each pair is stored.
	 */
	private StringBuffer sb = new StringBuffer();
	private String key;
	private String value;
	
	public AirCompanyDetailInfo getAcdi() {
		return acdi;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		if (flag == true) {
			
			sb.append(String.valueOf(ch, start, length));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if (localName.startsWith("param")) {

			flag = false;
			value = sb.toString();
			HashMap<String,String> params = new HashMap<String,String>();
			// Example: <tel1 data="Service">12345</tel1> adds the map {Service=12345} to the tels
			// list, using the key saved in startElement.
			params.put(key, value);
			acdi.getParams()
				.add(params);
			
			sb.delete(0, sb.length());
			
		} else if (localName.startsWith("tel")) {

			flag = false;
			value = sb.toString();
			HashMap<String,String> params = new HashMap<String,String>();
			params.put(key, value);
			acdi.getTels()
				.add(params);
			
			sb.delete(0, sb.length());
		}
		
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {

		if (localName.equals("name")) {
			
			String acName = attributes.getValue("data");
			acdi.setName(acName);
			
		} else if (localName.equals("pic")) {
			
			String pic = attributes.getValue("data");
			acdi.setPic(pic);
			
		} else if (localName.equals("info")) {
			
			String info = attributes.getValue("data");
			acdi.setInfo(info);
			
		} else if (localName.startsWith("param")) {
			
			key = attributes.getValue("data");
			
			flag = true;
			
		} else if (localName.startsWith("tel")) {
			
			key = attributes.getValue("data");
			
			flag = true;
		}
		
	}
	
}
