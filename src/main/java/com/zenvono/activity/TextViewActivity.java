/*
 * Shows a text page. The title bar shows the "title" extra and the left button closes the page.
 * When "type" is "2", the content shows the user agreement resource.
 */
package com.zenvono.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvono.R;

/**
 * Text page: the "title" extra in the title bar; "type" "2" shows the user agreement.
 */
public class TextViewActivity extends ABaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_view);
		super.initCommonTitle();
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		title.setText(intent.getStringExtra("title"));
		TextView content = (TextView) findViewById(R.id.textview_content);
		// Calling equals on the literal means a missing extra is simply false. Any other type
		// leaves the content as the layout set it.
		if ("2".equals(intent.getStringExtra("type"))) {
			content.setText(R.string.textview_user_agreement);
		}
	}
}
