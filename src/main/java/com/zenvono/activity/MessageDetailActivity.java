/*
 * Shows one notification's title, time and text, taken from the "messageModel" extra that
 * MessageActivity puts on its intent. onCreate wires the title bar, finds the views and fills them
 * in that order, since initData needs the views that initView looks up.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.message.JxMessageBodyModel;
import com.zenvono.utils.TimesUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public class MessageDetailActivity extends Activity {

	private Button btn_left;
	private Button btn_right;
	private TextView title_text;
	private TextView message_detail_title;
	private TextView message_detail_time;
	private TextView message_detail_content;
	private Intent intentData;
	private ProgressDialog progressDialog;
	private JxMessageBodyModel messageModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail);
		ZenvoNo.addActivity(this);
		setTitle();
		initView();
		initData();
	}

	private void setTitle() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MessageDetailActivity.this.finish();

			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		// This screen has no right-hand action, so the button is hidden but keeps its space in the
		// title bar.
		btn_right.setVisibility(View.INVISIBLE);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.message_detail_title_text);
	}

	private void initView() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载……");
		message_detail_title = (TextView) findViewById(R.id.message_detail_title);
		message_detail_time = (TextView) findViewById(R.id.message_detail_time);
		message_detail_content = (TextView) findViewById(R.id.message_detail_content);

	}

	private void initData() {
		intentData = getIntent();
		Serializable ser = intentData.getSerializableExtra("messageModel");
		// Without the extra the fields keep their layout defaults.
		if (ser != null) {
			messageModel = (JxMessageBodyModel) ser;
			message_detail_title.setText(messageModel.getTitle());
			// Formatted the same way as the rows in MessageActivity.
			message_detail_time.setText(TimesUtils.getDateTimeStr(TimesUtils.getDateTime(messageModel.getCreatedate())));
			message_detail_content.setText(messageModel.getText());
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {

		super.onPause();
		// Pairs with MobclickAgent.onResume so the analytics session ends when the screen leaves
		// view.
		MobclickAgent.onPause(this);
	}

}
