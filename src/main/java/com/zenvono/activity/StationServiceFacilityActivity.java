/*
 * Shows the toilet and elevator facilities of one station, taken from a serializable "stationInfo"
 * extra on the launching Intent. onCreate sets up the title bar, then initView looks up the two
 * LinearLayout containers, then initData fills them. initView must run first because initData adds
 * rows into those containers. Toilet data arrive as two comma-separated strings matched by index:
 * a paid/unpaid flag and a position. Elevator data is a single comma-separated list with one row
 * per entry. A missing or empty field produces a single fallback row instead.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.bean.Station;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

/**
 * 查看[线路]---->[某条线路]---->[某个站点]的内容
 */

public class StationServiceFacilityActivity extends Activity{

	private Button btn_left;//页面的返回按钮
	private Button btn_right;//页面的右侧按钮
	private TextView title_text1;//页面的标题
	private TextView title_text2;//页面的副标题

	LinearLayout service_facility_toilet_content;//卫生间布局内容
	LinearLayout service_facility_elevator_content;//电梯布局内容
	Intent intentData;
	Station stationInfo;//站点信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_service_facility);
		setTitle();
		initView();
		initData();

	}

	/**
	 * 标题栏
	 */
	private void setTitle() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(onclick);
		btn_right = (Button) findViewById(R.id.btn_right);
		// INVISIBLE keeps the right button's space in the layout, while the subtitle below is
		// removed entirely with GONE.
		btn_right.setVisibility(View.INVISIBLE);
		title_text1 = (TextView) findViewById(R.id.title_text1);
		title_text1.setText("服务设施");
		title_text2 = (TextView) findViewById(R.id.title_text2);
		title_text2.setVisibility(View.GONE);
	}

	/**
	 * 页面布局
	 */
	private void initView() {
		
		service_facility_toilet_content = (LinearLayout)findViewById(R.id.service_facility_toilet_content);
		service_facility_elevator_content = (LinearLayout)findViewById(R.id.service_facility_elevator_content);
		
	}

	/**
	 * 填充数据
	 */
	private void initData() {
		
		intentData = getIntent();
		// If the extra is absent, nothing is added and both facility containers stay empty, with
		// no fallback text.
		Serializable serializable = intentData.getSerializableExtra("stationInfo");
		if(serializable!=null){
			stationInfo = (Station) serializable;
			
			//设置卫生间信息
			if(stationInfo.toilet_inside!=null&&!"".equals(stationInfo.toilet_inside)){
				// Flags and positions are paired by index: toilet_inside "0,1" with
				// toilet_position "north,south" gives the rows "非付费区，north" and "付费区，south".
				String[] toilet_insides=stationInfo.toilet_inside.split(",");//获取该站的是否收费服务
				String[] toilet_positions = stationInfo.toilet_position.split(",");//获取卫生间的位置
				for(int i = 0;i<toilet_insides.length;i++){
					// A flag other than "0" or "1" leaves this empty, so a blank row is still
					// added for that index.
					String toilet_string = "";
					if(toilet_insides[i].equals("0")){
						toilet_string = "非付费区，"+toilet_positions[i];
					}else if(toilet_insides[i].equals("1")){
						toilet_string = "付费区，"+toilet_positions[i];
					}
					service_facility_toilet_content.addView(createTextView(toilet_string));
				}
			}else{
				service_facility_toilet_content.addView(createTextView("该站无厕所"));
			}
			//设置电梯信息
			if(stationInfo.elevator!=null&&!"".equals(stationInfo.elevator)){
				// Each comma-separated entry is shown exactly as written, so "A,B" becomes two
				// rows.
				String[] elevators=stationInfo.elevator.split(",");
				for(int i = 0;i<elevators.length;i++){
					service_facility_elevator_content.addView(createTextView(elevators[i]));
				}
			}else{
				service_facility_elevator_content.addView(createTextView("该站无电梯"));
			}
			
		}
	}
	
	/**
	 * A new TextView is built for every row because a view can have only one parent; padding is in
	 * pixels and setTextSize(float) is in sp.
	 */
	private TextView createTextView(String linename){
		TextView tv = new TextView(this);
		tv.setPadding(5, 5, 5, 5);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(18);
		tv.setText(linename);
		return tv;
	}

	/**
	 * 标题栏中的按钮响应界面跳转
	 */
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the back button is registered with this listener; any other id falls through
			// and does nothing.
			switch (v.getId()) {
			case R.id.btn_left:
				StationServiceFacilityActivity.this.finish();
				break;
			default:
				break;
			}

		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume here and onPause below bracket the visible period, so both must
		// stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
