package com.selnetor.android.base.util;

import android.content.Context;
import android.util.Log;

import com.selnetor.android.R;
import com.selnetor.android.push.MyApplication;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 文字信息类,读取文字信息({project}/res/xml/string.xml)
 * 
 * 格式: &lt;param name="键" value="文字"/&gt;
 */
public class StringHelper {
	/** true only after string.xml parsed without error, so a failed load is tried again. */
	private static boolean inited = false;
	private static Map<String, String> strings;

	/**
	 * 根据键取得文字
	 * 
	 * @return 未知的键返回""
	 */
	public static String getStringInfo(String name) {
		// MyApplication.onCreate asks for texts before anything calls init, so the file is then
		// loaded from the application context.
		if (!inited && MyApplication.CTX != null) {
			init(MyApplication.CTX);
		}
		String temp = "";
		if (inited) {
			String value = strings.get(name);
			if (value != null) {
				temp = value.trim();
			}
		}
		return temp;
	}

	/** 文字信息初期化 */
	public static void init(Context context) {
		if (!inited) {
			try {
				strings = ErrorHelper.loadParams(context, R.xml.string);
				inited = true;
			} catch (XmlPullParserException e) {
				Log.e("StringHelper", e.toString());
			} catch (IOException e) {
				Log.e("StringHelper", e.toString());
			}
		}
	}
}
