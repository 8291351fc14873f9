/*
 * Part of the stand-in for the airline's backend (see StubServer): the calls of airport information and airline companies.
 * The seed is the airport_info blocks of res/raw/airport.xml and the aircompany_detail blocks of res/raw/aircompany.xml
 * (the app ships the same files but reads only their lists). The file the app downloads for an airport or a company is
 * that one block as a document of its own (the app's handlers read one block per file), with its picture paths under
 * the server's base URL; the pictures are solid-colour PNGs made from their names.
 */
package com.selnetor.android.stubserver;

import com.selnetor.android.stubserver.StubServer.Reply;
import com.selnetor.android.stubserver.StubServer.Request;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public final class AirportCalls {

	/** The files the app asks for: airport code + setting airportInfoFileSuffix, company id + aircompanyXmlSuffix. */
	static final String AIRPORT_SUFFIX = "_airportinfo.xml", COMPANY_SUFFIX = "_aircompany.xml";
	/** The elements whose "data" is a picture path. */
	static final String[] PICTURES = { "fileName", "mapName", "pic" };

	/** airport_info blocks by airport code, aircompany_detail blocks by company id. */
	static final Map<String, Element> airports = new LinkedHashMap<String, Element>();
	static final Map<String, Element> companies = new LinkedHashMap<String, Element>();

	private AirportCalls() {
	}

	static void register(StubServer server) {
		try {
			Document seed = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("res/raw/airport.xml"));
			add(seed.getElementsByTagName("airport_info"), "name", airports);
			seed = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("res/raw/aircompany.xml"));
			add(seed.getElementsByTagName("aircompany_detail"), "id", companies);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		server.on("getAirportInfoList", r -> file(airports, r.get("fileName"), AIRPORT_SUFFIX));
		server.on("getAirCompanyDetailInfo", r -> file(companies, r.get("fileName"), COMPANY_SUFFIX));
		server.on("airportinfo/*", AirportCalls::picture);
		server.on("aircompany/*", AirportCalls::picture);
	}

	/** Adds (or replaces) an airport: an airport_info block in the seed's form. */
	public static void addAirport(String block) throws Exception {
		add(parse(block).getElementsByTagName("airport_info"), "name", airports);
	}

	/** Adds (or replaces) an airline company: an aircompany_detail block in the seed's form. */
	public static void addCompany(String block) throws Exception {
		add(parse(block).getElementsByTagName("aircompany_detail"), "id", companies);
	}

	static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	static synchronized void add(NodeList blocks, String key, Map<String, Element> into) {
		for (int i = 0; i < blocks.getLength(); i++) {
			Element block = (Element) blocks.item(i);
			into.put(block.getAttribute(key), block);
		}
	}

	/**
	 * airportinfo/activity/AirportChoose.InitAirportInfoTask and airCompany/activity/AirCompanyList.InitCompanyInfoTask
	 * (Tools.executeHttpPost, fileName = code + suffix): the block of that code with its pictures' full URLs, or "fail"
	 * (the app's server error, a body ending in "fail") for a code the server does not know.
	 */
	static synchronized Reply file(Map<String, Element> blocks, String fileName, String suffix) throws Exception {
		Element block = fileName.endsWith(suffix) ? blocks.get(fileName.substring(0, fileName.length() - suffix.length())) : null;
		if (block == null) {
			return Reply.text("text/plain", "fail");
		}
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.appendChild(doc.importNode(block, true));
		for (String name : PICTURES) {
			NodeList pictures = doc.getElementsByTagName(name);
			for (int i = 0; i < pictures.getLength(); i++) {
				Element picture = (Element) pictures.item(i);
				picture.setAttribute("data", StubServer.BASE + picture.getAttribute("data").replaceFirst("^/", ""));
			}
		}
		StringWriter xml = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(xml));
		return Reply.xml(xml.toString());
	}

	/** FileTools.saveNetPic of a picture the data names (a hotel, an airport map, a company logo): a PNG of its own colour. */
	static synchronized Reply picture(Request r) throws Exception {
		List<Element> blocks = new ArrayList<Element>(airports.values());
		blocks.addAll(companies.values());
		for (Element block : blocks) {
			for (String name : PICTURES) {
				NodeList pictures = block.getElementsByTagName(name);
				for (int i = 0; i < pictures.getLength(); i++) {
					if (((Element) pictures.item(i)).getAttribute("data").equals("/" + r.path)) {
						return new Reply(200, "image/png", StartCalls.png(240, 160, r.path.hashCode() & 0xffffff));
					}
				}
			}
		}
		return StartCalls.notFound(r);
	}
}
