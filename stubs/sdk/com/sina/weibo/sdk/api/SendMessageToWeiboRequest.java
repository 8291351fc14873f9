// Stand-in for the Sina Weibo SDK's SendMessageToWeiboRequest: a share request.
package com.sina.weibo.sdk.api;

public class SendMessageToWeiboRequest {
	public String transaction;
	public WeiboMessage message;
}
