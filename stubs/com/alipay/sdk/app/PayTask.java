/*
 * Plain stand-in for the outside payment SDK's PayTask (com.alipay.sdk.app), which no registry
 * serves. No payment can be made on this machine: payV2 answers as a payment the user did not
 * complete, resultStatus "6001" (cancelled, unpaid), with an empty result. Only a test's own call
 * of answerPaidForTest(true) changes that (nothing in the app or the start calls it): then payV2
 * answers resultStatus "9000" with a result whose alipay_trade_app_pay_response carries the order
 * number taken from the order string's biz_content (out_trade_no) and a new trade number.
 * The answer is the map of "resultStatus", "result" and "memo" that com.zenvono.safe.PayResult
 * reads. payV2 is called on a worker thread, as the real call blocks.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class PayTask {

	private static volatile boolean answerPaid;
	private static final AtomicLong lastTradeNo = new AtomicLong();

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** For tests only: true makes payV2 answer paid, false (the default) unpaid. */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		Map<String, String> answer = new HashMap<String, String>();
		if (!answerPaid) {
			answer.put("resultStatus", "6001");
			answer.put("memo", "payment not completed");
			answer.put("result", "");
			return answer;
		}
		try {
			JSONObject response = new JSONObject();
			response.put("code", "10000");
			response.put("msg", "Success");
			response.put("out_trade_no", outTradeNo(orderInfo));
			response.put("trade_no", newTradeNo());
			JSONObject result = new JSONObject();
			result.put("alipay_trade_app_pay_response", response);
			answer.put("resultStatus", "9000");
			answer.put("memo", "");
			answer.put("result", result.toString());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return answer;
	}

	/** The out_trade_no of the order string's URL-encoded biz_content JSON, or "" if it has none. */
	private static String outTradeNo(String orderInfo) throws JSONException {
		for (String pair : orderInfo.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals("biz_content")) {
				try {
					String bizContent = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
					return new JSONObject(bizContent).optString("out_trade_no");
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return "";
	}

	/** A trade number made from the current time, rising with each payment. */
	private static String newTradeNo() {
		long now = System.currentTimeMillis();
		long last;
		long next;
		do {
			last = lastTradeNo.get();
			next = Math.max(now, last + 1);
		} while (!lastTradeNo.compareAndSet(last, next));
		return String.valueOf(next);
	}
}
