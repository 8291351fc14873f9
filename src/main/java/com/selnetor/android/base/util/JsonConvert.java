package com.selnetor.android.base.util;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json 转换
 */
public class JsonConvert {

	/**
	 * List&lt;Map&gt; =》Json数组文字, 例: [{"k1":"v1","k2":"v2"},...]
	 * 
	 * A null value leaves its key out, so readers get "" from optString.
	 */
	public static String list2json(List<? extends Map<String, String>> list) {
		JSONArray array = new JSONArray();
		if (list != null) {
			for (Map<String, String> map : list) {
				JSONObject obj = new JSONObject();
				for (Map.Entry<String, String> entry : map.entrySet()) {
					if (entry.getValue() != null) {
						try {
							obj.put(entry.getKey(), entry.getValue());
						} catch (JSONException e) {
							// Only a null key fails here; such an entry is left out.
						}
					}
				}
				array.put(obj);
			}
		}
		return array.toString();
	}
}
