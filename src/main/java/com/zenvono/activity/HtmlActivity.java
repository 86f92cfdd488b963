/*
 * Shows one of two bundled HTML pages in a WebView, picked by the "type" extra of the launching
 * intent, with the title text taken from the "title" extra and the title bar's left button closing
 * the screen.
 */
package com.zenvono.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.zenvono.R;

public class HtmlActivity extends ABaseActivity{

	
	  private WebView webView;
	  @Override
	    protected void onCreate(Bundle arg0) {
	        super.onCreate(arg0);
	        setContentView(R.layout.activity_html);
	        setTitle();
	    }
	  
	  /**
	   * Must run after setContentView, because findViewById only finds views once activity_html is
	   * inflated; a type other than "0" or "1" leaves the WebView empty.
	   */
	  private void setTitle() {
		  super.initCommonTitle();
			title_left.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
				}
				});
			
			webView = (WebView)findViewById(R.id.html);  

	        Intent intent = getIntent();  
	        String type = intent.getStringExtra("type");  
	        if (type.equals("0")) {
				webView.loadUrl("file:///android_asset/passengers.html");  
			}else if (type.equals("1")) {
				 webView.loadUrl("file:///android_asset/disclaimer.html");  
			}
	       
	        title.setText(intent.getStringExtra("title"));  
	    }  
}
