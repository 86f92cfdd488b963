package com.zenvono.net;

import java.util.Map;

/**
 * Form POST of the older screens.
 */
public class ReqServer {

	/**
	 * POSTs the parameters (may be null) as a form on the calling thread.
	 * 
	 * @return the reply body; "" for an empty body, "2" when the request fails
	 */
	public static String _post(String url, Map<String, String> params) {
		// keepAlive false closes the connection after each reply.
		return new PostRequest(null, false).newDoReq(url, params);
	}
}
