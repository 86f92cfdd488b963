/*
 * Plain stand-in for the outside microblog SDK's RequestListener (com.sina.weibo.sdk.net), which
 * no registry serves: the answer of an API call.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
