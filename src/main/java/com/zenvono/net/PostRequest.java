package com.zenvono.net;

import android.content.Context;

import com.zenvono.util.IJSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * HTTP requests of the app's servers, made on the calling thread with HttpURLConnection (which
 * follows the JVM's proxy settings).
 * 
 * Results of the String forms: the reply body; "" when the body is empty; "2" when the request
 * fails (no connection, time-out, an HTTP status other than 2xx). newDoGet gives null on failure
 * and the JSON form gives null when the request fails or the reply is not a JSON object.
 */
public class PostRequest {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static final String CHARSET = "UTF-8";

	/** Result of a failed form request. */
	public static final String RESULT_FAIL = "2";

	private boolean mKeepAlive;

	/**
	 * @param context
	 *            the caller's context; the requests do not need it (callers pass null)
	 * @param keepAlive
	 *            false asks the server to close the connection after the reply
	 */
	public PostRequest(Context context, boolean keepAlive) {
		this.mKeepAlive = keepAlive;
	}

	/**
	 * This form keeps connections open.
	 */
	public PostRequest(Context context) {
		this(context, true);
	}

	/**
	 * POSTs the parameters as an application/x-www-form-urlencoded (UTF-8) form.
	 * 
	 * @param params
	 *            form fields, may be null or empty
	 * @return the reply body, "" for an empty body, "2" on failure
	 */
	public String newDoReq(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			// Encoded before the connection opens, so an encoding error leaves nothing to
			// disconnect.
			byte[] body = encodeParams(params).getBytes(CHARSET);
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + CHARSET);
			// Sends a Content-Length header instead of chunked transfer and must be set before
			// getOutputStream; writing more or fewer than body.length bytes throws.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.flush();
			os.close();
			String result = readBody(conn);
			// readBody gives null only for a non-2xx status; an empty 2xx body stays "".
			return result == null ? RESULT_FAIL : result;
		} catch (Exception e) {
			e.printStackTrace();
			return RESULT_FAIL;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * POSTs a JSON body (application/json, UTF-8) with the given request headers.
	 * 
	 * @param headers
	 *            extra request headers, may be null or empty
	 * @param json
	 *            the JSON text sent as the body
	 * @return the reply parsed as a JSON object, or null on failure
	 */
	public IJSONObject newDoReq(String url, Map<String, String> headers, String json) {
		HttpURLConnection conn = null;
		try {
			// A null json sends an empty body with Content-Length 0.
			byte[] body = (json == null ? "" : json).getBytes(CHARSET);
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=" + CHARSET);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					// Set after Content-Type, so a Content-Type entry in headers replaces the JSON
					// type.
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.flush();
			os.close();
			String result = readBody(conn);
			// Unlike the form POST, an empty body counts as a failure here.
			if (result == null || "".equals(result)) {
				return null;
			}
			return new IJSONObject(result);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * GETs the URL with the parameters added as its (UTF-8 encoded) query.
	 * 
	 * @param params
	 *            query fields, may be null or empty
	 * @return the reply body, or null on failure
	 */
	public String newDoGet(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			String query = encodeParams(params);
			// Trimmed here so the "?" test sees the URL as open will use it.
			String fullUrl = url.trim();
			if (query.length() > 0) {
				// Adds "&" when the URL already has a query: "a?x=1" with y=2 gives "a?x=1&y=2".
				fullUrl = fullUrl + (fullUrl.indexOf('?') == -1 ? "?" : "&") + query;
			}
			conn = open(fullUrl);
			conn.setRequestMethod("GET");
			return readBody(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url.trim()).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		// No cached replies, so each call reaches the server.
		conn.setUseCaches(false);
		if (!mKeepAlive) {
			conn.setRequestProperty("Connection", "close");
		}
		return conn;
	}

	/**
	 * @return the body of a 2xx reply (UTF-8), or null for any other status
	 */
	private static String readBody(HttpURLConnection conn) throws Exception {
		int code = conn.getResponseCode();
		// For an error status getInputStream would throw, so the body is not read.
		if (code < 200 || code >= 300) {
			return null;
		}
		InputStream is = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = is.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			// Decoded as UTF-8 whatever charset the reply declares.
			return new String(out.toByteArray(), CHARSET);
		} finally {
			is.close();
		}
	}

	/**
	 * @return "k1=v1&k2=v2" with keys and values URL-encoded in UTF-8; null values are sent empty
	 */
	static String encodeParams(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			if (sb.length() > 0) {
				sb.append('&');
			}
			// A null value becomes an empty field, so {a=null} gives "a="; a null key makes
			// URLEncoder throw.
			String value = entry.getValue() == null ? "" : entry.getValue();
			sb.append(URLEncoder.encode(entry.getKey(), CHARSET));
			sb.append('=');
			sb.append(URLEncoder.encode(value, CHARSET));
		}
		return sb.toString();
	}
}
