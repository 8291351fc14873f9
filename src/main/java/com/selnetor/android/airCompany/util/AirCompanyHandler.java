/*
 * SAX handler that turns company elements into AirCompany objects, taking each one's id attribute
 * as the id and its text body as the name. startDocument creates a fresh list. startElement
 * creates each object and appends it right away, and endElement sets its name from the text
 * gathered in between.
 */
package com.selnetor.android.airCompany.util;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 航空公司
 */
public class AirCompanyHandler extends DefaultHandler {

	private ArrayList<AirCompany> airCompanyList = null;
	private AirCompany ac = null;
	
	private boolean flag = false;

	private StringBuffer sb = new StringBuffer();
	
	public ArrayList<AirCompany> getAirCompanyList() {
		return airCompanyList;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		
		if (flag == true) {
			
			sb.append(String.valueOf(ch, start, length));
		}
	}

	@Override
	public void startDocument() throws SAXException {
		
		// Created anew for each parse, so getAirCompanyList returns null until a parse has
		// started.
		airCompanyList = new ArrayList<AirCompany>();
		
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

		if (localName.equals("company")) {

			flag = false;
			ac.setName(sb.toString());
			
			sb.delete(0, sb.length());
			
		}
		
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {

		if (localName.equals("company")) {

			// Example: <company id="7">Name</company> yields an AirCompany with id 7 and name
			// Name.
			ac = new AirCompany();
			
			String id = attributes.getValue("id");
			ac.setId(id);
			
			airCompanyList.add(ac);
			
			flag = true;
		}
		
	}
	
}
