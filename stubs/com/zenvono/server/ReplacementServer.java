/*
 * Replacement of the app's servers, which can't be had here: a small working HTTP server on this
 * machine (the JDK's com.sun.net.httpserver) that answers the endpoints the app calls. Each answer
 * is computed from the server's own small data (the network of the shipped offline data, its
 * service notices, its own tables of banners, users, ticket prices, ...) and the request's
 * parameters; orders, feedback messages and logins are kept in memory per server instance.
 *
 * The app's addresses stay as the code writes them; the one setting that sends its requests here
 * is the JVM's standard proxy setting (http.proxyHost / http.proxyPort), which point() sets.
 * The app receives absolute request URIs (http://host:port/path): a file the server's data names
 * (an image, the update package; from a byte on with a "Range: bytes=N-" header, as a resumed
 * download asks) is found by its path, an endpoint by its host or a segment of
 * the path (e.g. ".../SHSubway/getTos" answers as "getTos"). The endpoints live in MetroEndpoints (routes,
 * reachability, train times), InfoEndpoints (home, station, notices, news, robot, ...),
 * PaymentEndpoints (the ticket payment host), MessageEndpoints (the older version's push
 * messages), OldVersionEndpoints (the older version's station pictures, nearby deals and data
 * updates) and ShopEndpoints (the older version's shop categories, promotions and
 * recommendations).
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
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.time.Clock;
import java.util.Calendar;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class ReplacementServer {

	/**
	 * One endpoint: the request's parameters (query, form, and the fields of a JSON object body)
	 * and raw body in, the reply out (text, or bytes for a file).
	 */
	public interface Endpoint {
		Object answer(Map<String, String> params, String body) throws Exception;
	}

	/** Key of the service-status reply (the app decrypts it with util.AESUtil and this key). */
	static final String TOS_KEY = "REPLACE_WITH_KEY";

	private final HttpServer server;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	/** Files the server's data names, by path. */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final NetworkData network;
	/** Feedback messages received (sendMail), oldest first. */
	final List<String> mails = new ArrayList<String>();
	/** The server's clock: the time of a request is read from it (a test may set another one). */
	private volatile Clock clock = Clock.systemDefaultZone();
	private final InfoEndpoints info;

	private ReplacementServer(NetworkData network) throws Exception {
		this.network = network;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		endpoints.put("getTos", this::getTos);
		new MetroEndpoints(this);
		info = new InfoEndpoints(this);
		new PaymentEndpoints(this);
		new MessageEndpoints(this);
		new OldVersionEndpoints(this);
		new ShopEndpoints(this);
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

	/** The feedback messages the server has kept, oldest first. */
	public List<String> mails() {
		synchronized (mails) {
			return new ArrayList<String>(mails);
		}
	}

	/** Sets the server's clock (null: the machine's clock again). */
	public void setClock(Clock clock) {
		this.clock = clock == null ? Clock.systemDefaultZone() : clock;
	}

	/** The time of the request being answered, by the server's clock. */
	Calendar calendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(clock.millis());
		return calendar;
	}

	/**
	 * Publishes a new release of the app (version code, version name, update type: "1" download,
	 * "2" browser, and its notes); getAppVersion answers the latest.
	 */
	public void publishVersion(String versionCode, String versionName, String type, String notes) {
		info.publish(new String[] { versionCode, versionName, type, notes });
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	Endpoint endpoint(String name) {
		return endpoints.get(name);
	}

	void on(String name, Endpoint endpoint) {
		endpoints.put(name, endpoint);
	}

	/** Names a file of the server: its bytes are served at the path. */
	String file(String path, byte[] bytes) {
		files.put(path, bytes);
		return path;
	}

	/** Names an image of the server: a small PNG of the given size made for the path. */
	String image(String path, int width, int height) {
		return file(path, png(width, height, path));
	}

	private void handle(HttpExchange exchange) throws java.io.IOException {
		int code = 200;
		Object reply;
		String path = exchange.getRequestURI().getPath();
		try {
			String body = read(exchange.getRequestBody());
			Map<String, String> params = new LinkedHashMap<String, String>();
			parse(exchange.getRequestURI().getRawQuery(), params);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parse(body, params);
			} else if (body.trim().startsWith("{")) {
				JSONObject json = new JSONObject(body);
				for (Iterator<String> keys = json.keys(); keys.hasNext();) {
					String key = keys.next();
					params.put(key, json.optString(key));
				}
			}
			Endpoint endpoint = null;
			for (String segment : (exchange.getRequestURI().getHost() + path).split("/")) { // the host too
				if (endpoints.containsKey(segment)) {
					endpoint = endpoints.get(segment);
				}
			}
			String[] segments = path.split("/");
			for (int i = 0; i + 1 < segments.length; i++) {
				if (endpoints.containsKey(segments[i])) {
					params.put("path", segments[i + 1]); // a parameter in the path: ".../getShopActivity/21"
				}
			}
			String range = exchange.getRequestHeaders().getFirst("Range");
			if (files.containsKey(path) && range != null && range.matches("bytes=\\d+-")) {
				byte[] whole = files.get(path);
				int from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), whole.length);
				code = 206;
				exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (whole.length - 1) + "/" + whole.length);
				reply = Arrays.copyOfRange(whole, from, whole.length);
			} else if (files.containsKey(path)) {
				reply = files.get(path);
			} else if (endpoint == null) {
				code = 404;
				reply = "no such endpoint";
			} else {
				reply = endpoint.answer(params, body);
			}
		} catch (Exception e) {
			code = 500;
			reply = String.valueOf(e);
		}
		byte[] bytes;
		String type;
		if (reply instanceof byte[]) {
			bytes = (byte[]) reply;
			type = path.endsWith(".png") || path.endsWith(".jpg") ? "image/png" : "application/octet-stream";
		} else {
			String text = String.valueOf(reply);
			bytes = text.getBytes(StandardCharsets.UTF_8);
			type = text.startsWith("<?xml") ? "text/xml; charset=UTF-8"
					: text.startsWith("<") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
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

	/** A reply {"status": status}, to which the endpoint adds its fields. */
	static JSONObject status(Object status) throws Exception {
		return new JSONObject().put("status", status);
	}

	/** A failure reply {"status":"1", <messageField>: message}. */
	static String failure(String messageField, String message) throws Exception {
		return status("1").put(messageField, message).toString();
	}

	/** AES/ECB/PKCS5Padding over the key's bytes, Base64 text: the scheme of the app's AES helpers. */
	static String aes(String text, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	static String unaes(String base64, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
	}

	/**
	 * DESede/ECB/PKCS5Padding with the key's bytes cut or zero-padded to 24, Base64 text: the
	 * scheme of the app's safe.Des3Util.
	 */
	static String des3(String text, String key) throws Exception {
		byte[] keyBytes = new byte[24];
		byte[] raw = key.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, keyBytes.length));
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(keyBytes)));
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	/** MD5 as 32 lower-case hex digits. */
	static String md5(byte[] bytes) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * A PNG of the size in a colour taken from the name: a plain field with a darker frame and a
	 * diagonal band, so that different images look different.
	 */
	static byte[] png(int width, int height, String name) {
		int hash = name.hashCode();
		int[] colour = { 96 + (hash & 0x7f), 96 + ((hash >> 7) & 0x7f), 96 + ((hash >> 14) & 0x7f) };
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < height; y++) {
			raw.write(0);
			for (int x = 0; x < width; x++) {
				boolean frame = x < 2 || y < 2 || x >= width - 2 || y >= height - 2;
				boolean band = Math.abs(x * height / width - y) < Math.max(2, height / 10);
				for (int c : colour) {
					raw.write(frame ? c / 2 : band ? 255 - c / 3 : c);
				}
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			data.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(0x89);
		png.write("PNG\r\n\u001a\n".getBytes(StandardCharsets.ISO_8859_1), 0, 7);
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2)
				.put((byte) 0).put((byte) 0).put((byte) 0).array());
		chunk(png, "IDAT", data.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
		byte[] head = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(head);
		crc.update(data);
		png.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
		png.write(head, 0, 4);
		png.write(data, 0, data.length);
		png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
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
