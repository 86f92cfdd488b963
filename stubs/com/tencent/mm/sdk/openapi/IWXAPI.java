/*
 * Plain stand-in for the messenger SDK's IWXAPI (com.tencent.mm.sdk.openapi), which no registry
 * serves: the app's link to the messenger client.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** Hands the request to the client; false when it was not handed on. */
	boolean sendReq(SendMessageToWX.Req req);
}
