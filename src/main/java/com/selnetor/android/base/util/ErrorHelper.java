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
 * 错误信息类,读取错误信息({project}/res/xml/error.xml)
 * 
 * 格式: &lt;param name="错误代码" value="错误信息"/&gt;
 */
public class ErrorHelper {
	/** true only after error.xml parsed without error, so a failed load is tried again. */
	private static boolean inited = false;
	private static Map<String, String> errors;

	/**
	 * 根据错误代码取得错误信息
	 * 
	 * @param code 错误代码
	 * @return 错误信息; 不是已知的错误代码时(例如已经是信息文字)原样返回, null 时返回""
	 */
	public static String getErrorInfo(String code) {
		if (code == null) {
			return "";
		}
		String info = code;
		if (inited) {
			String value = errors.get(code.trim());
			if (value != null) {
				info = value.trim();
			}
		}
		return info;
	}

	/** 错误信息初期化 */
	public static void init(Context context) {
		if (!inited) {
			// The file is read here at once, so no context (often an Activity) is kept.
			try {
				errors = loadParams(context, R.xml.error);
				inited = true;
			} catch (XmlPullParserException e) {
				Log.e("ErrorHelper", e.toString());
			} catch (IOException e) {
				Log.e("ErrorHelper", e.toString());
			}
		}
	}

	/**
	 * 读取xml资源中的 &lt;param name value&gt; (StringHelper 也使用)
	 */
	static Map<String, String> loadParams(Context context, int xmlId) throws XmlPullParserException, IOException {
		XmlResourceParser parser = context.getResources().getXml(xmlId);
		Map<String, String> map = new HashMap<String, String>();
		try {
			int eventType = parser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("param")) {
					String name = parser.getAttributeValue(null, "name");
					String value = parser.getAttributeValue(null, "value");
					if (name != null && value != null) {
						map.put(name, value);
					}
				}
				eventType = parser.next();
			}
		} finally {
			parser.close();
		}
		return map;
	}
}
