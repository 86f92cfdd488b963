/*
 * Hosts the collection screen: a title bar with a back button, and three tabs for collected ride
 * plans, stations and shops, each run as an embedded activity through a LocalActivityManager. A
 * radio group chooses which tab is shown by mapping each radio id to a tab tag. The host passes
 * its create, pause, resume and destroy events to the manager so that the embedded activities
 * follow its lifecycle. On restart it asks the station and shop tabs to reload their lists.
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
import com.umeng.analytics.MobclickAgent;

/**
 *		收藏页：乘车方案、站点、商户三个标签
 */
public class CollectTabActivity extends Activity {
	private TabHost tabHost;

	/**
	 * These tags identify the tabs both in the radio mapping and when looking up the embedded
	 * activities in onRestart.
	 */
	private static final String DRIVE = "drive";
	private static final String STATION = "station";
	private static final String BUSINESS = "business";

	private LocalActivityManager lam;
	
	private RadioGroup collect_content_radioGroup;
	
	private TextView title_text;
	
	private Button btn_left;
	
	private Button btn_right;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.collect_tab);

		ZenvoNo.addActivity(this);

		setTitle();
		
        initView(savedInstanceState);
	}
	
	private void setTitle() {
		btn_left = (Button)findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CollectTabActivity.this.finish();
			}
		});
		btn_right = (Button)findViewById(R.id.btn_right);
		// Hidden with INVISIBLE, so the button still takes its space in the title bar.
		btn_right.setVisibility(View.INVISIBLE);
		title_text = (TextView)findViewById(R.id.title_text);
		title_text.setText(R.string.collect_title_text);
	}

    private void initView(Bundle savedInstanceState) {
		tabHost = (TabHost) findViewById(R.id.tabhost);

		// The manager must be created and given the saved state before tabHost.setup, because
		// setup uses it to start the intent-backed tabs.
		lam = new LocalActivityManager(this, false);
		lam.dispatchCreate(savedInstanceState);
		tabHost.setup(lam);

        tabHost.addTab(tabHost.newTabSpec(DRIVE).setIndicator(DRIVE).setContent(new Intent(this, CollectRidePlanActivity.class)));
        tabHost.addTab(tabHost.newTabSpec(STATION).setIndicator(STATION).setContent(new Intent(this, CollectStationActivity.class)));
        tabHost.addTab(tabHost.newTabSpec(BUSINESS).setIndicator(BUSINESS).setContent(new Intent(this, CollectShopActivity.class)));
        
        collect_content_radioGroup = (RadioGroup)findViewById(R.id.collect_content_radioGroup);
        collect_content_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.collect_drive_scheme_radio:
					tabHost.setCurrentTabByTag(DRIVE);
					break;
				case R.id.collect_station_radio:
					tabHost.setCurrentTabByTag(STATION);
					break;
				case R.id.collect_business_radio:
					tabHost.setCurrentTabByTag(BUSINESS);
					break;
				default:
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
		// Passes isFinishing so that the embedded activities are finished only when the host
		// itself is finishing.
		lam.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		lam.dispatchResume();
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Only the shop and station tabs are refreshed; when the manager holds no activity for a
		// tag, getActivity yields null and that tab is skipped.
		if (lam.getActivity(BUSINESS) != null) {
			((CollectShopActivity)lam.getActivity(BUSINESS)).onRefresh();
		}
		
		if (lam.getActivity(STATION) != null) {
			((CollectStationActivity)lam.getActivity(STATION)).onRefresh();
		}
	}
	
	/**
	 * Implemented by tab activities that can reload their data when the host comes back to the
	 * front.
	 */
	public interface OnRefershListener{
		void onRefresh();
	}
}
