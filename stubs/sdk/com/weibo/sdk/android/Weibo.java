// Stand-in for the Sina Weibo SDK's Weibo (authorisation entry): no Weibo sign-in here. anthorize()
// signs nobody in: it answers the listener with onCancel() on the main thread, unless a test has put
// the values of a completed authorisation into authorizedValues (then onComplete(those values)).
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Weibo {
	/** Test hook: the values onComplete receives; null (default) means the user cancels. */
	public static Bundle authorizedValues = null;

	private static Weibo instance;
	private String appKey;
	private String redirectUrl;
	private String scope;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl, String scope) {
		if (instance == null) {
			instance = new Weibo();
		}
		instance.appKey = appKey;
		instance.redirectUrl = redirectUrl;
		instance.scope = scope;
		return instance;
	}

	public void anthorize(Context context, final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (authorizedValues == null) {
					listener.onCancel();
				} else {
					listener.onComplete(authorizedValues);
				}
			}
		});
	}
}
