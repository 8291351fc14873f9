/*
 * Builds OtherInfo records for the airport_others block whose name attribute equals airportName.
 * Each otherInfo element starts a record titled by its title attribute. The text of the following
 * infoContent element becomes that record's content. IS_INFOCONTENT is raised only inside a
 * matching block, so text from other airports is never buffered.
 */
package com.selnetor.android.airportinfo.util;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *  XML文件解析
 *  获取指定机场的配套设施内容
 */
public class OtherInfoHandler extends DefaultHandler{
	
	private List<OtherInfo> otherInfoList;
	private String airportName = "";
	private boolean IS_REQUIRED_AIRPORT = false;
	private OtherInfo otherInfo = null;
	private boolean IS_INFOCONTENT = false;
	/**
	 * Accumulates infoContent text across calls; it is cleared after each infoContent ends.
	 */
	private StringBuffer content = new StringBuffer();
		
	public List<OtherInfo> getOtherInfoList() {
		return otherInfoList;
	}
		
	public void setAirportName(String airportName) {
		this.airportName = airportName;
	}
		
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may split one text node across several characters calls, so the pieces are appended
		// rather than replaced. Text of any element nested inside infoContent is also collected
		// while the flag is up.
		if(IS_INFOCONTENT){
			content.append(new String(ch,start,length));
		}		
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equals("infoContent") && IS_INFOCONTENT){
			IS_INFOCONTENT = false;
			//设置业务内容
			otherInfo.setContent(content.toString().trim());
			// The buffer is cleared so the next infoContent starts empty.
			content.delete(0, content.length());
		}
		
	}

	@Override
	public void startDocument() throws SAXException {
		otherInfoList = new ArrayList<OtherInfo>();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if(localName.equals("airport_others")){
			//airport名称
			String an = attributes.getValue("name");
			if(airportName.equals(an)){
				IS_REQUIRED_AIRPORT = true;
			}else{
				IS_REQUIRED_AIRPORT = false;
			}
		}else if(localName.equals("otherInfo")){
			//信息业务类别(以<otherInfo>为记录分隔符)
			if(IS_REQUIRED_AIRPORT){
				String title = attributes.getValue("title");
				otherInfo = new OtherInfo();
				otherInfoList.add(otherInfo);
				otherInfo.setTitle(title);
											
			}	
		}else if(localName.equals("infoContent")){
			//信息业务内容
			if(IS_REQUIRED_AIRPORT){
				IS_INFOCONTENT = true;								
			}		
		}
		
	}

	
	

}
