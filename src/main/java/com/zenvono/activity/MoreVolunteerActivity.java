/*
 * Shows volunteer-program information. onCreate sets the layout, registers the activity and sets
 * up the title bar. It then loads a raw text resource in the language picked by ZenvoNo.CN_EN into
 * a TextView, and makes the volunteer_ll panel open an application page in
 * MoreOfficialWebsiteActivity. The page's title string id and address travel as Intent extras.
 * Analytics tracking follows onResume and onPause.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class MoreVolunteerActivity extends Activity {

	private Button btn_left;
	private Button btn_right;
	private TextView title_text;
	
	/**
	 * Indexed by ZenvoNo.CN_EN: entry 0 is Chinese, entry 1 is English.
	 */
	private int[] info = new int[] {R.raw.volunteerinfos,
			  						R.raw.volunteerinfos_en};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_volunteer);

		ZenvoNo.addActivity(this);

		setTitle();
		setInfo();

		setGoto();
	}

	private void setGoto() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.volunteer_ll);
		// The whole panel acts as the button, so a tap anywhere inside it opens the application
		// page.
		ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int id = R.string.more_volunteer_apply_text;
				String url = "http://www.transit.example/volunteerManage/applyManage/applyListMain.jsp";
				gotoWeb(MoreVolunteerActivity.this, id, url);
			}
		});
	}

	/**
	 * The extra keys "id" and "url" must match the names the receiving activity reads, or the page
	 * opens without its title or address.
	 */
	private void gotoWeb(Context mActivity, int id, String url) {
		Intent intent = new Intent(mActivity, MoreOfficialWebsiteActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("url", url);
		mActivity.startActivity(intent);
	}

	private void setTitle() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.INVISIBLE);

		title_text = (TextView) findViewById(R.id.title_text);
		// The single-argument setTextSize treats 20 as scaled pixels (sp), so the title follows
		// the user's font-size setting.
		title_text.setTextSize(20);
		title_text.setText(R.string.more_volunteer_apply_text);
	}

	private void setInfo() {
		TextView tv = (TextView) findViewById(R.id.info_tv);
		try {
			InputStream in = null;
			// 0 selects the Chinese text, 1 the English text
			if (ZenvoNo.CN_EN == 0) {
				in = getResources().openRawResource(info[0]);
			}else if(ZenvoNo.CN_EN == 1){
				in = getResources().openRawResource(info[1]);
			}
			// The stream is read one byte at a time into a growable buffer. The buffer starts at
			// 1024 bytes and expands as needed. Decoding happens only after the whole file is
			// read, so multi-byte UTF-8 characters are never split.
			ByteArrayBuffer bytes = new ByteArrayBuffer(1024);
			int content;
			while (true) {
				content = in.read();
				if (content == -1) {
					break;
				}
				bytes.append(content);
			}
			String string = EncodingUtils.getString(bytes.toByteArray(),
					"utf-8");
			in.close();
			// An empty resource leaves the TextView with the text set in the layout.
			if (string.length() > 0) {
				tv.setText(string);
			}

		} catch (Exception e) {
			// Any read or decode failure is only logged, and the TextView keeps its layout text.
			e.printStackTrace();
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
