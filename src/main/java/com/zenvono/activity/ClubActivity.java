/*
 * Shows the club's web site inside the shared web page layout, with JavaScript on. The title comes
 * from a string resource, and the left title button closes the page.
 */
package com.zenvono.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvono.R;

/**
 * 交通俱乐部: the club's web site (the address MoreClubActivity opens) in the web page layout.
 */
public class ClubActivity extends ABaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html5);
		super.initCommonTitle();
		title.setText(R.string.title_more_club);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.html5_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient, link taps would be handed to an outside browser; this keeps
		// them in this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl("http://www.transit-community.example");
	}
}
