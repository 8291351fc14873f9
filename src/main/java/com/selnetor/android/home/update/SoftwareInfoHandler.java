/*
 * Builds a SoftwareInfo from SAX parse events: startDocument creates it, and startElement copies
 * the data attribute of each scalar element into it. Text inside update_url and installer_url
 * elements is gathered between the start and end tags. Flags set in startElement send characters
 * into the matching buffer, and endElement stores the trimmed text, then clears that buffer and
 * flag. Each update_url fills the next slot of an array sized by update_num, and endDocument hands
 * that array to the result, which getUpdateInfo returns.
 */
package com.selnetor.android.home.update;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SoftwareInfoHandler extends DefaultHandler	
{	
	private SoftwareInfo uInfo; 
	private String[] updateUrl;
	/**
	 * Next free slot in updateUrl; it is set to zero only on construction, since startDocument
	 * resets uInfo alone.
	 */
	private int count = 0;
	private boolean IS_INSTALLER_URL = false;
	private boolean IS_UPDATE_URL = false;
	private StringBuffer updateUrlT = new StringBuffer("");
	private StringBuffer installerUrlT = new StringBuffer("");
	
	private static final String VERSION = "version";
	private static final String SOFTWARE_VERSION = "software_version";
	private static final String CHANNEL_ID = "channel_id";
	private static final String TERMINAL_TYPE = "terminal_type";
	private static final String SUB_TERMINAL_TYPE = "sub_terminal_type";
	private static final String INSTALLER_URL = "installer_url";
	private static final String UPDATE_URL = "update_url";
	private static final String ISFORCE = "isforce";
	private static final String RESOURCE_VERSION = "resource_version";
	private static final String UPDATE_NUM = "update_num";
	
	public SoftwareInfo getUpdateInfo() 
	{
		return uInfo;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException 
	{
		// SAX may split one element's text across several calls, so text is appended rather than
		// assigned; the installer flag is checked first if both flags are set.
		if (IS_INSTALLER_URL) installerUrlT.append(String.valueOf(ch, start, length));
		else if(IS_UPDATE_URL) updateUrlT.append(String.valueOf(ch, start, length));
		super.characters(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException 
	{
		uInfo.setUpdateUrl(updateUrl);
	}

	@Override
	public void startDocument() throws SAXException 
	{
		uInfo = new SoftwareInfo();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		if (localName.equals(UPDATE_URL)) 
		{
			// Relies on update_num coming first, since only that element allocates the array; more
			// update_url elements than update_num allows throw ArrayIndexOutOfBoundsException.
			// Example: update_num data="2" followed by two update_url elements fills slots 0 and 1
			// and leaves count at 2.
			updateUrl[count] = updateUrlT.toString().trim();
			count++;
			updateUrlT.delete(0, updateUrlT.length());
			IS_UPDATE_URL = false;
		}
		else if (localName.equals(INSTALLER_URL)) 
		{
			uInfo.setInstallerUrl(installerUrlT.toString().trim());
			installerUrlT.delete(0, installerUrlT.length());
			IS_INSTALLER_URL = false;
		} 
		
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException 
	{
		
		if (localName.equals(VERSION)) 
		{
			String version = attributes.getValue("data");
			uInfo.setVersion(version);
		}
		else if (localName.equals(SOFTWARE_VERSION)) 
		{
			String softwareVersion = attributes.getValue("data");
			uInfo.setSoftWareVersion(softwareVersion);
		}
		else if (localName.equals(CHANNEL_ID)) 
		{
			String channelId = attributes.getValue("data");
			uInfo.setChannelId(channelId);
		}
		else if (localName.equals(TERMINAL_TYPE)) 
		{
			String terminalType = attributes.getValue("data");
			uInfo.setTerminalType(terminalType);
		}
		else if (localName.equals(SUB_TERMINAL_TYPE)) 
		{
			String subTerminalType = attributes.getValue("data");
			uInfo.setSubTerminalType(subTerminalType);
		}
		else if (localName.equals(ISFORCE)) 
		{
			String isforce = attributes.getValue("data");
			uInfo.setIsforce(isforce);
		}
		else if(localName.equals(RESOURCE_VERSION))
		{
			String resourceVersion = attributes.getValue("data");
			uInfo.setResourceVersion(resourceVersion);
		}
		else if(localName.equals(UPDATE_NUM))
		{
			// parseInt throws NumberFormatException when the data attribute is missing or is not a
			// decimal integer.
			int updateNum = Integer.parseInt(attributes.getValue("data"));
			updateUrl = new String[updateNum];
		}
		else if (localName.equals(UPDATE_URL)) 
		{
			IS_UPDATE_URL = true;
		}
		else if (localName.equals(INSTALLER_URL)) 
		{
			IS_INSTALLER_URL = true;
		} 
	}
}
