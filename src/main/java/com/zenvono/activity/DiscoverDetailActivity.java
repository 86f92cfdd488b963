/*
 * Shows one discover item passed in the intent as a WeiboDetail under "NewsDetail": its text, its
 * creation time and, when one is given, a downloaded picture. The title bar's left button closes
 * the screen.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.bean.WeiboDetail;
import com.zenvono.imageViewLoader.ImageDownloader;

public class DiscoverDetailActivity extends Activity {

	private TextView title_text, noticeTitle, noticeContent, noticeDate;
	private Button btn_left, btn_right;
	private WeiboDetail detail;
	private ImageView imageView;
	private Bitmap bm;
	private Context cxt;
	private ImageDownloader imageDownloader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover_detail2);
		ZenvoNo.addActivity(this);
		cxt = DiscoverDetailActivity.this;
		imageDownloader = new ImageDownloader(this);
		initView();
		initData();
	}

	private void initView() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DiscoverDetailActivity.this.finish();
			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setBackgroundResource(R.drawable.discover_more);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.discover);

		noticeTitle = (TextView) findViewById(R.id.noticeTitle);
		noticeContent = (TextView) findViewById(R.id.noticeContent);
		noticeDate = (TextView) findViewById(R.id.noticeDate);
		imageView = (ImageView) findViewById(R.id.notice_imageFile);
	}

	private void initData() {
		detail = (WeiboDetail) getIntent().getSerializableExtra("NewsDetail");
		// When the intent carries no detail, the views keep their layout contents.
		if (detail == null)
			return;
		// The title and the content both receive the same getText value.
		noticeTitle.setText(detail.getText());
		noticeContent.setText(detail.getText());
		noticeDate.setText(detail.getCreated_at());
		String imagUrl = detail.getBmiddle_pic();
		// The picture is fetched only when getBmiddle_pic returns a URL, and the downloader loads
		// it into the image view.
		if (imagUrl != null) {
			imageDownloader.download(imagUrl, imageView);
		}

	}
}
