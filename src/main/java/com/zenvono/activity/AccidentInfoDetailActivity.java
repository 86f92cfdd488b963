/*
 * Shows one notice or accident entry from the Intent extras "title" and "text". The title bar
 * reads 详情 and its left button closes the page.
 */
package com.zenvono.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvono.R;

/**
 * Detail of an operating notice: its "title" (absent for accident rows) and its "text".
 */
public class AccidentInfoDetailActivity extends ABaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accident_info_detail);
		super.initCommonTitle();
		title.setText("详情");
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		TextView detailTitle = (TextView) findViewById(R.id.accident_detail_title);
		String noticeTitle = intent.getStringExtra("title");
		// Accident rows carry no "title" extra, so the title view is removed from the layout
		// instead of showing empty text; the body text is set either way.
		if (noticeTitle == null) {
			detailTitle.setVisibility(View.GONE);
		} else {
			detailTitle.setText(noticeTitle);
		}
		((TextView) findViewById(R.id.accident_detail_text)).setText(intent.getStringExtra("text"));
	}
}
