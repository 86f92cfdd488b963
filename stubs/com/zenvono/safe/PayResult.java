/*
 * Small working replacement of the outside payment SDK's sample class PayResult, which the app
 * keeps as its own copy: it reads the answer of com.alipay.sdk.app.PayTask.payV2, the map of
 * "resultStatus" ("9000" = paid, "6001" = cancelled), "result" and "memo".
 */
package com.zenvono.safe;

import java.util.Map;

public class PayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(Map<String, String> rawResult) {
		// A null map throws here, unlike the SDK sample, which returns early and leaves all three
		// fields null.
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		memo = rawResult.get("memo");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
