/*
 * Plain stand-in for the second microblog SDK's HttpCallback
 * (com.tencent.weibo.sdk.android.network), which no registry serves: the answer of an API call,
 * a com.tencent.weibo.sdk.android.model.ModelResult.
 */
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {

	void onResult(Object object);
}
