/*
 * Weibo share callback screen that wraps the inherited resume and pause handling with page-start
 * and page-end analytics events.
 */
package com.zenvono.activity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity
{
	

	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("微博分享");
	};

	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("微博分享");
	};

}
