/*
 * Plain stand-in for the messenger SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), which no
 * registry serves. There is no messenger client on this machine, so the link it makes finds no
 * client installed: registering and sending answer false and nothing is sent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return isWXAppInstalled();
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				return isWXAppInstalled();
			}
		};
	}
}
