/*
 * Shows a station help picture under a standard title bar, whose left button closes the screen and
 * whose right button is hidden. The Chinese or English image is chosen from the ZenvoNo.CN_EN
 * setting.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.umeng.analytics.MobclickAgent;

public class StationInfoHelpActivity extends Activity {

	private Button btn_left,btn_right;
	private TextView title_text;
    
	private ImageView station_help_img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_info_help);
		ZenvoNo.addActivity(this);
		setTitle();// 标题栏
		initView();
	}

	private void setTitle() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				StationInfoHelpActivity.this.finish();
			}
		});

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.INVISIBLE);
		
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.station_help_title_text);

	}
	
	private void initView(){
		station_help_img = (ImageView)findViewById(R.id.station_help_img);
		// A value of 0 selects the Chinese image, and any other value selects the English one.
		if(ZenvoNo.CN_EN==0){
			station_help_img.setImageResource(R.drawable.station_help_cn_img);
		}else{
			station_help_img.setImageResource(R.drawable.station_help_en_img);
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
		MobclickAgent.onPause(this);
	}
}
