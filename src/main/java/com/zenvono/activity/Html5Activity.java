package com.zenvono.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvono.R;

/**
 * In-app web page: the "title" extra in the title bar, the "url" extra in a WebView.
 */
public class Html5Activity extends ABaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html5);
		super.initCommonTitle();
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		title.setText(intent.getStringExtra("title"));

		webView = (WebView) findViewById(R.id.html5_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this WebView, so back can walk the page history.
		webView.setWebViewClient(new WebViewClient());
		String url = intent.getStringExtra("url");
		// Without a "url" extra the page stays blank; surrounding whitespace is trimmed off before
		// loading.
		if (url != null) {
			webView.loadUrl(url.trim());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first; only on the first page does it fall through to the
		// default handling, which closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
