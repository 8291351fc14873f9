// Stand-in for the Sina Weibo SDK's WeiboMessage: a share message.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public TextObject mediaObject;
}
