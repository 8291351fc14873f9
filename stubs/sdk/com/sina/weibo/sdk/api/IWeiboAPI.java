// Stand-in for the Sina Weibo SDK's IWeiboAPI: the share API (see WeiboSDK for what it answers).
package com.sina.weibo.sdk.api;

import android.app.Activity;

public interface IWeiboAPI {
	boolean registerApp();

	boolean sendRequest(Activity activity, SendMessageToWeiboRequest request);
}
