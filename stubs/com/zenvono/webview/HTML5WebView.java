/*
 * Small working replacement of the outside sample class HTML5WebView that the app keeps under
 * com.zenvono.webview: a WebView set up for HTML5 pages (JavaScript, DOM storage, pages fit to
 * the width, zoom), which opens links inside itself.
 */
package com.zenvono.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HTML5WebView extends WebView {

    public HTML5WebView(Context context) {
        super(context);
        init();
    }

    public HTML5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HTML5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        WebSettings s = getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setBuiltInZoomControls(true);
        s.setDisplayZoomControls(false);
        // With a WebViewClient set, links load in this view instead of a browser.
        setWebViewClient(new WebViewClient());
        // This plain WebChromeClient shows no full-screen video. The sample class's own chrome
        // client handles custom views for that.
        setWebChromeClient(new WebChromeClient());
    }
}
