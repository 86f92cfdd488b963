package com.zenvono.share.help;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

/**
 * Text sharing through the messenger client's SDK: to a chat or to the timeline.
 */
public class WeixinHelper {
	private static final String APP_ID = "YOUR_APP_ID";

	/** Registers the app with the messenger client. */
	public WeixinHelper(Context context) {
		// The API object is not kept; the constructor only registers the app.
		createApi(context);
	}

	public static boolean isWXAppInstalled(Context context) {
		return createApi(context).isWXAppInstalled();
	}

	/** Sends text to the timeline when toTimeline is true, otherwise to a chat the user picks. */
	public static void share(Context context, String text, boolean toTimeline) {
		WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		// The timeline scene posts for everyone who follows the user; the session scene lets the
		// user pick a chat.
		req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		createApi(context).sendReq(req);
	}

	/**
	 * A new API object is made and registered on every call, so nothing is kept between calls.
	 */
	private static IWXAPI createApi(Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
		api.registerApp(APP_ID);
		return api;
	}
}
