/*
 * Shows the ride plans between two stations that arrive in the launching Intent, as an expandable
 * list with one group per plan. Each group's children are the plan's stations, followed by one
 * footer row with share and collect buttons. onCreate finds the views, then initData reads the
 * extras and initRidePlanData fills the header and attaches IdeasExpandableListAdapter. The
 * listeners and the adapter share the activity's fields: newRidePlans, index, selectedRidePlan,
 * fee and the two stations. ZenvoNo.CN_EN picks the language order: 0 shows Chinese first and 1
 * shows English first.
 */
package com.zenvono.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.bean.RidePlan;
import com.zenvono.bean.RidePlanStation;
import com.zenvono.bean.Station;
import com.zenvono.db.DatabaseCollect;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.utils.CommonUtils;
import com.zenvono.utils.Constants;
import com.zenvono.utils.SHSharedPreferences;
import com.zenvono.widget.PlanChildView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

/**
 * 进程规划过程界面，显示用户搜索到进程规划信息，<br>
 * 用户可以分享路线<br>
 * 用户也可以根据自己所需进程规划保存在收藏当中
 * 
 */
public class RidePlanActivity extends BaseActivity {

	/**
	 * 当前时间，开始站，目地站等控件
	 */
	private TextView current_time_text, start_station_name_text,
			end_station_name_text,
			start_station_name_en_text, end_station_name_en_text;

	/**
	 * 进程规划对象
	 */
	private ArrayList<RidePlan> newRidePlans = new ArrayList<RidePlan>();

	/**
	 * 路线列表控件
	 */
	private ExpandableListView ride_plan_listview;

	/**
	 * 返回按钮
	 */
	private Button btn_left;

	/**
	 * 右上角按钮
	 */
	private Button btn_right;

	/**
	 * 显示界面主题
	 */
	private TextView title_text;

	/**
	 * 接受上个界面传过来的参数
	 */
	private Intent intentData;

	/**
	 * 开始站对象
	 */
	private Station start_station;

	/**
	 * 目地站对象
	 */
	private Station end_station;

	/**
	 * 计费描述
	 */
	private String fee = "";

	/**
	 * 进行收藏路线类
	 */
	private DatabaseCollect databaseCollect;

	/**
	 * 当前对象下标
	 */
	private int index = 0;

	/**
	 * 当前对象
	 */
	private RidePlan selectedRidePlan = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ride_plan);
		ZenvoNo.addActivity(this);
		setTitle();
		// initView must run before initData, because initData ends in initRidePlanData, which
		// writes into the TextViews and the list that initView looks up.
		initView();
		initData();
	}

	/**
	 * 加载标题栏
	 */
	private void setTitle() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		// INVISIBLE rather than GONE, so the unused right button still takes its space in the
		// title bar layout.
		btn_right.setVisibility(View.INVISIBLE);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.ride_plan_title_text);
	}

	/**
	 * 加载视图控件
	 */
	private void initView() {
		start_station_name_text = (TextView) findViewById(R.id.start_station_name_text);
		end_station_name_text = (TextView) findViewById(R.id.end_station_name_text);
		start_station_name_en_text = (TextView) findViewById(R.id.start_station_name_en_text);
		end_station_name_en_text = (TextView) findViewById(R.id.end_station_name_en_text);
		ride_plan_listview = (ExpandableListView) findViewById(R.id.ride_plan_listview);
		current_time_text = (TextView) findViewById(R.id.current_time_text);
	}

	/**
	 * 如果是有新数据传进来需要重新加载数据
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes getIntent inside initData return the new extras;
		// without it the screen would reload the extras it was first started with.
		this.setIntent(intent);
		initData();
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		// A fresh DatabaseCollect is created on every load, including each onNewIntent.
		databaseCollect = new DatabaseCollect();
		intentData = getIntent();
		start_station = (Station) intentData
				.getSerializableExtra("start_station");
		end_station = (Station) intentData
				.getSerializableExtra("end_station");
		// The unchecked cast requires the extra to be an ArrayList of RidePlan. The intent must
		// carry a non-empty list and an index inside it, because the get two lines below needs
		// both.
		newRidePlans = (ArrayList<RidePlan>) intentData
				.getSerializableExtra("ridePlans");
		fee = intentData.getStringExtra("fee");
		// index falls back to 0 when the extra is absent, which selects the first plan.
		index = intentData.getIntExtra("index", 0);
		selectedRidePlan = newRidePlans.get(index);
		initRidePlanData(newRidePlans);
	}

	/**
	 * 加载视图控件显示数据
	 * 
	 * @param ridePlans
	 *            进程规划对象
	 */
	private void initRidePlanData(ArrayList<RidePlan> ridePlans) {
		start_station_name_text.setText(start_station.name_cn);
		start_station_name_en_text.setText(start_station.name_en);
		end_station_name_text.setText(end_station.name_cn);
		end_station_name_en_text.setText(end_station.name_en);

		// The clock is the device time at load in 24-hour HH:mm, such as 14:05, and it is not
		// refreshed afterwards.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);

		current_time_text.setText(str);
		initRidePlanProgramData(ridePlans);
	}

	/**
	 * 初始化ExpandableListView控件
	 * 
	 * @param ridePlans
	 *            线路集合
	 */
	private void initRidePlanProgramData(final ArrayList<RidePlan> ridePlans) {
		// The adapter keeps a reference to the same list that newRidePlans holds, so both see the
		// same plans. The group at index is expanded at start.
		final IdeasExpandableListAdapter adapter = new IdeasExpandableListAdapter(
				this, ridePlans);
		ride_plan_listview.setAdapter(adapter);
		ride_plan_listview.expandGroup(index);
		/**
		 * 子项点击监听实现站点信息功能
		 */
		ride_plan_listview
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View view, int groupPosition, int childPosition,
							long id) {
						// Child positions below planStations.size() are stations. The position
						// equal to the size is the footer, which returns false so the list's
						// default handling applies.
						boolean result = false;
						ArrayList<RidePlanStation> planStations = ridePlans
								.get(groupPosition).planStations;
						if (childPosition < planStations.size()) {
							RidePlanStation ridePlanStation = planStations
									.get(childPosition);
							// The broadcast repeats every extra that initData reads, and adds the
							// tapped station and its lines.
							Station station = DatabaseHelper.getInstance()
									.getStationById(ridePlanStation.stat_id);
							Intent intent = new Intent(
									"StartStaionInfoForLineInfoAction1");
							intent.putExtra("start_station",
									start_station);
							intent.putExtra("end_station",
									end_station);
							intent.putExtra("ridePlans",
									newRidePlans);
							intent.putExtra("fee", fee);
							intent.putExtra("index", index);
							intent.putExtra("stationInfo", station);
							intent.putExtra("lineid", station.lines);
							sendBroadcast(intent);
							result = true;
						}
						return result;
					}
				});
		ride_plan_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Recording the tapped group updates the plan that onChildBackPress and later
				// child broadcasts report. Returning true means the toggle done here replaces the
				// list's own expand and collapse.
				selectedRidePlan = ridePlans.get(groupPosition);
				index = groupPosition;
				if (parent.isGroupExpanded(groupPosition)) {
					parent.collapseGroup(groupPosition);
				} else {
					parent.expandGroup(groupPosition);
				}
				return true;
			}
		});
	}

	/**
	 * Adapter over the plans: each group is a RidePlan and each child row is built fresh from
	 * layouts, without reusing convertView. Station rows come from setPlanTimeStationView, and the
	 * footer row is built inline in getChildView.
	 */
	public class IdeasExpandableListAdapter extends BaseExpandableListAdapter {
		private Context mContext = null;
		private LayoutInflater mInflater;
		private ArrayList<RidePlan> groupRideplanList;

		public IdeasExpandableListAdapter(Context context,
				ArrayList<RidePlan> rideplanList) {
			this.mContext = context;
			this.groupRideplanList = rideplanList;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns null for the footer position, since the footer has no station.
			return (childPosition < groupRideplanList.get(groupPosition).planStations
					.size()) ? groupRideplanList.get(groupPosition).planStations
					.get(childPosition) : null;
		}

		/**
		 * 每组在站点之后多一个分享和收藏的底部项
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			// For example, a plan with 5 stations has 6 children: positions 0 to 4 are stations
			// and position 5 is the footer.
			return groupRideplanList.get(groupPosition).planStations.size() + 1;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// The child id is only the position; hasStableIds returns false to match.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Because getChildrenCount adds one, the last child of every group is the footer, and
			// all earlier children index straight into planStations.
			if (!isLastChild) {
				RidePlanStation planstation = groupRideplanList
						.get(groupPosition).planStations.get(childPosition);
				ViewGroup group = setPlanTimeStationView(planstation,
						childPosition, groupPosition);
				return group;
			} else {
				RelativeLayout layout = (RelativeLayout) mInflater.inflate(
						R.layout.ride_plan_child_foot_item, null);
				final RidePlan ridePlan = groupRideplanList.get(groupPosition);
				final ArrayList<RidePlanStation> planStations = ridePlan.planStations;
				Button btn_plan_share = (Button) layout
						.findViewById(R.id.btn_plan_share);
				btn_plan_share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String mInfo = "";
						// The share text is built from three kinds of rows. The first station
						// gives the boarding line, direction and time. A middle station is added
						// only when its line differs from the previous station's line. The last
						// station gives the arrival line. Each row uses Chinese or English names
						// according to ZenvoNo.CN_EN.
						for (int i = 0; i < planStations.size(); i++) {
							RidePlanStation ridePlanStation = planStations
									.get(i);
							// line must be a numeric string. It is parsed to an int before
							// formatting, so a value such as "01" appears as 1 in the route text.
							int line = Integer
									.parseInt(ridePlanStation.line);
							String lineStr = mContext.getResources()
									.getString(R.string.route, line + "");
							if (i == 0) {
								if (ZenvoNo.CN_EN == 0) {
									mInfo = mInfo
											+ mContext
													.getString(
															R.string.plan_share_text1,
															lineStr,
															ridePlanStation.station.name_cn,
															ridePlanStation.direction,
															ridePlanStation.first_end_time);
								} else if (ZenvoNo.CN_EN == 1) {
									mInfo = mInfo
											+ mContext
													.getString(
															R.string.plan_share_text1,
															lineStr,
															ridePlanStation.station.name_en,
															ridePlanStation.direction_en,
															ridePlanStation.first_end_time);
								}
							} else if (i < planStations.size() - 1) {
								int linePre = Integer
										.parseInt(planStations.get(i - 1).line);
								if (line != linePre) {
									if (ZenvoNo.CN_EN == 0) {
										mInfo = mInfo
												+ mContext
														.getString(
																R.string.plan_share_text2,
																ridePlanStation.station.name_cn,
																lineStr,
																ridePlanStation.direction,
																ridePlanStation.first_end_time);
									} else if (ZenvoNo.CN_EN == 1) {
										mInfo = mInfo
												+ mContext
														.getString(
																R.string.plan_share_text2,
																ridePlanStation.station.name_en,
																lineStr,
																ridePlanStation.direction_en,
																ridePlanStation.first_end_time);
									}
								}
							} else {
								if (ZenvoNo.CN_EN == 0) {
									mInfo = mInfo
											+ mContext
													.getString(
															R.string.plan_share_text3,
															lineStr,
															ridePlanStation.station.name_cn);
								} else if (ZenvoNo.CN_EN == 1) {
									mInfo = mInfo
											+ mContext
													.getString(
															R.string.plan_share_text3,
															lineStr,
															ridePlanStation.station.name_en);
								}
							}
						}
						// A summary follows the station rows: fee, total minutes, stations ridden
						// and transfers. Stations ridden is stat_count minus transfer_count, so 12
						// and 2 give 10.
						mInfo = mInfo
								+ mContext
										.getString(
												R.string.plan_share_text4, fee)
								+ mContext
										.getString(
												R.string.plan_share_text5,
												ridePlan.totaltime + "")
								+ mContext
										.getString(
												R.string.plan_share_text6,
												(Integer.parseInt(ridePlan.stat_count) - Integer
														.parseInt(ridePlan.transfer_count))
														+ "")
								+ mContext
										.getString(
												R.string.plan_share_text7,
												ridePlan.transfer_count);

						// The content is set on the base activity first, and then the share
						// selection is opened from the tapped view.
						RidePlanActivity.this.setShareContent(mInfo);
						RidePlanActivity.this.selectShare(view);
					}

				});
				Button btn_plan_collect = (Button) layout
						.findViewById(R.id.btn_plan_collect);
				// The collected state is read once, when the footer row is built, and kept in this
				// final flag. Each click calls notifyDataSetChanged, which rebuilds the row so the
				// next click sees the updated state.
				final boolean judgeCollectPlan = databaseCollect
						.judgeCollectRidePlan(ridePlan.collectionRidePlan);
				if (judgeCollectPlan) {
					btn_plan_collect
							.setBackgroundResource(R.drawable.btn_plan_collected);
				} else {
					btn_plan_collect
							.setBackgroundResource(R.drawable.btn_plan_collect);
				}
				btn_plan_collect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (judgeCollectPlan) {
							databaseCollect
									.deleteCollectRidePlan(ridePlan.collectionRidePlan);
							v.setBackgroundResource(R.drawable.btn_plan_collect);
							notifyDataSetChanged();
							Toast.makeText(RidePlanActivity.this,
									R.string.collect_cancel_text,
									Toast.LENGTH_SHORT).show();
						} else {
							databaseCollect
									.addCollectRidePlan(ridePlan.collectionRidePlan);
							v.setBackgroundResource(R.drawable.btn_plan_collected);
							notifyDataSetChanged();
							Toast.makeText(RidePlanActivity.this,
									R.string.collect_suc_text, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
				return layout;
			}

		}

		/**
		 * 设置换乘线路控件样式信息
		 * 
		 * @param planstation
		 *            换乘站对象
		 * @param childPosition
		 *            下标
		 * @param groupPosition
		 *            组下标
		 * @return 站点子项视图
		 */
		private ViewGroup setPlanTimeStationView(
				final RidePlanStation planstation, int childPosition,
				int groupPosition) {
			ViewGroup layout = (ViewGroup) mInflater.inflate(
					R.layout.ride_plan_child_item, null);
			TextView plan_child_pass_time = (TextView) layout
					.findViewById(R.id.plan_child_pass_time);
			PlanChildView plan_child_pormt = (PlanChildView) layout
					.findViewById(R.id.plan_child_pormt);
			TextView plan_child_stationname = (TextView) layout
					.findViewById(R.id.plan_child_stationname);
			TextView plan_child_stationnameen = (TextView) layout
					.findViewById(R.id.plan_child_stationnameen);
			TextView plan_line_name = (TextView) layout
					.findViewById(R.id.plan_line_name_text);
			TextView plan_line_en_name = (TextView) layout
					.findViewById(R.id.plan_line_name_en_text);
			// 电梯和厕所标示
			ImageView child_elevator_image = (ImageView) layout
					.findViewById(R.id.child_image_elevator);
			ImageView child_toilet_image = (ImageView) layout
					.findViewById(R.id.child_image_toilet);
			// The elevator and toilet icons appear only when the matching station field is
			// non-null and not empty.
			if (planstation.station.elevator != null
					&& !planstation.station.elevator.equals("")) {
				child_elevator_image.setVisibility(View.VISIBLE);
			} else {
				child_elevator_image.setVisibility(View.GONE);
			}
			if (planstation.station.toilet_position != null
					&& !planstation.station.toilet_position.equals("")) {
				child_toilet_image.setVisibility(View.VISIBLE);
			} else {
				child_toilet_image.setVisibility(View.GONE);
			}

			LinearLayout plan_child_direction_layout = (LinearLayout) layout
					.findViewById(R.id.plan_child_direction_layout);
			TextView plan_child_to_text = (TextView) layout
					.findViewById(R.id.plan_child_to_text);
			TextView plan_child_to_en_text = (TextView) layout
					.findViewById(R.id.plan_child_to_text1);
			// CN_EN 0 puts the Chinese name and route text in the main fields and the English in
			// the secondary ones. 1 swaps them. Any other value leaves the layout's own text.
			if (ZenvoNo.CN_EN == 0) {
				plan_child_stationname.setText(planstation.station.name_cn);
				plan_child_stationnameen.setText(planstation.station.name_en);
				plan_line_name.setText(String.format(
						getResources().getString(R.string.route_cn),
						planstation.line));
				plan_line_en_name.setText(String.format(
						getResources().getString(R.string.route_en),
						planstation.line));
			} else if (ZenvoNo.CN_EN == 1) {
				plan_child_stationname.setText(planstation.station.name_en);
				plan_child_stationnameen.setText(planstation.station.name_cn);
				plan_line_name.setText(String.format(
						getResources().getString(R.string.route_en),
						planstation.line));
				plan_line_en_name.setText(String.format(
						getResources().getString(R.string.route_cn),
						planstation.line));
			}
			final int line = Integer.parseInt(planstation.line);
			int time = Integer.parseInt(planstation.passtime);
			plan_line_name.setTextColor(Color
					.parseColor(Constants.line_colors_string[line - 1]));
			plan_line_en_name.setTextColor(Color
					.parseColor(Constants.line_colors_string[line - 1]));
			// params is the view's own object, so the setLayoutParams calls below apply it again
			// without changing its size.
			ViewGroup.LayoutParams params = plan_child_pormt
					.getLayoutParams();
			// The start row shows the start label instead of a minute count. Its direction appears
			// in both languages, coloured in the line's colour.
			if (childPosition == 0) {
				plan_child_direction_layout.setVisibility(View.VISIBLE);
				plan_child_pass_time
						.setText(R.string.plan_child_start_text);
				plan_child_pormt.setColor(
						new int[] { Constants.line_colors[line - 1] }, "top");
				if (ZenvoNo.CN_EN == 0) {
					plan_child_to_text.setText(String.format(
							getResources().getString(
									R.string.direction_to_cn_text),
							planstation.direction));
					plan_child_to_en_text.setText(String
							.format(getResources().getString(
									R.string.direction_to_en_text),
									planstation.direction_en));
				} else {
					plan_child_to_text.setText(String
							.format(getResources().getString(
									R.string.direction_to_en_text),
									planstation.direction_en));
					plan_child_to_en_text.setText(String.format(
							getResources().getString(
									R.string.direction_to_cn_text),
							planstation.direction));
				}
				plan_child_to_text.setTextColor(Color
						.parseColor(Constants.line_colors_string[line - 1]));
				plan_child_to_en_text
						.setTextColor(Color
								.parseColor(Constants.line_colors_string[line - 1]));
			} else if (childPosition < groupRideplanList.get(groupPosition).planStations
					.size() - 1) {
				// Middle rows show passtime followed by the minutes label.
				plan_child_pass_time.setText(time
						+ mContext.getResources().getString(
								R.string.plan_child_time_text));
				int linePre = Integer
						.parseInt(groupRideplanList.get(groupPosition).planStations
								.get(childPosition - 1).line);
				// A waittime other than the string "5" draws a single-colour segment and hides the
				// direction. Exactly "5" shows the direction and draws two colours, the previous
				// station's line and then this one.
				if (!"5".equals(planstation.waittime)) {
					if (line == 13) {
						plan_child_pormt.setColor(new int[] { Constants.line_colors[line - 1] }, "middle");
					} else {
						plan_child_pormt.setColor(
								new int[] { Constants.line_colors[line - 1] },
								"middle");
					}
					plan_child_direction_layout.setVisibility(View.GONE);
					plan_child_pormt.setLayoutParams(params);
				} else {
					plan_child_direction_layout.setVisibility(View.VISIBLE);
					plan_child_pormt.setLayoutParams(params);
					if(planstation.station.name_cn.equals("\u4e0a\u6d77\u706b\u8f66\u7ad9")
							|| planstation.station.name_cn.equals("\u8679\u68652\u53f7\u822a\u7ad9\u697c")
							|| planstation.station.name_cn.equals("\u9655\u897f\u5357\u8def")) {
						plan_child_pormt.setLayoutParams(params);
					}
					if (line == 13) {
						if (linePre == 13) {
							plan_child_pormt.setColor(
									new int[] {
											Constants.line_colors[linePre - 1],
											Constants.line_colors[line - 1] },"middle");
						} else {
							plan_child_pormt.setColor(
									new int[] {
											Constants.line_colors[linePre - 1],
											Constants.line_colors[line - 1] },"middle");
						}
					} else {
						if (linePre == 13) {
							plan_child_pormt.setColor(
									new int[] {
											Constants.line_colors[linePre - 1],
											Constants.line_colors[line - 1] },"middle");
						} else {
							plan_child_pormt.setColor(
									new int[] {
											Constants.line_colors[linePre - 1],
											Constants.line_colors[line - 1] },"middle");
						}
					}
					// Only the main direction text is set here, in the chosen language; the
					// secondary text keeps whatever the layout holds.
					if (ZenvoNo.CN_EN == 0) {
						plan_child_to_text.setText(planstation.direction);
					} else {
						plan_child_to_text.setText(planstation.direction_en);
					}

				}
			} else {
				// The last row shows its minutes, a "bottom" segment and no direction.
				plan_child_pass_time.setText(time
						+ mContext.getResources().getString(
								R.string.plan_child_time_text));
				if (line == 13) {
					plan_child_pormt.setColor(
							new int[] { Constants.line_colors[line - 1] },
							"bottom");
				} else {
					plan_child_pormt.setColor(
							new int[] { Constants.line_colors[line - 1] },
							"bottom");
				}
				plan_child_direction_layout.setVisibility(View.GONE);
				plan_child_pormt.setLayoutParams(params);
			}
			return layout;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupRideplanList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groupRideplanList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			final RidePlan ridePlan = groupRideplanList.get(groupPosition);
			ParentViewCache parentViewCache;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.ride_plan_parent_item,
						parent, false);
				parentViewCache = new ParentViewCache();
				parentViewCache.plan_time_text = (TextView) convertView
						.findViewById(R.id.ride_plan_time_text);
				parentViewCache.plan_parent_no = (TextView) convertView
						.findViewById(R.id.plan_parent_no);
				parentViewCache.play_parent_type = (TextView) convertView
						.findViewById(R.id.ride_plan_text);
				parentViewCache.plan_parent_line_layout = (LinearLayout) convertView
						.findViewById(R.id.plan_parent_line_layout);
				parentViewCache.plan_parent_station_count = (TextView) convertView
						.findViewById(R.id.plan_parent_station_count);
				parentViewCache.plan_parent_item_go = (ImageView) convertView
						.findViewById(R.id.plan_parent_item_go);
				convertView.setTag(parentViewCache);
			} else {
				parentViewCache = (ParentViewCache) convertView.getTag();
			}
			// Group numbers are 1-based, so position 0 shows 1.
			parentViewCache.plan_parent_no.setText(String.valueOf(groupPosition + 1));
			// 时间显示
			String arrivalTime = getArrivalTime(ridePlan);
			String arrivalEndTime = getArrivalEndTime(ridePlan);
			String timeFormat = getResources()
					.getString(R.string.ride_plan_time_text);
			String timeText = String.format(timeFormat, arrivalEndTime,
					arrivalTime);
			parentViewCache.plan_time_text.setText(timeText);
			// This reads the activity's list, which is the same list the adapter was built with.
			// Mode codes 6000, 6001 and 6002 select the faster, fewer-transfers and less-walking
			// labels. Any other code leaves the label as the inflated or reused view had it.
			String mode = newRidePlans.get(groupPosition).mode;
			if ((mode).equals("6000")) {
				parentViewCache.play_parent_type
						.setText(R.string.more_faster_title);
				parentViewCache.play_parent_type.setBackgroundColor(getResources().getColor(R.color.more_faster_bg));
			} else if ((mode).equals("6001")) {
				parentViewCache.play_parent_type
						.setText(R.string.less_transformer_title);
				parentViewCache.play_parent_type.setBackgroundColor(getResources().getColor(R.color.less_transform_bg));
			} else if ((mode).equals("6002")) {
				parentViewCache.play_parent_type
						.setText(R.string.less_walk_title);
				parentViewCache.play_parent_type.setBackgroundColor(getResources().getColor(R.color.less_foot_bg));
			}
			parentViewCache.plan_parent_no.setTextColor(mContext.getResources()
						.getColor(R.color.ride_plan_gray_font_color));
			setTextBold(parentViewCache.plan_parent_no);
			// Clearing is needed because a reused convertView still holds the line icons of the
			// plan it showed before.
			parentViewCache.plan_parent_line_layout.removeAllViews();
			// lines is comma-separated. "1,2,10" gives icon 1, transfer text, icon 2, transfer
			// text, icon 10, while "3" gives one icon.
			String[] lines = ridePlan.lines.split(",");
			if (lines.length == 1) {
				parentViewCache.plan_parent_line_layout
						.addView(setImageViewLine(Integer
								.parseInt(ridePlan.lines)));
			} else {
				for (int i = 0; i < lines.length; i++) {
					parentViewCache.plan_parent_line_layout
							.addView(setImageViewLine(Integer.parseInt(lines[i])));
					if (i < lines.length - 1) {
						parentViewCache.plan_parent_line_layout
								.addView(setTextView());
					}
				}
			}
			String text = getResources().getString(
					R.string.ride_plan_pass_text);
			// The arguments, in format order, are stations ridden (stat_count minus
			// transfer_count), total minutes, fee and transfer count.
			text = String.format(text, (Integer.parseInt(ridePlan.stat_count) - Integer
					.parseInt(ridePlan.transfer_count)) + "", ridePlan.totaltime
					+ "", fee, ridePlan.transfer_count);
			parentViewCache.plan_parent_station_count.setText(text);
			// Expanded groups show a red number and arrow_right; collapsed ones show a gray number
			// and arrow_down.
			if (isExpanded) {
				parentViewCache.plan_parent_no.setTextColor(mContext
						.getResources().getColor(
								R.color.ride_plan_red_font_color));
				parentViewCache.plan_parent_item_go
						.setImageResource(R.drawable.arrow_right);
			} else {
				parentViewCache.plan_parent_no.setTextColor(mContext
						.getResources().getColor(
								R.color.ride_plan_gray_font_color));
				parentViewCache.plan_parent_item_go
						.setImageResource(R.drawable.arrow_down);
			}
			return convertView;
		}

		/**
		 * The current HH:mm time plus the plan's totaltime minutes, computed with
		 * getEndTimeString.
		 */
		private String getArrivalEndTime(RidePlan ridePlan) {
			SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
			String date = sDateFormat.format(new java.util.Date());
			String time = getEndTimeString(date, ridePlan.totaltime);
			return time;
		}

		/**
		 * Parses HH:mm, subtracts passMins with Calendar and formats back to HH:mm, wrapping past
		 * midnight, so "00:10" minus 20 gives "23:50". A parse failure returns an empty string.
		 */
		private String getRemoveTime(String currentTime, int passMins) {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
			String reStr = "";
			try {
				Date dt = sdf.parse(currentTime);
				Calendar rightNow = Calendar.getInstance();
				rightNow.setTime(dt);
				rightNow.add(Calendar.MINUTE, -passMins);
				Date dt1 = rightNow.getTime();
				reStr = sdf2.format(dt1);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return reStr;
		}

		/**
		 * The input must be HH:mm with a two-digit hour. For example, "23:50" plus 25 gives min
		 * 75, so hour 24 becomes 0 and min 15, returning "00:15".
		 */
		private String getEndTimeString(String currentTime, int passMins) {
			int hour = Integer.parseInt(currentTime.substring(0, 2));
			int min = Integer.parseInt(currentTime.substring(3));
			hour += (min + passMins) / 60;
			min = (min + passMins) % 60;
			hour %= 24;
			String shour;
			if (hour < 10)
				shour = "0" + Integer.toString(hour);
			else
				shour = Integer.toString(hour);
			String smin;
			if (min < 10)
				smin = "0" + Integer.toString(min);
			else
				smin = Integer.toString(min);
			return shour + ":" + smin;
		}

		/**
		 * Subtracts one more whole hour than needed, then adds the surplus back as minutes. For
		 * "10:20" minus 70: passhour 2, hour 8, min (120+20)-70 = 70, then hour 9 and min 10,
		 * giving "09:10".
		 */
		private String getStartTimeString(String currentTime, int passedMins) {
			int hour = Integer.parseInt(currentTime.substring(0, 2));
			int min = Integer.parseInt(currentTime.substring(3));
			int passhour = (passedMins / 60) + 1;
			hour -= passhour;
			if (hour < 0)
				hour += 24;
			min = (passhour * 60 + min) - passedMins;
			hour += min / 60;
			min %= 60;
			hour %= 24;
	
			String shour;
			if (hour < 10)
				shour = "0" + Integer.toString(hour);
			else
				shour = Integer.toString(hour);
			String smin;
			if (min < 10)
				smin = "0" + Integer.toString(min);
			else
				smin = Integer.toString(min);
			return shour + ":" + smin;
		}

		/**
		 * Walks the stations, adding each waittime and walktime into passtimeAdd. For each station
		 * with a first_end_time, it takes the slash-separated field 1, or field 2 when field 1 is
		 * longer than five characters. The first station's time becomes the initial result. A
		 * later station's time, minus its passtime plus the running total, is compared with the
		 * previous station's time. Zero-padded HH:mm strings compare lexicographically in time
		 * order, and the earlier of the two is kept; equal values keep the previous result.
		 */
		private String getArrivalTime(RidePlan ridePlan) {
			ArrayList<RidePlanStation> stationList = ridePlan.planStations;
			int passtimeAdd = 0;
			String lasttime = "";
			String lastresult = "";
			for (int i = 0; i < stationList.size(); i++) {
				RidePlanStation mRidePlanStation = stationList.get(i);
				int result = 0;
				String lasttime2 = "";
				passtimeAdd += Integer.parseInt(mRidePlanStation.waittime)
						+ Integer.parseInt(mRidePlanStation.walktime);
				String passtime = mRidePlanStation.passtime;
				if (mRidePlanStation.first_end_time != null
						&& !mRidePlanStation.first_end_time.equals("")) {
					// The split needs at least two fields, and a third whenever field 1 is longer
					// than five characters.
					String[] times = mRidePlanStation.first_end_time.split("/");
					String time;
					if (times[1].length() > 5) {
						time = times[2];
					} else {
						time = times[1];
					}

					if (i != 0) {
						lasttime2 = getRemoveTime(time, Integer
								.parseInt(passtime) + passtimeAdd);
						result = lasttime.compareTo(lasttime2);
					}
					if (result > 0) {
						lastresult = lasttime2;
					} else if (result < 0) {
						lastresult = lasttime;
					} else if (result == 0 && i == 0) {
						lastresult = time;
					}
					lasttime = time;
				}

			}
			return lastresult;
		}

		@Override
		public boolean isEmpty() {
			// Always false, so the list never treats the adapter as empty.
			return false;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			super.onGroupCollapsed(groupPosition);
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			// Collapses every other group whenever the just-expanded group reports as expanded, so
			// opening one plan closes the rest. This does not call the superclass method.
			for (int i = 0; i < groupRideplanList.size(); i++) {
				if (groupPosition != i) {
					if (ride_plan_listview.isGroupExpanded(groupPosition)) {
						ride_plan_listview.collapseGroup(i);
					}
				}
			}
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must be selectable for the list to deliver the child clicks handled in
			// initRidePlanProgramData.
			return true;
		}

		private ImageView setImageViewLine(int line) {
			// A 16dp square icon, centred, taken from line_icons at line - 1.
			ImageView imageView = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					CommonUtils.dip2px(getResources(), 16), CommonUtils.dip2px(
							getResources(), 16));
			params.gravity = Gravity.CENTER;
			imageView.setLayoutParams(params);
			imageView.setImageResource(Constants.line_icons[line - 1]);
			return imageView;
		}

		private TextView setTextView() {
			// The separator placed between line icons in a group header, in black at size 18.
			TextView textView = new TextView(mContext);
			textView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			textView.setText(R.string.ride_plan_transfer_text1);
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(18);
			return textView;
		}

		/**
		 * View holder stored in each group view's tag, so reused group views skip the findViewById
		 * lookups.
		 */
		private class ParentViewCache {
			public TextView plan_parent_no, plan_parent_station_count;
			public TextView play_parent_type, plan_time_text;
			public LinearLayout plan_parent_line_layout;
			public ImageView plan_parent_item_go;
		}

	}

	/**
	 * Sets both a bold typeface and fake-bold painting on the same view.
	 */
	public static void setTextBold(TextView textView) {
		textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		TextPaint paint = textView.getPaint();
		paint.setFakeBoldText(true);
	}

	/**
	 * Scales by screen density and adds 0.5 so the cast rounds. For 16dp at density 1.5: 24 + 0.5
	 * = 24.5, which casts to 24.
	 */
	public static int dip2px(Resources resource, float dpValue) {
		final float scale = resource.getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onChildBackPress() {
		// Reads the isCloseLineOnMa flag from the shmetor_prefer preferences.
		boolean isCloseLineOnMa = new SHSharedPreferences(this,
				"shmetor_prefer")
				.getBoolValue("isCloseLineOnMa");
		Intent intent = new Intent("StartNetworkAction");
		intent.putExtra("type", 2);
		// Unless the flag is set, the broadcast carries the mode of the last selected plan: the
		// one chosen by index in initData, or the last tapped group. Otherwise mode is empty.
		if (!isCloseLineOnMa) {
			intent.putExtra("mode", selectedRidePlan.mode);
		} else {
			intent.putExtra("mode", "");
		}
		sendBroadcast(intent);
	}

	class FootTimeComp implements Comparator<RidePlan> {
		@Override
		public int compare(RidePlan lhs, RidePlan rhs) {
			// Orders plans by ascending foottime, using the difference of the two values.
			return lhs.foottime - rhs.foottime;
		}
	}

	class TimeComp implements Comparator<RidePlan> {

		@Override
		public int compare(RidePlan lhs, RidePlan rhs) {
			// Orders plans by ascending totaltime.
			return lhs.totaltime - rhs.totaltime;
		}

	}

	class TransforComp implements Comparator<RidePlan> {

		@Override
		public int compare(RidePlan lhs, RidePlan rhs) {
			// transfer_count is a string, so both sides are parsed; a non-numeric value throws
			// NumberFormatException.
			return Integer.parseInt(lhs.transfer_count)
					- Integer.parseInt(rhs.transfer_count);
		}
	}
}
