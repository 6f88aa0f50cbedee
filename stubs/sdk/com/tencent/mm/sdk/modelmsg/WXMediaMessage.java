// Stand-in for the WeChat SDK (com.tencent.mm.sdk): no WeChat here; the message a share carries.
package com.tencent.mm.sdk.modelmsg;

public final class WXMediaMessage {
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject object) {
		mediaObject = object;
	}
}
