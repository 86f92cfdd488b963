/*
 * Shows the About page: the common title bar reads 关于, its left button closes the page, and the
 * version text is built from the installed package's versionName. If the package lookup throws,
 * the trace is printed and the text keeps its layout value.
 */
package com.zenvono.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvono.R;

/**
 * 关于: the app's name and its installed version.
 */
public class AboutActivity extends ABaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		super.initCommonTitle();
		title.setText("关于");
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView version = (TextView) findViewById(R.id.about_version);
		try {
			version.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
