/*
 * Collects a trip plan: start and end stations picked on a search screen, a weekday, hour and
 * minute set on three wheels, and whether the time is for boarding or alighting. It then opens the
 * result screen with these values. Wheel listeners keep the string fields shour, smineutes and
 * sweek in step with the wheels. onActivityResult fills startId and endId, and the plan button
 * reads all of them. onCreate must run setTitle, initView and initData in that order, because the
 * wheels need both the weekday names and the looked-up views.
 */
package com.zenvono.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.AppContext;
import com.zenvono.R;
import com.zenvono.util.ToastUtil;
import com.zenvono.widget.wheel.ArrayWheelAdapter;
import com.zenvono.widget.wheel.NumericWheelAdapter;
import com.zenvono.widget.wheel.OnWheelChangedListener;
import com.zenvono.widget.wheel.WheelView;

public class TravelPlanActivity extends ABaseActivity {
	private TextView plan_start, plan_end, plan_lately_start1,
			plan_lately_end1, plan_lately_start2, plan_lately_end2;
	private LinearLayout plan_lately;
	private Button btn_planroute;
	private WheelView lv_1, lv_2, lv_3;
	/**
	 * Starting values only: each wheel setup overwrites its field with the wheel's current item.
	 */
	private String shour = "5";
	private String smineutes = "0";
	private String sweek = "周一至周四";
	/**
	 * Filled in setTitle, so it must be filled before getWeek builds its adapter from it.
	 */
	private String[] weeks = new String[7];
	private TextView extend_message;
	private LinearLayout extend_message_ll;

	private TextView downCar = null;
	private TextView upCar = null;

	private TextView typeName = null;

	private NumericWheelAdapter nAdapter;
	private ArrayWheelAdapter weekAdapter;

	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel_plan);
		setTitle();
		initView();
		initData();

		setTosBottom();

	}

	/**
	 * Builds the weekday wheel from weeks and reads its current item once, so sweek is set before
	 * any scroll.
	 */
	public void getWeek() {
		weekAdapter = new ArrayWheelAdapter<String>(weeks, weeks.length);
		lv_3.setAdapter(weekAdapter);
		sweek = lv_3.getAdapter().getItem(lv_3.getCurrentItem());
		lv_3.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				sweek = newValue + "";
			}
		});

	}

	public void getHours() {
		// Holds 20 same-day hours from 04 to 23, then two next-day entries.
		String[] hours = new String[22];
		for (int i = 0; i < 20; i++) {
			// Each slot i shows hour i + 4, zero-padded below ten. For example, i = 5 gives "09"
			// and i = 6 gives "10".
			if ((i + 4) < 10)
				hours[i] = "0" + (i + 4);
			else
				hours[i] = (i + 4) + "";
		}

		hours[20] = "00(次日)";
		hours[21] = "01(次日)";

		ArrayWheelAdapter<String> hourAdapter = new ArrayWheelAdapter<String>(
				hours, hours.length);
		lv_1.setAdapter(hourAdapter);

		// Cyclic, so scrolling past "01(次日)" wraps back to "04".
		lv_1.setCyclic(true);
		shour = lv_1.getAdapter().getItem(lv_1.getCurrentItem());

		// The check compares the displayed text, so these labels must match the strings set in the
		// array above.
		lv_1.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// hours after midnight are passed on as 24 and 25
				if (lv_1.getAdapter().getItem(newValue).equals("00(次日)")) {

					shour = "24";
				} else if (lv_1.getAdapter().getItem(newValue).equals("01(次日)"))
					shour = "25";
				else
					shour = lv_1.getAdapter().getItem(newValue);
			}
		});
	}

	public void getMinutes() {
		// Values 0 to 59 are shown with two digits: 7 shows as "07", and parseInt later turns it
		// back into 7.
		nAdapter = new NumericWheelAdapter(0, 59, "%02d");
		lv_2.setAdapter(nAdapter);
		lv_2.setCyclic(true);
		smineutes = lv_2.getAdapter().getItem(lv_2.getCurrentItem());
		lv_2.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				smineutes = lv_2.getAdapter().getItem(newValue);
			}
		});
	}

	private void setTitle() {
		initCommonTitle();
		title_left.setOnClickListener(onclick);
		title.setText("计划出行");
		weeks[0] = "周一";
		weeks[1] = "周二";
		weeks[2] = "周三";
		weeks[3] = "周四";
		weeks[4] = "周五";
		weeks[5] = "周六";
		weeks[6] = "周日";

	}

	/**
	 * Shared by the back button, both station fields and the plan button. Request codes 1 and 2
	 * are used for the start and end station searches.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.plan_start:
				intent.putExtra("name", "选择起始站");
				intent.putExtra("type", 1);
				intent.putExtra("title", "起点");
				intent.setClass(TravelPlanActivity.this, SearchActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.plan_end:
				intent.putExtra("name", "选择到达站");
				intent.putExtra("type", 2);
				intent.putExtra("title", "终点");
				intent.setClass(TravelPlanActivity.this, SearchActivity.class);
				startActivityForResult(intent, 2);
				break;
			case R.id.btn_planroute:
				try {
					// If either station is unset or empty, the click does nothing.
					if (startId != null && !startId.equals("") && endId != null
							&& !endId.equals("")) {
						// station map keys are padded to four digits
						String startId1 = startId;
						String endId1 = endId;
						// Only three-character ids are padded, so "123" becomes "0123". The padded
						// ids are used just for the map lookups, and the intent carries the
						// originals.
						if (startId1.length() == 3)
							startId1 = "0" + startId1;
						if (endId1.length() == 3)
							endId1 = "0" + endId1;
						// Compares the stations' Chinese names, not their ids, so two ids with the
						// same name count as the same station and only a toast is shown.
						if (AppContext.mStationPointFMap.get(startId1).name_cn.equals
								(AppContext.mStationPointFMap.get
										(endId1).name_cn)) {
							ToastUtil.showToastView(TravelPlanActivity.this,
									"起始站和终点站不能相同", Toast.LENGTH_SHORT);
						} else {
							intent.putExtra("startId", startId);
							intent.putExtra("endId", endId);
							intent.putExtra("startName",
									plan_start.getText().toString());
							intent.putExtra("endName", plan_end.getText()
									.toString());
							// Next-day hours arrive here as 24 or 25, so the result screen can
							// order them after 23. Any exception thrown in this block ends the
							// click with nothing shown.
							intent.putExtra("hour", Integer.parseInt(shour));
							intent.putExtra("week", sweek);
							intent.putExtra("mineutes",
									Integer.parseInt(smineutes));
							// The label set by the downCar and upCar toggles decides whether "up"
							// or "down" is sent.
							if (typeName.getText().toString()
									.equals("计划上车时间"))
								intent.putExtra("type", "up");
							else
								intent.putExtra("type", "down");
							intent.setClass(TravelPlanActivity.this,
									TravelPlanResultActivity.class);
							startActivity(intent);
						}
					}
				} catch (Exception e) {
				}
				break;
			case R.id.title_left:
				finish();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Chooses the field by the result code set by the search screen, not by the request code:
		// 1 fills the start station and 2 fills the end station.
		switch (resultCode) {
		case 1:
			Bundle bu1 = data.getExtras();
			plan_start.setText(bu1.getString("name"));
			startId = bu1.getString("id");
			break;
		case 2:
			Bundle bu2 = data.getExtras();
			plan_end.setText(bu2.getString("name"));
			endId = bu2.getString("id");
			break;
		}
	}

	/**
	 * Both stay null until a station comes back from the search screen, which keeps the plan
	 * button inactive.
	 */
	private String startId, endId;

	private void initView() {
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		lv_1 = (WheelView) findViewById(R.id.lv_1);
		lv_2 = (WheelView) findViewById(R.id.lv_2);
		lv_3 = (WheelView) findViewById(R.id.lv_3);
		plan_lately_start1 = (TextView) findViewById(R.id.plan_lately_start1);
		plan_lately_end1 = (TextView) findViewById(R.id.plan_lately_end1);
		plan_lately_start2 = (TextView) findViewById(R.id.plan_lately_start2);
		plan_lately_end2 = (TextView) findViewById(R.id.plan_lately_end2);
		plan_start = (TextView) findViewById(R.id.plan_start);
		plan_end = (TextView) findViewById(R.id.plan_end);
		plan_lately = (LinearLayout) findViewById(R.id.plan_lately);
		btn_planroute = (Button) findViewById(R.id.btn_planroute);
		extend_message = (TextView) findViewById(R.id.extend_message);
		extend_message_ll = (LinearLayout) findViewById(R.id.extend_message_ll);
		downCar = (TextView) findViewById(R.id.downCar);
		upCar = (TextView) findViewById(R.id.upCar);
		typeName = (TextView) findViewById(R.id.typeName);
		lv_1.setWitch(1);
		lv_2.setWitch(2);

		// During a drag, the scroll view may take the gesture. On any other action it is told not
		// to intercept.
		lv_1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					scrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					scrollView.requestDisallowInterceptTouchEvent(true);
				}
				// Returning false lets the wheel itself still receive and handle the event.
				return false;
			}
		});

		lv_2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					scrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					scrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});

		lv_3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					scrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					scrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});

	}

	private void initData() {
		extend_message.setText(AppContext.metorMsg);
		// The notice text is shown on open and hidden 15000 ms, that is 15 seconds, later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				extend_message_ll.setVisibility(View.GONE);
			}
		}, 15000);

		// Each call reads its wheel's current item, so the time fields hold real values before the
		// plan button can be pressed.
		getWeek();
		getHours();
		getMinutes();
		plan_start.setOnClickListener(onclick);
		plan_end.setOnClickListener(onclick);
		btn_planroute.setOnClickListener(onclick);

		downCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only if the boarding label is not already set, so repeated taps neither
				// restyle the buttons nor reset the label.
				if (!typeName.getText().toString().equals("计划上车时间")) {
					downCar.setBackgroundResource(R.drawable.bg_travel_white_left);
					downCar.setTextColor(TravelPlanActivity.this.getResources()
							.getColor(R.color.red_title));
					upCar.setBackgroundResource(R.drawable.bg_travel_red_right);
					upCar.setTextColor(TravelPlanActivity.this.getResources()
							.getColor(R.color.white));
					typeName.setText("计划上车时间");
				}

			}
		});
		// The mirror of downCar: switches the label to the alighting text and swaps the two
		// buttons' styles.
		upCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (typeName.getText().toString().equals("计划上车时间")) {
					downCar.setBackgroundResource(R.drawable.bg_travel_red_left);
					downCar.setTextColor(TravelPlanActivity.this.getResources()
							.getColor(R.color.white));
					upCar.setBackgroundResource(R.drawable.bg_travel_white_right);
					upCar.setTextColor(TravelPlanActivity.this.getResources()
							.getColor(R.color.red_title));
					typeName.setText("计划下车时间");
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
