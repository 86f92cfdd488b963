/*
 * Opens a web page in a WebView, with the URL and a title string resource id read from the
 * launching intent's "url" and "id" extras. Page-load progress flows from the WebChromeClient
 * through mHandler to a horizontal and a spinning progress bar. The bars hide at 100 percent. The
 * Back key steps back through the WebView history before leaving the screen.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.utils.Logs;
import com.umeng.analytics.MobclickAgent;

public class MoreOfficialWebsiteActivity extends Activity {
    private TextView title_text;
    private Button btn_left;
    private Button btn_right;

    private WebView mWV;
    private ProgressBar mPgbH;
    private ProgressBar mPgbS;

    private String mParamUrl;
    private int mParamId;

    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.more_official_website);
        ZenvoNo.addActivity(this);

        mParamUrl = getIntent().getStringExtra("url");
        // "id" is a string resource id for the title bar; without it the app name is shown.
        mParamId = getIntent().getIntExtra("id", R.string.app_name);
        Logs.PRINT("mParamUrl=" + mParamUrl);

        setTitle();

        mPgbH = (ProgressBar) findViewById(R.id.net_pgb_h);
        mPgbS = (ProgressBar) findViewById(R.id.net_pgb_s);

        // mHandler must exist before setWebView, because loadUrl starts progress callbacks that
        // post to it. At 100 both bars hide, and any other value updates the horizontal bar and
        // shows both.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int loadProgress = msg.arg1;
                if (loadProgress == 100) {
                    mPgbH.setVisibility(View.GONE);
                    mPgbS.setVisibility(View.GONE);
                } else {
                    mPgbH.setProgress(loadProgress);
                    mPgbH.setVisibility(View.VISIBLE);
                    mPgbS.setVisibility(View.VISIBLE);
                }
            }
        };

        setWebView();
    }

    private void setTitle() {
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setVisibility(View.INVISIBLE);

        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(mParamId);
    }

    private void setWebView() {
        mWV = (WebView) findViewById(R.id.net_webview);

        mWV.getSettings().setJavaScriptEnabled(true);
        mWV.getSettings().setSupportZoom(true);
        mWV.getSettings().setBuiltInZoomControls(true);

        mWV.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // A plain WebViewClient keeps clicked links loading inside this WebView rather than
        // handing them to a browser app.
        mWV.setWebViewClient(new WebViewClient());
        mWV.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                Message m = new Message();
                m.arg1 = newProgress;
                mHandler.sendMessage(m);

                super.onProgressChanged(view, newProgress);
            }
        });

        mWV.loadUrl(mParamUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates the page history while there is any; only when canGoBack is false does
        // the key close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWV.canGoBack()) {
            mWV.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();

        // try to show the stats
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }
}
