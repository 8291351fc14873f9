/*
 * Downloads an XML feed from a fixed URL and turns each Data/Row element into either a Message or
 * a string map. Both parse methods register android.sax listeners on the same element path. Text
 * listeners write id, title, image and content into one scratch object, and the end listener of
 * each Row appends a copy of it. Copying keeps every list entry distinct, since the scratch object
 * is reused for the whole document. Each parse call opens a fresh connection through
 * getInputStream and closes it afterwards.
 */
package com.selnetor.android.sales.util;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NewsXmlParse {

	/**
	 * Built once in the constructor; a malformed address fails there as an unchecked
	 * RuntimeException rather than at parse time.
	 */
	final URL feedUrl;

	public NewsXmlParse(String url) {
		try {
			this.feedUrl = new URL(url);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Opens a new connection on every call, so each parse reads the feed again; IO failures
	 * surface as RuntimeException.
	 */
	protected InputStream getInputStream() {
		try {
			return feedUrl.openConnection().getInputStream();

		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public List<Message> parse() {
		final Message currentMessage = new Message();
		RootElement root = new RootElement("Data");
		final List<Message> messages = new ArrayList<Message>();
		// Only Row elements directly under the Data root are matched; the handler ignores other
		// elements.
		Element item = root.getChild("Row");
		item.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				// Appends a clone because currentMessage is shared by all rows; adding it directly
				// would leave every entry holding the last row's values.
				messages.add(currentMessage.clone());
			}
		});
		item.getChild("id").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				currentMessage.setId(body);
			}
		});
		item.getChild("title").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				currentMessage.setTitle(body);
			}
		});
		item.getChild("image").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				currentMessage.setImage(body);
			}
		});
		item.getChild("content").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				currentMessage.setContent(body);
			}
		});
		InputStream in = null;
		try {
			in = this.getInputStream();
			// Any parse or IO failure is rethrown unchecked, while the finally block still closes
			// the stream.
			Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			closeQuietly(in);
		}
		return messages;
	}

	/**
	 * 解析数据到map
	 * 
	 * @return 解析数据信息
	 */
	public List<Map<String, String>> parse2Map() {
		final Map<String, String> currentMessage = new HashMap<String, String>();
		RootElement root = new RootElement("Data");
		final List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
		Element item = root.getChild("Row");
		item.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				messages.add(mapClone((HashMap<String, String>) currentMessage));
			}
		});
		item.getChild("id").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				currentMessage.put("id", body);
			}
		});
		item.getChild("title").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// Titles longer than 35 characters keep the first 35 and gain an ellipsis, so a
				// 50-character title becomes 38 characters.
				if (body != null & body.length() > 35) {
					body = body.substring(0, 35) + "...";
				}
				currentMessage.put("title", body);
			}
		});
		item.getChild("image").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				currentMessage.put("image", body);
			}
		});
		item.getChild("content").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				currentMessage.put("content", body);
			}
		});
		InputStream in = null;
		try {
			in = this.getInputStream();
			Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			closeQuietly(in);
		}
		return messages;
	}

	/**
	 * Copies each key into a new map so the stored row is detached from the reused scratch map;
	 * the String values are shared references.
	 */
	private HashMap<String, String> mapClone(HashMap<String, String> sourceHM) {
		HashMap<String, String> targetHM = new HashMap<String, String>();
		for (Iterator<String> keyIt = sourceHM.keySet().iterator(); keyIt.hasNext();) {
			String key = keyIt.next();
			targetHM.put(key, sourceHM.get(key));
		}
		return targetHM;
	}

	/**
	 * Accepts null for when opening the stream failed, and swallows close errors so they never
	 * replace the parse result or exception.
	 */
	private static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}

}
