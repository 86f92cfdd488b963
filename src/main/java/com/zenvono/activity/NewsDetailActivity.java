/*
 * Shows one news item passed in the "NewsDetail" extra as a serialized WeiboDetail: its source as
 * the title, plus the text and creation date. The original picture is loaded into the image view
 * through ImageDownloader when the item has a picture URL. The left button closes the screen, and
 * the right one is hidden. initView must run before initData, because initData writes into the
 * views it finds.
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

public class NewsDetailActivity extends Activity {
	private TextView noticeTitle, title_text;
	private TextView noticeContent, noticeDate;
	private Button btn_left, btn_right;
	private ImageDownloader imageDownloader;
	private ImageView imageView;
	private WeiboDetail detail;
	private Context cxt;
	private Bitmap bm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		ZenvoNo.addActivity(this);
		cxt = this;
		imageDownloader = new ImageDownloader(this);
		initView();
		initData();
	}

	private void initView() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.INVISIBLE);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.news);
		noticeTitle = (TextView) findViewById(R.id.noticeTitle);
		noticeContent = (TextView) findViewById(R.id.noticeContent);
		noticeDate = (TextView) findViewById(R.id.noticeDate);
		imageView = (ImageView) findViewById(R.id.notice_imageFile);

	}

	private void initData() {
		// Without the extra, the views keep their layout defaults.
		detail = (WeiboDetail) getIntent().getSerializableExtra("NewsDetail");
		if (detail != null) {
			noticeTitle.setText(detail.getSource());
			noticeContent.setText(detail.getText());
			noticeDate.setText(detail.getCreated_at());
			String url = detail.getOriginal_pic();
			// The picture is fetched only when a URL is present; otherwise the image view is left
			// untouched.
			if (url != null) {
				imageDownloader.download(detail.getOriginal_pic(), imageView);

			}

		}
	}
}
