/*
 * Plain stand-in for the messenger SDK's SendMessageToWX (com.tencent.mm.sdk.openapi), which no
 * registry serves: the request to send a message to a chat or to the timeline.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
