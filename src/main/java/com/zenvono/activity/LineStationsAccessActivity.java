/*
 * Shows one line's stations as a main list and two branch lists, with each row coloured from
 * TosBean entries that name a segment by start and end station ids (bs, es) and a cType. initData
 * reads the Line extra. getData then sorts the line's stations into the three lists by id range on
 * a worker thread, pads the branch lists with nulls and posts a message. handleMessage answers
 * that message by running bindList on the main thread, which adds a header to the first branch
 * list and an RSAdapter to each list. Pull-to-refresh starts a TosBean fetch; a handler message
 * with arg1 7 and what 2 replaces tosBeans with this line's entries and redraws the rows, since
 * getView reads tosBeans on every call.
 */
package com.zenvono.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.bean.Line;
import com.zenvono.bean.Station;
import com.zenvono.bean.TosBean;
import com.zenvono.utils.CommonUtils;
import com.zenvono.utils.Constants;
import com.zenvono.widget.ScrollViewInListView;
import com.zenvono.widget.StationAccessDriverView1;
import com.zenvono.widget.StationAccessHeadView1;
import com.zenvono.widget.StationAccessHeadView2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class LineStationsAccessActivity extends BaseActivity {
	private ZenvoNo mApp;
	private ArrayList<Station> mainStations;// 主环线站点
	private ArrayList<Station> accessStations1;// 支路1站点
	private ArrayList<Station> accessStations2;// 支路2站点
	private ScrollViewInListView stations_listView; // 主环 路
	private ScrollViewInListView stations_access_listView1; // 支路1
	private ScrollViewInListView stations_access_listView2; // 支路2
	private LayoutInflater mInflater;
	private Line mLine;
	private TextView title_text1, title_text2; // title
	/**
	 * Real station counts of the two branch lists, taken before null padding; they are written on
	 * the worker thread in getData and later read by the click handler and as the adapters' size.
	 */
	int accessSize1 = 0,accessSize2 = 0;
	private ProgressBar progress_bar_access;
	private PullToRefreshScrollView scrollView;
	private LinearLayout mRefreshableView;
	private Button btn_left, btn_right;
	private RSAdapter mainAdapter, accessAdapter1, accessAdapter2;
	/**
	 * Shared by setAccessHead1View, every getView call and the refresh branch of handleMessage;
	 * each entry's line, bs, es and cType fields are read.
	 */
	private ArrayList<TosBean> tosBeans = new ArrayList<TosBean>();
	private ImageView line_stations_image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.line_stations_access);
		ZenvoNo.addActivity(this);
		// setTitle must run before initView, because initView configures the scrollView that
		// setTitle looks up, and initData needs the views found by both.
		setTitle();
		initView();
		initData();
	}

	/** The title click. */
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				// Goes through the overridden finish below, which sends a broadcast rather than
				// closing the activity itself.
				finish();
				break;
			case R.id.btn_right:
				// Disabled so repeated taps cannot launch the help screen twice; onResume enables
				// it again.
				btn_right.setEnabled(false);
				Intent intent = new Intent();
				intent.setClass(LineStationsAccessActivity.this,StationInfoHelpActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	};

	private void setTitle() {
		scrollView = (PullToRefreshScrollView)findViewById(R.id.refresh_scrollView);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(onclick);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_station_help));

		btn_right.setOnClickListener(onclick);
		title_text1 = (TextView) findViewById(R.id.title_text1);
		title_text2 = (TextView) findViewById(R.id.title_text2);
		title_text2.setVisibility(View.GONE);
		
	}


	/**
	 * Sends the StartNetworkInfoAction broadcast and does not call super.finish();
	 * onChildBackPress sends the same broadcast.
	 */
	@Override
	public void finish() {
		sendBroadcast(new Intent("StartNetworkInfoAction"));
	}

	private void initView() {
		progress_bar_access = (ProgressBar) findViewById(R.id.progress_bar_access);
		stations_listView = (ScrollViewInListView) findViewById(R.id.stations_listview);
		// The index passed here picks the station list in listOnItemClick: 0 main, 1 first branch,
		// 2 second branch.
		stations_listView.setOnItemClickListener(listOnItemClick(0));
		stations_access_listView1 = (ScrollViewInListView) findViewById(R.id.stations_access_listview1);
		stations_access_listView1.setOnItemClickListener(listOnItemClick(1));
		stations_access_listView2 = (ScrollViewInListView) findViewById(R.id.stations_access_listview2);
		stations_access_listView2.setOnItemClickListener(listOnItemClick(2));
	
		// Only a pull from the top starts a refresh, and the content stays scrollable while it
		// runs.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setScrollingWhileRefreshingEnabled(true);
		scrollView.setOnRefreshListener(refreshListener);
	}
	
	PullToRefreshBase.OnRefreshListener<ScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>(){

		@Override
		public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Starts a fetch through a TosBean built around this activity's handler; the refresh
			// spinner is cleared only in handleMessage.
			TosBean t = new TosBean(handler);
			t.getTosList();
		}
	};

	/**
	 * Maps a clicked row back to its Station and opens LifeStationInfoActivity through the
	 * grandparent activity, so getParent() and its parent must both be non-null.
	 */
	private AdapterView.OnItemClickListener listOnItemClick(final int index) {
		
		AdapterView.OnItemClickListener onitemClick = new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				Intent intent = new Intent(LineStationsAccessActivity.this,LifeStationInfoActivity.class);
				switch (index) {
				case 0:
					intent.putExtra("stationInfo",mainStations.get(position));
					break;
				case 1:
					// Row 0 of this list is the header from setAccessHead1View, so rows
					// 1..accessSize1 map to index position-1. Later rows hold null padding and add
					// no station extra; the activity is still started.
					if(position>0 && position<=accessSize1){
						intent.putExtra("stationInfo",accessStations1.get(position-1));
					}
					break;
				case 2:
					// Rows at accessSize2 and beyond are null padding, so no station extra is
					// added for them.
					if(position<accessSize2){
					intent.putExtra("stationInfo",accessStations2.get(position));
					}
					break;
				}
				getParent().getParent().startActivityForResult(intent, 0);
			}
	    };
		return onitemClick;
	}

	private void setDirectionView() {
		line_stations_image = (ImageView)findViewById(R.id.line_stations_image);
		Integer.parseInt(mLine.line_id);
		TextView text1 = (TextView) findViewById(R.id.line_station_text1);
		TextView text2 = (TextView) findViewById(R.id.line_station_text2);
		// The route text follows the system locale, while station names in rows follow
		// ZenvoNo.CN_EN.
		if(getResources().getConfiguration().locale.getLanguage().equals("zh")){
			text1.setText(mLine.rout_cn);
		}
		else{
			text1.setText(mLine.rout_en);
		}
		text2.setText(getString(R.string.line_station_text1, mLine.line_id));
	}

	/**
	 * 加载主环及支路数据
	 */
	private void initData() {
		progress_bar_access.setVisibility(View.VISIBLE);
		// mLine must be set here, before setDirectionView and getData read its line_id, routes and
		// stations.
		mLine = (Line) getIntent().getSerializableExtra("line");
		mApp = (ZenvoNo) getApplication();
		// Seeds tosBeans from the Line, so the first bind can colour rows before any refresh.
		tosBeans.addAll(mLine.tosBeans);
		title_text1.setText(R.string._string_live_operating);
		setDirectionView();
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainStations = new ArrayList<Station>();
		accessStations1 = new ArrayList<Station>();
		accessStations2 = new ArrayList<Station>();

		getData();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// The lists and accessSize fields are filled off the main thread and handed to adapters
		// only after the message below, so no adapter sees them mid-update.
		new Thread() {
			public void run() {
				String[] ss = mLine.stations.split(",");
				for (int i = 0; i < ss.length; i++) {
					Station s = mApp.getStationById(ss[i]);
					// Ids with no known station, and stations of type 0, are left out of every
					// list.
					if (s == null || s.type == 0)
						continue;
					int line = Integer.parseInt(mLine.line_id);
					int station_id = Integer.parseInt(s.stat_id);
					if (line == 10) {
						if (station_id >= 1045) {
							mainStations.add(s);
						} else if (station_id < 1045 && station_id > 1020) {
							accessStations2.add(s);
						} else if (station_id <= 1020) {
							accessStations1.add(s);
						}
					} else if (line == 11) {
						if (station_id >= 1134) {
							mainStations.add(s);
						} else if (station_id < 1134 && station_id > 1120) {
							accessStations2.add(s);
						} else if (station_id <= 1120) {
							accessStations1.add(s);
						}
					}

				}
				// 将各个线路的站点按编号降序排序
				Collections.sort(mainStations, compar);
				Collections.sort(accessStations1, compar);
				Collections.sort(accessStations2, compar);

				// 判断支路上的站点之和是否一致
				// 如果不一致则根据数量差来加上null,方便listview的显示
				accessSize1 = accessStations1.size();
				accessSize2 = accessStations2.size();
				// Branch list 1 shows an extra header row, so it needs accessSize1+1 rows to match
				// branch 2. For example, sizes 3 and 6 add 2 nulls to list 1 (3+2+header = 6), and
				// sizes 5 and 2 add 4 nulls to list 2. The null rows render invisible so both
				// lists stay the same height.
				if (accessSize1 + 1 > accessSize2) {
					for (int i = 0; i < accessSize1 + 1 - accessSize2; i++) {
						accessStations2.add(null);
					}
				} else if (accessSize1 + 1 < accessSize2) {
					for (int i = 0; i < accessSize2 - (accessSize1 + 1); i++) {
						accessStations1.add(null);
					}
				}
				// Sent with arg1 0, so handleMessage takes its bindList branch and not the refresh
				// branch, even though what is 2.
				handler.sendEmptyMessage(2);

			}
		}.start();
	}

	/**
	 * Runs once, from handleMessage, after getData has filled the lists. It creates the three
	 * adapters that the refresh branch later notifies.
	 */
	private void bindList() {
		// 主环
		mainAdapter = new RSAdapter(this, mainStations, mainStations.size(),
				"main");
		stations_listView.setAdapter(mainAdapter);

		// 支路1
		setAccessHead1View();
		// The header was added just above, before this setAdapter; older ListView versions reject
		// addHeaderView once an adapter is set. The size passed is the real count, not the padded
		// length.
		accessAdapter1 = new RSAdapter(this, accessStations1, accessSize1, "access1");
		stations_access_listView1.setAdapter(accessAdapter1);

		// 支路2
		accessAdapter2 = new RSAdapter(this, accessStations2, accessSize2, "access2");
		stations_access_listView2.setAdapter(accessAdapter2);
		int[] location = new int[2];
		// For example, a tabHeight of 1200 with the scroll view's top at y 300 on screen gives a
		// height of 900.
		scrollView.getLocationOnScreen(location);
		// The scroll view is sized to fill from its top on screen down to ZenvoNo.tabHeight. The
		// layout params are applied in a posted runnable, so they take effect after the current
		// layout pass.
		final int height = ZenvoNo.tabHeight - location[1];
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams lp = scrollView.getLayoutParams();
				lp.height = height;
				scrollView.setLayoutParams(lp);
			}
		});

	}

	/**
	 * Builds the header for branch list 1, coloured from tosBeans as they are at bind time.
	 * Refreshes only notify the adapters, so this header is not rebuilt.
	 */
	private void setAccessHead1View() {

		View view = mInflater.inflate(R.layout.line_station_access_head, null);
		StationAccessHeadView1 line_station_access_head_icon1 = (StationAccessHeadView1) view
				.findViewById(R.id.line_station_access_head_icon1);
		StationAccessHeadView2 line_station_access_head_icon2 = (StationAccessHeadView2) view
				.findViewById(R.id.line_station_access_head_icon2);

		// Every slot starts green, and only matching entries below turn a slot yellow; entries
		// that match none leave them green.
		int[] accessColor = { R.color.station_green_color,
				R.color.station_green_color };
		int[] colors1 = { R.color.station_green_color,
				R.color.station_green_color };
		int[] colors2 = { R.color.station_green_color,
				R.color.station_green_color };

		// Both branches below make the same two setter calls; only the loop decides the colours.
		if (tosBeans != null && tosBeans.size() > 0) {

			for (int i = 0; i < tosBeans.size(); i++) {
				TosBean tosBean = tosBeans.get(i);
				int bsStatid = Integer.parseInt(tosBean.bs);
				int esStatid = Integer.parseInt(tosBean.es);
				if (mLine.line_id.equals("10")){
					if (bsStatid == 1045 && esStatid == 1044) {
						accessColor[0] = R.color.station_yellow_color;
						colors2[1] = R.color.station_yellow_color;
					} else if (bsStatid == 1044 && esStatid == 1045) {
						accessColor[1] = R.color.station_yellow_color;
						colors2[0] = R.color.station_yellow_color;
					}
					if (bsStatid == 1045 && esStatid == 1020) {
						colors1[0] = R.color.station_yellow_color;
					} else if (bsStatid == 1020 && esStatid == 1045) {
						colors1[1] = R.color.station_yellow_color;
					} 
				}
				else if (mLine.line_id.equals("11")){
					if (bsStatid == 1134 && esStatid == 1120) {
						accessColor[0] = R.color.station_yellow_color;
						colors2[1] = R.color.station_yellow_color;
					} else if (bsStatid == 1120 && esStatid == 1134) {
						accessColor[1] = R.color.station_yellow_color;
						colors2[0] = R.color.station_yellow_color;
					}
					if (bsStatid == 1134 && esStatid == 1133) {
						colors1[0] = R.color.station_yellow_color;
					} else if (bsStatid == 1133 && esStatid == 1134) {
						colors1[1] = R.color.station_yellow_color;
					} 
				}
				
			}
			line_station_access_head_icon1.setColors(accessColor, colors1);
			line_station_access_head_icon2.setColor(colors2);
		} else {
			line_station_access_head_icon1.setColors(accessColor, colors1);
			line_station_access_head_icon2.setColor(colors2);
		}

		// Because this is a header, adapter positions in list 1 are shifted by one in
		// listOnItemClick.
		stations_access_listView1.addHeaderView(view);

	}

	/**
	 * Sorts stations by numeric stat_id, highest first. For ids 1050 and 1046, compare returns
	 * 1046-1050 = -4, so 1050 comes first. A non-numeric stat_id throws NumberFormatException.
	 */
	Comparator<Station> compar = new Comparator<Station>() {

		@Override
		public int compare(Station lhs, Station rhs) {

			return Integer.parseInt(rhs.stat_id) - Integer.parseInt(lhs.stat_id);
		}
	};

	/**
	 * Created on the main thread as a field, so handleMessage runs on the main thread even for
	 * messages posted from getData's worker thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// arg1 7 marks refresh results. Any other message, such as getData's empty message
			// with arg1 0, binds the lists.
			if(msg.arg1 == 7){
				switch (msg.what) {
				case 0:
				case 1:
					scrollView.onRefreshComplete();
					scrollView.setLastUpdatedLabel(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					break;
				// Keeps only entries whose line equals this line's id. The notify calls need
				// bindList to have already created the three adapters.
				case 2:
					if (tosBeans != null && tosBeans.size() != 0) {
						tosBeans.clear();
					}
					@SuppressWarnings("unchecked")
					ArrayList<TosBean> tosBeansData = (ArrayList<TosBean>) msg.obj;
					for (int i = 0; i < tosBeansData.size(); i++) {
						TosBean tosBean = tosBeansData.get(i);
						if (tosBean.line.equals(mLine.line_id)){
							tosBeans.add(tosBean);
						}
					}
					// Redraws every row, since getView reads the new tosBeans each time.
					mainAdapter.notifyDataSetChanged();
					accessAdapter1.notifyDataSetChanged();
					accessAdapter2.notifyDataSetChanged();
					scrollView.onRefreshComplete();
					scrollView.setLastUpdatedLabel(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					break;
				}	
			}
			else{
				// Reached from getData's completion message, so binding happens on the main thread
				// once the lists are final.
				bindList();
			}
			// Hides the spinner after every message, whichever branch ran.
			progress_bar_access.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * 线路站点适配器
	 */
	class RSAdapter extends ArrayAdapter<Station> {

		/**
		 * Count of real stations; getView uses it to tell middle rows from the last one, while
		 * padded null rows sit beyond it.
		 */
		private int size;
		private String type;
		private Context context;

		public RSAdapter(Context context, List<Station> objects, int size,
				String type) {
			// Resource id 0 is unused because getView inflates its own layouts.
			super(context, 0, objects);
			this.size = size;
			this.type = type;
			this.context = context;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			RelativeLayout relativeLayout;
			// The main list uses one row layout and both branch lists share another. Each call
			// inflates a fresh row rather than reusing convertView.
			if (!type.equals("main")) {
				relativeLayout = (RelativeLayout) mInflater.inflate(
						R.layout.line_station_access_item2, null);
			} else {
				relativeLayout = (RelativeLayout) mInflater.inflate(
						R.layout.line_station_access_item, null);
			}
			Station s = getItem(position);
			TextView name = (TextView)relativeLayout
					.findViewById(R.id.line_station_access_item_info);
			StationAccessDriverView1 image = (StationAccessDriverView1) relativeLayout
					.findViewById(R.id.line_station_access_item_icon);
			ImageView goImage = (ImageView) relativeLayout.findViewById(R.id.line_station_access_item_go);
			ImageView line_station_toilet_item = (ImageView)relativeLayout.findViewById(R.id.line_station_access_toilet_item);
			LinearLayout line_info_icon_layout = (LinearLayout)relativeLayout.findViewById(R.id.line_info_icon_layout);
			// Null items are the padding rows added in getData.
			if (s != null) {
				relativeLayout.setVisibility(View.VISIBLE);
				goImage.setVisibility(View.VISIBLE);
				image.setVisibility(View.VISIBLE);
				if(ZenvoNo.CN_EN==0){
					name.setText(s.name_cn);
				}
				else  if(ZenvoNo.CN_EN==1){
					name.setText(s.name_en);
				}
				String linesStrs = s.lines;
				line_info_icon_layout.removeAllViews();
				if (linesStrs.contains(",")) {
					String[] lines = linesStrs.split(",");
					for(int i=0;i<lines.length;i++){
						int line = Integer.parseInt(lines[i]);
						addImageToStationLineLayout(line_info_icon_layout,line);
					}
				}
				else{
					line_info_icon_layout.removeAllViews();
				}
					
			
				
				int stationId = Integer.parseInt(s.stat_id);
				Bitmap station_image = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.station_green_img);
				int[] accessColor = { R.color.station_green_color,
						R.color.station_green_color };
				// By station id, index 0 colours the segment from this station to a higher id, 1 a
				// segment ending here from a lower id, 2 a segment from here to a lower id, and 3
				// a segment ending here from a higher id. accessColor holds the same two
				// directions for the junction link.
				int[] colors = new int[] { R.color.station_green_color,R.color.station_green_color,R.color.station_green_color,R.color.station_green_color };
				
				if (tosBeans != null && tosBeans.size() > 0) {
					
					for (int i = 0; i < tosBeans.size(); i++) {
						TosBean tosBean = tosBeans.get(i);
						int bsStatid = Integer.parseInt(tosBean.bs);
						int esStatid = Integer.parseInt(tosBean.es);
						// True only when bs is above es, so entries in the other direction and
						// same-station entries fall to the else branch.
						if (bsStatid >= esStatid && bsStatid != esStatid) {
							// cType "3" paints red, "2" yellow, and any other value green. Entries
							// later in tosBeans overwrite colours set by earlier ones.
							if (tosBean.cType.equals("3")) {
								if (bsStatid == esStatid
										&& bsStatid == stationId) {
									station_image = BitmapFactory.decodeResource(context.getResources(), R.drawable.station_red_img);
								} else if (stationId == bsStatid) {
									if (mLine.line_id.equals("10")){
										if (bsStatid == 1045 && esStatid == 1044) {
											accessColor[0] = R.color.station_red_color;
										} else {
											colors[2] = R.color.station_red_color;
										}
									}
									else if (mLine.line_id.equals("11")){
										if (bsStatid == 1134 && esStatid == 1120) {
											accessColor[0] = R.color.station_red_color;
										} else {
											colors[2] = R.color.station_red_color;
										}
									}
									
								} else if (stationId == esStatid) {
									// This station is the lower end of a segment coming down from
									// a higher id.
									colors[3] = R.color.station_red_color;
								}
							} else if (tosBean.cType.equals("2")) {
								if (bsStatid == esStatid
										&& bsStatid == stationId) {
									station_image = BitmapFactory
											.decodeResource(
													context.getResources(),
													R.drawable.station_yellow_img);
								} else if (stationId == bsStatid) {
									if (mLine.line_id.equals("10")){
										if (bsStatid == 1045 && esStatid == 1044) {
											accessColor[0] = R.color.station_yellow_color;
										} else {
											colors[2] = R.color.station_yellow_color;
										}
									}
									else if (mLine.line_id.equals("11")){
										if (bsStatid == 1134 && esStatid == 1120) {
											accessColor[0] = R.color.station_yellow_color;
										} else {
											colors[2] = R.color.station_yellow_color;
										}
									}
								} else if (stationId == esStatid) {
									colors[3] = R.color.station_yellow_color;
								}
							} else {
								if (bsStatid == esStatid
										&& bsStatid == stationId) {
									station_image = BitmapFactory
											.decodeResource(
													context.getResources(),
													R.drawable.station_green_img);
								} else if (stationId == bsStatid) {
									if (mLine.line_id.equals("10")){
										if (bsStatid == 1045 && esStatid == 1044) {
											accessColor[0] = R.color.station_green_color;
										} else {
											colors[2] = R.color.station_green_color;
										}
									}
									else if (mLine.line_id.equals("11")){
										if (bsStatid == 1134 && esStatid == 1120) {
											accessColor[0] = R.color.station_green_color;
										} else {
											colors[2] = R.color.station_green_color;
										}
									}
								} else if (stationId == esStatid) {
									colors[3] = R.color.station_green_color;
								}
							}
						} else {
							if (tosBean.cType.equals("3")) {
								if (bsStatid == esStatid
										&& bsStatid == stationId) {
									station_image = BitmapFactory
											.decodeResource(
													context.getResources(),
													R.drawable.station_red_img);
								} else if (stationId == bsStatid) {
									// This station is the lower start of a segment rising to a
									// higher id.
									colors[0] = R.color.station_red_color;
								} else if (stationId == esStatid) {
									if (mLine.line_id.equals("10")){
										if (bsStatid == 1044 && esStatid == 1045) {
											accessColor[1] = R.color.station_red_color;
										} else {
											colors[1] = R.color.station_red_color;
										}
									}
									else if (mLine.line_id.equals("11")){
										if (bsStatid == 1120 && esStatid == 1134) {
											accessColor[1] = R.color.station_red_color;
										} else {
											colors[1] = R.color.station_red_color;
										}
									}
									
								}
							} else if (tosBean.cType.equals("2")) {
								if (bsStatid == esStatid
										&& bsStatid == stationId) {
									station_image = BitmapFactory
											.decodeResource(
													context.getResources(),
													R.drawable.station_yellow_img);
								} else if (stationId == bsStatid) {
									colors[0] = R.color.station_yellow_color;
								} else if (stationId == esStatid) {
									if (mLine.line_id.equals("10")){
										if (bsStatid == 1044 && esStatid == 1045) {
											accessColor[1] = R.color.station_yellow_color;
										} else {
											colors[1] = R.color.station_yellow_color;
										}
									}
									else if (mLine.line_id.equals("11")){
										if (bsStatid == 1120 && esStatid == 1134) {
											accessColor[1] = R.color.station_yellow_color;
										} else {
											colors[1] = R.color.station_yellow_color;
										}
									}

								}
							} else {
								if (bsStatid == esStatid
										&& bsStatid == stationId) {
									station_image = BitmapFactory
											.decodeResource(
													context.getResources(),
													R.drawable.station_green_img);
								} else if (stationId == bsStatid) {
									colors[0] = R.color.station_green_color;
								} else if (stationId == esStatid) {
									if (mLine.line_id.equals("10")){
										if (bsStatid == 1044 && esStatid == 1045) {
											accessColor[1] = R.color.station_green_color;
										} else {
											colors[1] = R.color.station_green_color;
										}
									}
									else if (mLine.line_id.equals("11")){
										if (bsStatid == 1120 && esStatid == 1134) {
											accessColor[1] = R.color.station_green_color;
										} else {
											colors[1] = R.color.station_green_color;
										}
									}
								}
							}
						}
					}
					// With size 4, position 0 is "top", 1 and 2 are "middle" and 3 is "bottom". A
					// list of one real station draws its only row as "top". Only the main list
					// passes accessColor.
					if (position == 0) {
						image.setBitmapImage(station_image, colors, "top", type);
					} else if (position > 0 && position < size - 1) {
						image.setBitmapImage(station_image, colors, "middle",
								type);
					} else if (type.equals("main")) {
						image.setAccessColors(accessColor);
						image.setBitmapImage(station_image, colors, "bottom",
								type);
					} else {
						image.setBitmapImage(station_image, colors, "bottom",
								type);
					}
				} else {
					// With no entries, every row gets the default green accessColor before its
					// shape is chosen.
					image.setAccessColors(accessColor);
					if (position == 0) {
						image.setBitmapImage(station_image, colors, "top", type);
					} else if (position > 0 && position < size - 1) {
						image.setBitmapImage(station_image, colors, "middle",
								type);
					} else if (type.equals("main")) {
						image.setAccessColors(accessColor);
						image.setBitmapImage(station_image, colors, "bottom",
								type);
					} else {
						image.setBitmapImage(station_image, colors, "bottom",
								type);
					}
				}
				
				// The toilet icon shows for any non-empty toilet_inside value.
				String toilet_insides = s.toilet_inside;
				if(toilet_insides!= null && !"".equals(toilet_insides)){
					line_station_toilet_item.setVisibility(View.VISIBLE);
					line_station_toilet_item.setImageResource(R.drawable.toilet_all_img);
				}
				else{
					line_station_toilet_item.setVisibility(View.GONE);
				}
				
			} else {
				// Null padding rows keep their height but are invisible, which keeps the two
				// branch lists aligned.
				goImage.setVisibility(View.INVISIBLE);
				image.setVisibility(View.INVISIBLE);
				line_info_icon_layout.setVisibility(View.GONE);
				line_station_toilet_item.setVisibility(View.GONE);
				relativeLayout.setVisibility(View.INVISIBLE);
			}
			return relativeLayout;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables the help button that onClick disabled, once the user comes back from
		// StationInfoHelpActivity.
		btn_right.setEnabled(true);
		// Umeng analytics session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onChildBackPress() {
		// Sends the same broadcast that finish sends.
		sendBroadcast(new Intent("StartNetworkInfoAction"));
	}
	/**
	 * 向布局中添加线路图标
	 * @param layout
	 * @param line
	 */
	private void addImageToStationLineLayout(LinearLayout layout,int line){
		// Line ids are 1-based: line n uses Constants.line_icons[n-1], so 0, or an id past the
		// array's length, throws ArrayIndexOutOfBoundsException.
		ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dip2px(getResources(), 18.0F), CommonUtils.dip2px(getResources(), 18.0F));
		// The 2 here is raw pixels, unlike the 18dp size, which dip2px converts.
		params.setMargins(2, 0, 0, 0);
		imageView.setLayoutParams(params);
		imageView.setBackgroundDrawable(getResources().getDrawable(Constants.line_icons[line-1]));
		layout.addView(imageView);
	}
}
