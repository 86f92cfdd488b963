/*
 * Plain stand-in for the messenger SDK's WXTextObject (com.tencent.mm.sdk.openapi), which no
 * registry serves: a text to send.
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject {

	public String text;

	public WXTextObject(String text) {
		this.text = text;
	}
}
