/*
 * Replacement of the app's servers, which can't be had here: a small working HTTP server on this
 * machine (the JDK's com.sun.net.httpserver) that answers the endpoints the app calls. Each answer
 * is computed from the server's own small data (the network of the shipped offline data, its
 * service notices, ...) and the request's parameters.
 *
 * The app's addresses stay as the code writes them; the one setting that sends its requests here
 * is the JVM's standard proxy setting (http.proxyHost / http.proxyPort), which point() sets.
 * The app receives absolute request URIs (http://host:port/path): an endpoint is found by a
 * segment of the path (e.g. ".../SHSubway/getTos" answers as "getTos").
 */
package com.zenvono.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ReplacementServer {

	/** One endpoint: the request's parameters (query and form) and raw body in, the reply body out. */
	public interface Endpoint {
		String answer(Map<String, String> params, String body) throws Exception;
	}

	/** Key of the service-status reply (the app decrypts it with util.AESUtil and this key). */
	static final String TOS_KEY = "REPLACE_WITH_KEY";

	private final HttpServer server;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	final NetworkData network;

	private ReplacementServer(NetworkData network) throws Exception {
		this.network = network;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		endpoints.put("getTos", this::getTos);
	}

	/** Starts the server on a free local port and points the app's requests at it. */
	public static ReplacementServer start() throws Exception {
		ReplacementServer s = new ReplacementServer(NetworkData.load());
		s.server.start();
		s.point();
		return s;
	}

	/** The one setting: every request of the app goes to this server. */
	public void point() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws java.io.IOException {
		int code = 200;
		String reply;
		try {
			String body = read(exchange.getRequestBody());
			Map<String, String> params = new LinkedHashMap<String, String>();
			parse(exchange.getRequestURI().getRawQuery(), params);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parse(body, params);
			}
			Endpoint endpoint = null;
			for (String segment : exchange.getRequestURI().getPath().split("/")) {
				if (endpoints.containsKey(segment)) {
					endpoint = endpoints.get(segment);
				}
			}
			if (endpoint == null) {
				code = 404;
				reply = "no such endpoint";
			} else {
				reply = endpoint.answer(params, body);
			}
		} catch (Exception e) {
			code = 500;
			reply = String.valueOf(e);
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void parse(String query, Map<String, String> params) throws Exception {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	/** AES/ECB/PKCS5Padding over the key's bytes, Base64 text: the scheme of the app's AES helpers. */
	static String aes(String text, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * Service status: one entry per notice of the network data (a suspension or delay between two
	 * stations, or a line notice), with its text made from the stations' names, for today.
	 */
	private String getTos(Map<String, String> params, String body) throws Exception {
		JSONArray content = new JSONArray();
		for (NetworkData.Notice notice : network.notices) {
			content.put(new JSONObject().put("line", notice.line).put("cType", notice.type)
					.put("bs", notice.from).put("es", notice.to).put("memo", notice.memo(network))
					.put("runDate", today()));
		}
		String state = new JSONObject().put("state", 0).put("content", content).toString();
		return new JSONObject().put("status", 0).put("content", aes(state, TOS_KEY)).toString();
	}
}
