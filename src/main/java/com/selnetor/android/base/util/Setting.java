/*
 * Loads name/value pairs from the setting XML resource into a static map once, then serves lookups
 * from that map. init must run before getSetting returns anything but an empty string.
 */
package com.selnetor.android.base.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.selnetor.android.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 配置类,读取配置信息({project}/res/xml/setting.xml)
 */
public class Setting {
	private static boolean inited = false;
	private static Map<String, String> setting;
	private static Context ctx;

	/** 根据参数名取得对应配置データ */
	public static String getSetting(String name) {
		String temp = "";

		if (inited) {// 初始化完成才能取配置信息
			String value = setting.get(name);
			if (value != null) {
				temp = value.trim();
			}
		}
		return temp;
	}

	/** 配置初期化 */
	public static void init(Context context) {
		if (!inited) {
			ctx = context;
			try {
				loadSetting();
				// Set only after a full load, so a failed parse leaves lookups empty and lets a
				// later init call try again.
				inited = true;
			} catch (XmlPullParserException e) {
				Log.e("Setting", e.toString());
			} catch (IOException e) {
				Log.e("Setting", e.toString());
			}
		}
	}

	/** 读取配置文件 */
	private static void loadSetting() throws XmlPullParserException, IOException {
		XmlResourceParser parser = ctx.getResources().getXml(R.xml.setting);
		String name;
		String value;
		int eventType = parser.next();

		setting = new HashMap<String, String>();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				// Each param element's name and value attributes become one entry, and a repeated
				// name keeps the last value. For example, a param with name CONNECT_TIME_OUT and
				// value " 30 " yields "30" once getSetting trims it.
				if (parser.getName().equalsIgnoreCase("param")) {
					name = parser.getAttributeValue(null, "name");
					value = parser.getAttributeValue(null, "value");
					setting.put(name, value);
				}
			}
			eventType = parser.next();
		}
	}
}
