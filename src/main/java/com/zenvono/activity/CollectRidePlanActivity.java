/*
 * Shows the user's saved ride plans in an expandable list, with one group per plan and one child
 * row per station plus a footer row. onCreate builds the views, then a background thread loads
 * plans from DatabaseHelper for the ride type stored in preferences. The Handler then builds the
 * adapter on the main thread from the ridePlans field. The adapter and the activity share that
 * same list object, so removals made by the collect button change what the list shows. Tapping a
 * station row opens StationInfoActivity, while the footer row shares a text summary of the plan or
 * toggles whether it is saved in DatabaseCollect.
 */
package com.zenvono.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.zenvono.db.DatabaseCollect;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.utils.CommonUtils;
import com.zenvono.utils.Constants;
import com.zenvono.utils.SHSharedPreferences;
import com.zenvono.widget.PlanChildView;

import java.util.ArrayList;

public class CollectRidePlanActivity extends BaseActivity {

	/**
	 * Source of the ride plans and of the start-to-end fare used in the shared text.
	 */
	private DatabaseHelper databaseHelper;
	/**
	 * Queries, adds and deletes saved plans; only the footer's collect button uses it.
	 */
	private DatabaseCollect databaseCollect;
	/**
	 * Shown from the start of loading until the Handler has set the adapter.
	 */
	private ProgressDialog progressDialog;
	private ExpandableListView ride_plan_listview;
	/**
	 * Replaced by the loader thread's result; the adapter receives this same list, and the collect
	 * button removes entries from it by group position.
	 */
	private ArrayList<RidePlan> ridePlans = new ArrayList<RidePlan>();

	/**
	 * Views must exist before initData, because loading shows progressDialog and the Handler later
	 * sets the adapter on ride_plan_listview.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_ride_plan);
		ZenvoNo.addActivity(this);
		initView();
		initData();
	}

	private void initView() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(
				R.string.progress_loading_text));
		ride_plan_listview = (ExpandableListView) findViewById(R.id.ride_plan_listview);
	}

	private void initData() {
		databaseHelper = new DatabaseHelper();
		databaseCollect = new DatabaseCollect();
		initRidePlanData();
	}

	/**
	 * Plans are filtered by the ride type read from the "shmetor_prefer" preferences, and both
	 * string arguments are passed empty.
	 */
	private void initRidePlanData() {
		SHSharedPreferences shSharedPreferences = new SHSharedPreferences(
				this, "shmetor_prefer");
		final int rideType = shSharedPreferences
				.getIntValue(Constants.rideType);
		progressDialog.show();
		// The database query runs off the main thread, and the list view is touched only after the
		// message reaches the Handler.
		new Thread() {
			@Override
			public void run() {
				ridePlans = databaseHelper.getRidePlans("", "", rideType);
				// The Handler never inspects the message code and treats any message as the end of
				// loading.
				handler.sendEmptyMessage(2);
			}
		}.start();
	}

	/**
	 * Created during field initialisation on the thread that builds the activity, so handleMessage
	 * runs on that thread and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 设置收藏方案的 Adapter，展示收藏的乘车方案
			initRidePlanProgramData(ridePlans);
			progressDialog.dismiss();
		}
	};

	/**
	 * When called from the Handler, the parameter is the same list object as the ridePlans field.
	 */
	private void initRidePlanProgramData(ArrayList<RidePlan> ridePlans) {
		IdeasExpandableListAdapter adapter = new IdeasExpandableListAdapter(
				this, ridePlans);
		ride_plan_listview.setAdapter(adapter);
		ride_plan_listview
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Returning false for the footer row leaves that click unhandled by this
						// listener, since the row only holds its own buttons.
						boolean brtn = false;
						ArrayList<RidePlanStation> planStations = ridePlans
								.get(groupPosition).planStations;
						// 尾部按钮行没有对应的站点
						if (childPosition < planStations.size()) {
							RidePlanStation tmpPlanStation = planStations
									.get(childPosition);
							brtn = true;
							Intent intent = new Intent(
									CollectRidePlanActivity.this,
									StationInfoActivity.class);
							// The station's lines value and the station object are passed under
							// the keys lineid and stationInfo.
							intent.putExtra("lineid", tmpPlanStation.station.lines);
							intent.putExtra("stationInfo", tmpPlanStation.station);
							startActivity(intent);
						}
						return brtn;
					}
				});
	}

	/**
	 * Each RidePlan is a group, and its planStations plus one extra footer are the children.
	 */
	public class IdeasExpandableListAdapter extends BaseExpandableListAdapter {

		private Context mContext = null;// 上下文
		private LayoutInflater mInflater;
		private ArrayList<RidePlan> groupRideplanList;

		public IdeasExpandableListAdapter(Context context,
				ArrayList<RidePlan> groupRideplanList) {
			mContext = context;
			this.groupRideplanList = groupRideplanList;
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The footer position, one past the last station, has no station, so null is returned for
		 * it.
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childPosition < groupRideplanList.get(groupPosition).planStations
					.size() ? groupRideplanList.get(groupPosition).planStations
					.get(childPosition) : null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * The +1 adds the footer row with the share and collect buttons; a plan with 5 stations
		 * yields 6 children, with positions 0 to 4 as stations and 5 as the footer.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			return groupRideplanList.get(groupPosition).planStations.size() + 1;
		}

		/**
		 * A new row is inflated on each call. The footer is picked by isLastChild, and station
		 * rows choose a marker style by position: the first station gets a 70dp top marker with
		 * its direction, and a middle station on the same line as the previous one gets a 50dp
		 * plain marker. A middle station where the line changes gets a taller two-colour marker
		 * with the new direction, and the last station gets a 50dp bottom marker.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			RelativeLayout childRelativeLayout;
			if (!isLastChild) {// 非尾部显示下一站信息
				final RidePlanStation planstation = groupRideplanList.get(
						groupPosition).planStations.get(childPosition);
				childRelativeLayout = (RelativeLayout) mInflater.inflate(
						R.layout.ride_plan_child_item, null);

				TextView plan_child_pass_time = (TextView) childRelativeLayout
						.findViewById(R.id.plan_child_pass_time);
				PlanChildView plan_child_pormt = (PlanChildView) childRelativeLayout
						.findViewById(R.id.plan_child_pormt);
				TextView plan_child_stationname = (TextView) childRelativeLayout
						.findViewById(R.id.plan_child_stationname);
				LinearLayout plan_child_direction_layout = (LinearLayout) childRelativeLayout
						.findViewById(R.id.plan_child_direction_layout);
				TextView plan_child_to_text = (TextView) childRelativeLayout
						.findViewById(R.id.plan_child_to_text);

				// Only CN_EN values 0 and 1 set the name; any other value leaves the layout's text
				// as inflated.
				if (ZenvoNo.CN_EN == 0) {
					plan_child_stationname.setText(planstation.station.name_cn);
				} else if (ZenvoNo.CN_EN == 1) {
					plan_child_stationname.setText(planstation.station.name_en);
				}

				ViewGroup.LayoutParams layoutParams = plan_child_pormt
						.getLayoutParams();

				// Both line and passtime are numeric strings; a non-numeric value throws
				// NumberFormatException while the row is drawn.
				int line = Integer.parseInt(planstation.line);
				int time = Integer.parseInt(planstation.passtime);
				if (childPosition == 0) {
					layoutParams.height = dip2px(getResources(), 70.0f);
					plan_child_pormt.setLayoutParams(layoutParams);
					plan_child_direction_layout.setVisibility(View.VISIBLE);
					plan_child_pass_time.setText(R.string.plan_child_start_text);
					plan_child_pormt.setColor(
							new int[] { Constants.line_colors[line - 1] },
							"top");
					if (ZenvoNo.CN_EN == 0) {
						plan_child_to_text.setText(planstation.direction);
					} else {
						plan_child_to_text.setText(planstation.direction_en);
					}
				} else {
					// Stations before the last are middle rows, and comparing each one with the
					// previous station's line finds where a transfer happens.
					if (childPosition < groupRideplanList.get(groupPosition).planStations
							.size() - 1) {
						plan_child_pass_time.setText(time
								+ mContext.getResources().getString(
										R.string.plan_child_time_text));
						int linePre = Integer
								.parseInt(groupRideplanList.get(groupPosition).planStations
										.get(childPosition - 1).line);
						if (line == linePre) {
							if (line == 13) {
								plan_child_pormt.setColor(new int[] { Constants.line_colors[line - 2] }, "middle");
							} else {
								plan_child_pormt.setColor(new int[] { Constants.line_colors[line - 1] }, "middle");
							}
							plan_child_direction_layout.setVisibility(View.GONE);
							layoutParams.height = dip2px(getResources(), 50.0f);
							plan_child_pormt.setLayoutParams(layoutParams);
						} else {
							plan_child_direction_layout
									.setVisibility(View.VISIBLE);
							// A transfer row is taller than a plain middle row to make room for
							// the direction layout.
							layoutParams.height = dip2px(getResources(), 80.0f);
							plan_child_pormt.setLayoutParams(layoutParams);
							// Three specific station names get a 95dp marker instead of 80dp.
							if (planstation.station.name_cn
									.equals("\u4e0a\u6d77\u706b\u8f66\u7ad9")
									|| planstation.station.name_cn
											.equals("\u8679\u68652\u53f7\u822a\u7ad9\u697c")
									|| planstation.station.name_cn
											.equals("\u9655\u897f\u5357\u8def")) {
								layoutParams.height = dip2px(getResources(), 95.0f);
								plan_child_pormt.setLayoutParams(layoutParams);	
							}
							if (line == 13) {
								if (linePre == 13) {
									plan_child_pormt.setColor(
											new int[] {
													Constants.line_colors[linePre - 2],
													Constants.line_colors[line - 2] }, "middle");
								} else {
									plan_child_pormt.setColor(
											new int[] {
													Constants.line_colors[linePre - 1],
													Constants.line_colors[line - 2] }, "middle");
								}
							} else {
								if (linePre == 13) {
									plan_child_pormt.setColor(
											new int[] {
													Constants.line_colors[linePre - 2],
													Constants.line_colors[line - 1] }, "middle");
								} else {
									plan_child_pormt.setColor(
											new int[] {
													Constants.line_colors[linePre - 1],
													Constants.line_colors[line - 1] }, "middle");
								}
							}

							if (ZenvoNo.CN_EN == 0) {
								plan_child_to_text
										.setText(planstation.direction);
							} else {
								plan_child_to_text
										.setText(planstation.direction_en);
							}
						}
					} else {
						// The last station shows its pass time and a bottom marker, with no
						// direction.
						plan_child_pass_time.setText(time
								+ mContext.getResources().getString(
										R.string.plan_child_time_text));
						if (line == 13) {
							plan_child_pormt.setColor(new int[] { Constants.line_colors[line - 2] }, "bottom");
						} else {
							plan_child_pormt.setColor(new int[] { Constants.line_colors[line - 1] }, "bottom");
						}

						plan_child_direction_layout.setVisibility(View.GONE);
						layoutParams.height = dip2px(getResources(), 50.0f);
						plan_child_pormt.setLayoutParams(layoutParams);
					}
				}
			} else {
				childRelativeLayout = (RelativeLayout) mInflater.inflate(
						R.layout.ride_plan_child_foot_item, null);

				// The footer belongs to the whole plan, so both buttons act on the group's
				// RidePlan.
				final RidePlan ridePlan = groupRideplanList.get(groupPosition);
				final ArrayList<RidePlanStation> planStations = ridePlan.planStations;

				Button btn_plan_share = (Button) childRelativeLayout
						.findViewById(R.id.btn_plan_share);
				// Builds the shared text by walking the stations. The first station adds a
				// boarding sentence, a middle station adds a sentence only where its line differs
				// from the previous station's, and the last station adds an arrival sentence. The
				// fare, total time, stations passed and transfer count follow.
				btn_plan_share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String mInfo = "";

						for (int i = 0; i < planStations.size(); i++) {
							RidePlanStation tmpPlanStation = planStations
									.get(i);
							int line = Integer.parseInt(tmpPlanStation.line);
							// routeStr formats the line number through the route string resource.
							String routeStr = getResources().getString(
									R.string.route, String.valueOf(line));

							if (i == 0) {
								if (ZenvoNo.CN_EN == 0) {
									mInfo += mContext.getString(
											R.string.plan_share_text1, routeStr,
											tmpPlanStation.station.name_cn,
											tmpPlanStation.direction,
											tmpPlanStation.first_end_time);
								} else if (ZenvoNo.CN_EN == 1) {
									mInfo += mContext.getString(
											R.string.plan_share_text1, routeStr,
											tmpPlanStation.station.name_en,
											tmpPlanStation.direction_en,
											tmpPlanStation.first_end_time);
								}
							} else if (i < planStations.size() - 1) {
								int linePre = Integer
										.parseInt(planStations.get(i - 1).line);
								if (line != linePre) {
									if (ZenvoNo.CN_EN == 0) {
										mInfo += mContext.getString(
												R.string.plan_share_text2,
												tmpPlanStation.station.name_cn,
												routeStr,
												tmpPlanStation.direction,
												tmpPlanStation.first_end_time);
									} else if (ZenvoNo.CN_EN == 1) {
										mInfo += mContext.getString(
												R.string.plan_share_text2,
												tmpPlanStation.station.name_en,
												routeStr,
												tmpPlanStation.direction_en,
												tmpPlanStation.first_end_time);
									}
								}
							} else {
								if (ZenvoNo.CN_EN == 0) {
									mInfo += mContext.getString(
											R.string.plan_share_text3, routeStr,
											tmpPlanStation.station.name_cn);
								} else if (ZenvoNo.CN_EN == 1) {
									mInfo += mContext.getString(
											R.string.plan_share_text3, routeStr,
											tmpPlanStation.station.name_en);
								}
							}
						}

						// The fare is looked up between the plan's io_stat and oi_stat values.
						String price = databaseHelper.getStartToEndFee(
								ridePlan.io_stat, ridePlan.oi_stat);
						mInfo += mContext.getString(R.string.plan_share_text4,
								price);
						mInfo += mContext.getString(R.string.plan_share_text5,
								ridePlan.totaltime + "");
						// Stations passed is stat_count minus transfer_count, so for 12 and 2 the
						// text shows 10.
						mInfo += mContext.getString(R.string.plan_share_text6,
								String.valueOf(Integer
										.parseInt(ridePlan.stat_count)
										- Integer
												.parseInt(ridePlan.transfer_count)));
						mInfo += mContext.getString(R.string.plan_share_text7,
								ridePlan.transfer_count);

						// The text is stored with setShareContent before selectShare is called
						// with the tapped button.
						setShareContent(mInfo);
						selectShare(v);
					}
				});

				Button btn_plan_collect = (Button) childRelativeLayout
						.findViewById(R.id.btn_plan_collect);
				// The saved state is read once, when the row is built, and the click listener acts
				// on this captured value.
				final boolean judgeCollectPlan = databaseCollect
						.judgeCollectRidePlan(ridePlan.collectionRidePlan);
				if (judgeCollectPlan) {
					btn_plan_collect
							.setBackgroundResource(R.drawable.btn_plan_collected);
				} else {
					btn_plan_collect
							.setBackgroundResource(R.drawable.btn_plan_collect);
				}
				final int parentPosition  = groupPosition;
				btn_plan_collect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removing a saved plan also drops its group from ridePlans, which is the
						// adapter's list, so notifyDataSetChanged redraws the list without that
						// plan.
						if (judgeCollectPlan) {
							databaseCollect
									.deleteCollectRidePlan(ridePlan.collectionRidePlan);
							v.setBackgroundResource(R.drawable.btn_plan_collect);
							ridePlans.remove(parentPosition);
							IdeasExpandableListAdapter.this.notifyDataSetChanged();
							Toast.makeText(CollectRidePlanActivity.this,
									R.string.collect_cancel_text,
									Toast.LENGTH_SHORT).show();
						} else {
							// Adding a plan leaves the list unchanged and only updates the
							// database and the button image.
							databaseCollect
									.addCollectRidePlan(ridePlan.collectionRidePlan);
							v.setBackgroundResource(R.drawable.btn_plan_collected);
							Toast.makeText(CollectRidePlanActivity.this,
									R.string.collect_suc_text,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			return childRelativeLayout;
		}
		
		/**
		 * Creates a 16dp square icon for a 1-based line number, taken from line_icons.
		 */
		private ImageView setImageViewLine(int line) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dip2px(getResources(), 16), CommonUtils.dip2px(getResources(), 16)));
			imageView.setImageResource(Constants.line_icons[line-1]);
			return imageView;
		}
		
		/**
		 * Creates the separator text placed between line icons in a group header.
		 */
		private TextView setTextView() {
			TextView textView = new TextView(mContext);
			textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setText(R.string.ride_plan_transfer_text1);
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(18.0f);
			return textView;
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

		/**
		 * Reuses convertView through a ParentViewCache stored as its tag, so findViewById runs
		 * only when a new header is inflated.
		 */
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			final RidePlan ridePlan = groupRideplanList.get(groupPosition);
			ParentViewCache cache;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.collect_ride_plan_item, parent, false);
				cache = new ParentViewCache();
				cache.plan_parent_no = (TextView) convertView.findViewById(R.id.plan_parent_no);
				cache.plan_parent_line_layout = (LinearLayout) convertView.findViewById(R.id.plan_parent_line_layout);
				cache.plan_parent_station_count = (TextView) convertView.findViewById(R.id.plan_parent_station_count);
				cache.plan_parent_time = (TextView) convertView.findViewById(R.id.plan_parent_time);
				cache.plan_parent_transfer_count = (TextView) convertView.findViewById(R.id.plan_parent_transfer_count);
				cache.plan_parent_item_go = (ImageView) convertView.findViewById(R.id.plan_parent_item_go);
				convertView.setTag(cache);
			} else {
				cache = (ParentViewCache) convertView.getTag();
			}
			// Group numbers are shown 1-based.
			cache.plan_parent_no.setText(groupPosition + 1 +"");
			cache.plan_parent_no.setTextColor(mContext.getResources().getColor(R.color.ride_plan_gray_font_color));
			setTextBold(cache.plan_parent_no);
			cache.plan_parent_time.setText(getString(R.string.ride_plan_total_time_text, ridePlan.totaltime+""));
			// The icon row must be cleared first, because a reused view still holds the previous
			// plan's icons.
			cache.plan_parent_line_layout.removeAllViews();
			// lines is a comma-separated list, so "3,7" gives icon 3, a separator, then icon 7; a
			// single value adds one icon with no separator.
			String[] lineStr = ridePlan.lines.split(",");
			if(lineStr.length == 1) {
				cache.plan_parent_line_layout.addView(setImageViewLine(Integer.parseInt(ridePlan.lines)));
			} else {
				for(int i = 0; i < lineStr.length; i++) {
					cache.plan_parent_line_layout.addView(setImageViewLine(Integer.parseInt(lineStr[i])));
					if(i < lineStr.length - 1) {
						cache.plan_parent_line_layout.addView(setTextView());
					}
				}		
			}

			// Uses the same stat_count minus transfer_count figure as the shared text.
			cache.plan_parent_station_count.setText(getString(
					R.string.ride_plan_pass_text_collect, String.valueOf(Integer.parseInt(ridePlan.stat_count)	- Integer.parseInt(ridePlan.transfer_count))));
			cache.plan_parent_transfer_count.setText(getString(
					R.string.ride_plan_transfer_count, ridePlan.transfer_count));

			// An expanded header gets a red number and an up arrow, overriding the gray colour set
			// above.
			if (isExpanded) {
				cache.plan_parent_no.setTextColor(mContext.getResources()
						.getColor(R.color.ride_plan_red_font_color));
				cache.plan_parent_item_go.setImageResource(R.drawable.arrow_up);
			} else {
				cache.plan_parent_no.setTextColor(mContext.getResources()
						.getColor(R.color.ride_plan_gray_font_color));
				cache.plan_parent_item_go
						.setImageResource(R.drawable.arrow_down);
			}

			return convertView;
		}
		
		/**
		 * Holds the header's child views so a reused convertView does not search its layout again.
		 */
		private class ParentViewCache {
			public ImageView plan_parent_item_go;
			public LinearLayout plan_parent_line_layout;
			public TextView plan_parent_no;
			public TextView plan_parent_station_count;
			public TextView plan_parent_time;
			public TextView plan_parent_transfer_count;
		}

		/**
		 * Ids are positions, and these shift when a plan is removed, so they are not stable.
		 */
		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Always reports non-empty, even when no plans were loaded.
		 */
		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			super.onGroupCollapsed(groupPosition);
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			super.onGroupExpanded(groupPosition);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

	}

	/**
	 * Left empty, so this hook does nothing on this screen.
	 */
	@Override
	public void onChildBackPress() {

	}

	/**
	 * Applies bold in two ways: through the bold default typeface and through the paint's
	 * fake-bold flag.
	 */
	public static void setTextBold(TextView tv) {
		tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tv.getPaint().setFakeBoldText(true);
	}
	
	/**
	 * Multiplies by the screen density and adds 0.5 before truncating, which rounds to the nearest
	 * pixel; at density 1.5, 95dp gives 142.5 + 0.5, stored as 143.
	 */
	public static int dip2px(Resources resources, float dpValue) {
		float scale = resources.getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
