/*
 * Part of the replacement of the app's servers (see ReplacementServer): the ticket payment host
 * (".../SubwayPay/mobile/..."). Sign-in against the server's small user list gives a login code;
 * the secret exchange answers in the 3DES scheme of the app's safe.EncryptionUtil; prices come
 * from the fares of the offline data (feenew) and the server's pass prices; orders are kept in
 * memory per server instance, unpaid until the payment service's notification (payNotify, the
 * address the order string names) reports them paid. Requests are JSON objects (or forms), the
 * replies {"status":"0", ...} or {"status":"1","errorMsg"}.
 */
package com.zenvono.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PaymentEndpoints {

	/** Key of the secret exchange (the app's util.Util / safe.GetSecretTask). */
	static final String DES3_KEY = "DES3_KEY_PLACEHOLDER";
	/** Address of the payment notification, named in each order string. */
	static final String NOTIFY_URL = "http://203.0.113.10:5021/SubwayPay/mobile/payNotify";
	/** Minutes an order may stay unpaid before it is closed. */
	static final int PAY_MINUTES = 30;

	/** Users: user name, password. */
	static final String[][] USERS = { { "13800000000", "123456" }, { "13900000000", "654321" } };
	/** Ticket types: type, name, price in yuan ("" = the fare between the stations), days valid. */
	static final String[][] TICKETS = { { "1", "单程票", "", "1" }, { "2", "一日票", "18", "30" },
			{ "3", "三日票", "45", "30" } };

	/** An order of tickets. */
	static class Order {
		String outTradeNo, user, type, siteBegin, siteEnd, subject, body, created, modified;
		String tradeNo = "", paid = "", refunded = "", closed = "", ticketNo = "", qrCode = "";
		int num, price;
	}

	private final NetworkData data;
	private final SecureRandom random = new SecureRandom();
	/** Login codes given, to their user. */
	final Map<String, String> logins = new HashMap<String, String>();
	/** Orders, in the order made. */
	final List<Order> orders = new ArrayList<Order>();

	PaymentEndpoints(ReplacementServer server) {
		data = server.network;
		server.on("login", this::login);
		server.on("getSecret", this::getSecret);
		server.on("getTicketPrice", this::getTicketPrice);
		server.on("aliGetSign", this::aliGetSign);
		server.on("payNotify", this::payNotify);
		server.on("getPaymentList", this::getPaymentList);
		server.on("getQrCode", this::getQrCode);
		server.on("refundTicket", this::refundTicket);
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder hex = new StringBuilder();
		for (byte each : b) {
			hex.append(String.format("%02x", each & 0xff));
		}
		return hex.toString();
	}

	private static String fail(String message) throws Exception {
		return ReplacementServer.failure("errorMsg", message);
	}

	/** username and password of the user list: {"status":"0","loginCode"}. */
	private String login(Map<String, String> params, String body) throws Exception {
		for (String[] user : USERS) {
			if (user[0].equals(params.get("userName")) && user[1].equals(params.get("password"))) {
				String code = hex(16);
				logins.put(code, user[0]);
				return ReplacementServer.status("0").put("loginCode", code).put("username", user[0]).toString();
			}
		}
		return fail("用户名或密码错误");
	}

	/**
	 * A new secret: "secret" is 3DES (key DES3_KEY) of a one-time key, "enString" 3DES (that key)
	 * of {"status":"0","secret":...}, "mCheck" the MD5 of that text.
	 */
	private String getSecret(Map<String, String> params, String body) throws Exception {
		String key = hex(12);
		String inner = ReplacementServer.status("0").put("secret", hex(8)).toString();
		return new JSONObject().put("secret", ReplacementServer.des3(key, DES3_KEY))
				.put("enString", ReplacementServer.des3(inner, key))
				.put("mCheck", ReplacementServer.md5(inner.getBytes(StandardCharsets.UTF_8))).toString();
	}

	private static String[] ticket(String type) {
		for (String[] ticket : TICKETS) {
			if (ticket[0].equals(type)) {
				return ticket;
			}
		}
		return null;
	}

	/** The price of a ticket type, for a single ticket the fare between siteBegin and siteEnd; -1 if none. */
	private int price(String type, String siteBegin, String siteEnd) {
		String[] ticket = ticket(type);
		if (ticket == null) {
			return -1;
		}
		if (!ticket[2].isEmpty()) {
			return Integer.parseInt(ticket[2]);
		}
		String from = data.id(siteBegin), to = data.id(siteEnd);
		return from == null || to == null || from.equals(to) ? -1 : data.fare(from, to);
	}

	/** loginCode, type (1, 2, 3), siteBegin, siteEnd: {"status":"0","ticketPrice"}. */
	private String getTicketPrice(Map<String, String> params, String body) throws Exception {
		if (!logins.containsKey(params.get("loginCode"))) {
			return fail("登录已失效，请重新登录");
		}
		int price = price(params.get("type"), params.get("siteBegin"), params.get("siteEnd"));
		if (price < 0) {
			return fail("无法获取该车票的票价");
		}
		return ReplacementServer.status("0").put("ticketPrice", price).toString();
	}

	/**
	 * Records an unpaid order (loginCode, ticketType, ticketNum, ticketPrice, totalFee, siteBegin,
	 * siteEnd, subject, body) when the price and total agree with the server's, and answers the
	 * order string for the payment service: {"status":"0","content"}.
	 */
	private String aliGetSign(Map<String, String> params, String body) throws Exception {
		String user = logins.get(params.get("loginCode"));
		if (user == null) {
			return fail("登录已失效，请重新登录");
		}
		int price = price(params.get("ticketType"), params.get("siteBegin"), params.get("siteEnd"));
		int num = number(params.get("ticketNum"));
		if (price < 0 || num < 1 || num > 10) {
			return fail("订单信息有误");
		}
		if (number(params.get("ticketPrice")) != price || number(params.get("totalFee")) != price * num) {
			return fail("票价已变更，请重新获取票价");
		}
		Order order = new Order();
		order.created = order.modified = ReplacementServer.now();
		order.outTradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ String.format("%04d", orders.size() + 1);
		order.user = user;
		order.type = params.get("ticketType");
		order.num = num;
		order.price = price;
		order.siteBegin = "1".equals(order.type) ? data.id(params.get("siteBegin")) : "";
		order.siteEnd = "1".equals(order.type) ? data.id(params.get("siteEnd")) : "";
		order.subject = params.get("subject") == null ? "" : params.get("subject");
		order.body = params.get("body") == null ? "" : params.get("body");
		orders.add(order);
		JSONObject biz = new JSONObject().put("out_trade_no", order.outTradeNo)
				.put("total_amount", String.format("%d.00", price * num)).put("subject", order.subject)
				.put("body", order.body).put("product_code", "APP_PAY")
				.put("timeout_express", PAY_MINUTES + "m");
		String unsigned = "app_id=2000000000000000&biz_content=" + URLEncoder.encode(biz.toString(), "UTF-8")
				+ "&charset=utf-8&method=trade.app.pay&notify_url=" + URLEncoder.encode(NOTIFY_URL, "UTF-8")
				+ "&sign_type=MD5&timestamp=" + URLEncoder.encode(order.created, "UTF-8") + "&version=1.0";
		String sign = ReplacementServer.md5(unsigned.getBytes(StandardCharsets.UTF_8));
		return ReplacementServer.status("0").put("content", unsigned + "&sign=" + sign).toString();
	}

	private static int number(String text) {
		try {
			return (int) Math.round(Double.parseDouble(text));
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * The payment service's notification (out_trade_no, trade_no, trade_status TRADE_SUCCESS,
	 * total_amount): the order becomes paid, gets its ticket number and QR code. Answers
	 * "success" or "failure".
	 */
	private String payNotify(Map<String, String> params, String body) throws Exception {
		Order order = find(params.get("out_trade_no"), null);
		if (order == null || !"TRADE_SUCCESS".equals(params.get("trade_status")) || !status(order).equals("未支付")
				|| (params.get("total_amount") != null && number(params.get("total_amount")) != order.price * order.num)) {
			return "failure";
		}
		order.tradeNo = params.get("trade_no") == null ? "" : params.get("trade_no");
		order.paid = order.modified = ReplacementServer.now();
		order.ticketNo = "T" + order.outTradeNo;
		order.qrCode = "ZV|" + order.ticketNo + "|" + order.type + "|" + order.num + "|" + order.siteBegin + "|"
				+ validity(order) + "|" + ReplacementServer.md5((order.ticketNo + order.user).getBytes(StandardCharsets.UTF_8))
						.substring(0, 8);
		return "success";
	}

	private Order find(String outTradeNo, String user) {
		for (Order order : orders) {
			if (order.outTradeNo.equals(outTradeNo) && (user == null || order.user.equals(user))) {
				return order;
			}
		}
		return null;
	}

	/** Last day of use: a single ticket the day it is paid, a pass the days of its type after. */
	private static String validity(Order order) throws Exception {
		if (order.paid.isEmpty()) {
			return "";
		}
		Calendar day = Calendar.getInstance();
		day.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(order.paid));
		day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(ticket(order.type)[3]) - 1);
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	/** 未支付, 已关闭 (unpaid too long), 未取票 (paid), 已退票, 已过期 (not collected in time). */
	private static String status(Order order) throws Exception {
		if (!order.refunded.isEmpty()) {
			return "已退票";
		}
		if (!order.paid.isEmpty()) {
			return validity(order).compareTo(ReplacementServer.today()) < 0 ? "已过期" : "未取票";
		}
		long age = new Date().getTime() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(order.created).getTime();
		if (order.closed.isEmpty() && age > PAY_MINUTES * 60 * 1000L) {
			order.closed = order.modified = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(order.created).getTime()
							+ PAY_MINUTES * 60 * 1000L));
		}
		return order.closed.isEmpty() ? "未支付" : "已关闭";
	}

	/**
	 * The user's orders, newest first: type 1 the tickets to collect (all), 2 the unpaid orders,
	 * 3 the others; 2 and 3 paged by pageNo and pageSize (20).
	 */
	private String getPaymentList(Map<String, String> params, String body) throws Exception {
		String user = logins.get(params.get("loginCode"));
		if (user == null) {
			return fail("登录已失效，请重新登录");
		}
		String type = params.get("type");
		if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
			return fail("查询类型有误");
		}
		List<Order> list = new ArrayList<Order>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			Order order = orders.get(i);
			String status = status(order);
			if (order.user.equals(user) && ("1".equals(type) ? status.equals("未取票")
					: "2".equals(type) ? status.equals("未支付") : !status.equals("未支付"))) {
				list.add(order);
			}
		}
		if (!"1".equals(type)) {
			int size = number(params.get("pageSize")) > 0 ? number(params.get("pageSize")) : 20;
			int page = number(params.get("pageNo")) > 0 ? number(params.get("pageNo")) : 1;
			list = list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size));
		}
		JSONArray content = new JSONArray();
		for (Order order : list) {
			boolean single = "1".equals(order.type);
			content.put(new JSONObject().put("outTradeNo", order.outTradeNo).put("tradeNo", order.tradeNo)
					.put("body", order.body).put("gmtCreate", order.created).put("gmtPayment", order.paid)
					.put("gmtRefund", order.refunded).put("gmtClose", order.closed).put("modifiedAt", order.modified)
					.put("stationStart", single ? data.name(order.siteBegin) : "")
					.put("stationEnd", single ? data.name(order.siteEnd) : "")
					.put("lineStart", single ? data.lineOf.get(order.siteBegin) : "")
					.put("lineEnd", single ? data.lineOf.get(order.siteEnd) : "")
					.put("ticketType", ticket(order.type)[1]).put("tradeStatus", status(order))
					.put("ticketPrice", String.valueOf(order.price)).put("ticketNum", String.valueOf(order.num))
					.put("ticketFee", String.valueOf(order.price * order.num)).put("ticketNo", order.ticketNo)
					.put("qrCode", status(order).equals("未取票") ? order.qrCode : "").put("validity", validity(order)));
		}
		return ReplacementServer.status("0").put("content", content).toString();
	}

	/** The QR code text of a paid ticket not yet collected (loginCode, outTradeNo): {"qrCodeNo"}. */
	private String getQrCode(Map<String, String> params, String body) throws Exception {
		String user = logins.get(params.get("loginCode"));
		if (user == null) {
			return fail("登录已失效，请重新登录");
		}
		Order order = find(params.get("outTradeNo"), user);
		if (order == null) {
			return fail("没有该订单");
		}
		if (!status(order).equals("未取票")) {
			return fail("订单" + status(order) + "，二维码不可用");
		}
		return ReplacementServer.status("0").put("qrCodeNo", order.qrCode).toString();
	}

	/** Refunds a paid ticket not yet collected (loginCode, outTradeNo). */
	private String refundTicket(Map<String, String> params, String body) throws Exception {
		String user = logins.get(params.get("loginCode"));
		if (user == null) {
			return fail("登录已失效，请重新登录");
		}
		Order order = find(params.get("outTradeNo"), user);
		if (order == null) {
			return fail("没有该订单");
		}
		if (!status(order).equals("未取票")) {
			return fail("订单" + status(order) + "，不能退票");
		}
		order.refunded = order.modified = ReplacementServer.now();
		return ReplacementServer.status("0").put("outTradeNo", order.outTradeNo).toString();
	}
}
