/*
 * Hosts five tabs, one per category, each an embedded StationRoundActivity, inside a TabHost
 * driven by a LocalActivityManager, and switches between them from a radio group. Every tab intent
 * carries the same station and a category name, and the title is built from the station name in
 * the language CN_EN selects. The host's pause, resume and destroy are forwarded to the manager so
 * the embedded activities follow the host's lifecycle.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.bean.Station;
import com.umeng.analytics.MobclickAgent;

public class StationRoundTabActivity extends Activity {
	/**
	 * These tags also serve as the tab indicator labels, and the radio group selects tabs by them.
	 */
	private static final String FOOD = "food";
	private static final String LIFE = "life";
	private static final String BEAUTY = "beauty";
	private static final String YULE = "yule";
	private static final String MOVIE = "movie";
	private TabHost tabHost;
	private LocalActivityManager lam;
	private Intent intentData;
	private Station station;
	private Button btn_left;
	private Button btn_right;
	private TextView title_text;
	private RadioGroup round_content_radioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_round_tab);
		ZenvoNo.addActivity(this);
		setTitle();
		initView(savedInstanceState);
	}
	
	private void setTitle() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StationRoundTabActivity.this.finish();
			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.INVISIBLE);
		title_text = (TextView) findViewById(R.id.title_text);
	}

	private void initView(Bundle savedInstanceState) {
		intentData = getIntent();
		// The caller must put a Station under "stationInfo"; the title and every tab intent use
		// it.
		station = (Station) intentData.getSerializableExtra("stationInfo");
		if (ZenvoNo.CN_EN == 0){
			title_text.setText(getString(R.string.round_title, station.name_cn));
		}else if (ZenvoNo.CN_EN == 1){
			title_text.setText(getString(R.string.round_title, station.name_en));
		}
		
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// Passing false for single mode lets several tab activities stay alive at once, so
		// switching tabs does not reload each list.
		lam = new LocalActivityManager(this, false);
		// dispatchCreate has to come before tabHost.setup(lam) and the addTab calls; it hands the
		// saved state to the embedded activities.
		lam.dispatchCreate(savedInstanceState);
		tabHost.setup(lam);
		
		// The first tab added is shown first, so the food list loads as soon as the screen opens.
		tabHost.addTab(tabHost.newTabSpec(FOOD)
				.setIndicator(FOOD)
				.setContent(new Intent(this, StationRoundActivity.class)
				.putExtra("category","美食")
				.putExtra("stationInfo", station)));

		tabHost.addTab(tabHost.newTabSpec(MOVIE)
				.setIndicator(MOVIE)
				.setContent(new Intent(this, StationRoundActivity.class)
				.putExtra("category","电影")
				.putExtra("stationInfo", station)));

		// StationRoundActivity widens "娱乐" and "生活" into longer category names before searching.
		tabHost.addTab(tabHost.newTabSpec(YULE)
				.setIndicator(YULE)
				.setContent(new Intent(this, StationRoundActivity.class)
				.putExtra("category","娱乐")
				.putExtra("stationInfo", station)));

		tabHost.addTab(tabHost.newTabSpec(LIFE)
				.setIndicator(LIFE)
				.setContent(new Intent(this, StationRoundActivity.class)
				.putExtra("category","生活")
				.putExtra("stationInfo", station)));

		tabHost.addTab(tabHost.newTabSpec(BEAUTY)
				.setIndicator(BEAUTY)
				.setContent(new Intent(this, StationRoundActivity.class)
				.putExtra("category","丽人")
				.putExtra("stationInfo", station)));
		round_content_radioGroup = (RadioGroup)findViewById(R.id.round_content_radioGroup);
		round_content_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  
            public void onCheckedChanged(RadioGroup group, int checkedId) {  
            	// Radio ids with no matching case leave the current tab as it is.
            	switch (checkedId) {
				case R.id.round_food_radio:
					tabHost.setCurrentTabByTag(FOOD);
					break;
				case R.id.round_movie_raido:
					tabHost.setCurrentTabByTag(MOVIE);
					break;
				case R.id.round_yule_radio:
					tabHost.setCurrentTabByTag(YULE);
					break;
				case R.id.round_life_radio:
					tabHost.setCurrentTabByTag(LIFE);
					break;
				case R.id.round_beauty_raido:
					tabHost.setCurrentTabByTag(BEAUTY);
					break;			
				}
				group.check(checkedId);
            }
        });
	}


	@Override
	protected void onPause() {
		// The tab activities get the host's pause, resume and destroy from the manager alone.
		lam.dispatchPause(isFinishing());
		MobclickAgent.onPause(this);
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		// Destroy is forwarded so the embedded activities end together with the host.
		lam.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		lam.dispatchResume();
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
