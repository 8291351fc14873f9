// Stand-in for the WeChat SDK's WXMediaMessage: a share message and its media.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String description;
}
