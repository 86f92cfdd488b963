/*
 * Plain stand-in for the messenger SDK's WXMediaMessage (com.tencent.mm.sdk.openapi), which no
 * registry serves: the message a request sends, holding its media object.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public WXTextObject mediaObject;

	public WXMediaMessage(WXTextObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
