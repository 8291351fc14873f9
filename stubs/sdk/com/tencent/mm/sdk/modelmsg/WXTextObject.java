// Stand-in for the WeChat SDK's WXTextObject: text media of a share message.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
