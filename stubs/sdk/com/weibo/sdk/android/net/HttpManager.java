// Stand-in for the Sina Weibo SDK's HttpManager: there is no network to Weibo here, so every request
// fails with a WeiboException.
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

public class HttpManager {
	public static String openUrl(String url, String method, WeiboParameters params, String file)
			throws WeiboException {
		throw new WeiboException("no network to Weibo: " + method + " " + url);
	}
}
