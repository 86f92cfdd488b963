/*
 * Shows the stations of one line in two lists and colors each station and track segment from a
 * list of TosBean status records. onCreate wires the title bar and the pull-to-refresh scroll
 * view. initData then splits the line's comma-separated station ids on a background thread:
 * stations with stat_id up to 413 go to the left list, sorted from highest id down, and the rest
 * go to the right list. That thread also seeds tosBeans from the line and posts a message with
 * arg1 0 to line4handler, which builds both lists with setListView(5). A pull-to-refresh hands
 * line4handler to a new TosBean; replies with arg1 7 and what 2 replace tosBeans, recolor the head
 * and foot views and redraw the rows.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.zenvono.widget.StationDrawDriverView;
import com.zenvono.widget.StationLine4FootView;
import com.zenvono.widget.StationLine4HeadView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 查询所有车站信息
 * 
 */
public class Line4StationsActivity extends BaseActivity {
	/**
	 * Application object, used in initData to look up Station objects by id.
	 */
	private ZenvoNo mApp;
	private Line mLine;
	/**
	 * Left list: stations whose stat_id is 413 or lower, filled on the background thread and
	 * sorted from highest to lowest id.
	 */
	private ArrayList<Station> mStations1;
	/**
	 * Right list: stations with stat_id above 413, kept in the order they appear in the line's
	 * station string.
	 */
	private ArrayList<Station> mStations2;
	private ListView stations_listview1, stations_listview2; 
	private ProgressBar progressDialog;
	private TextView title_text1, title_text2;
	private PullToRefreshScrollView scrollView;
	private Button btn_left;
	private Button btn_right;
	
	/**获取layout解释类 */
	private LayoutInflater mInflater;
	/**自定义listview的Adapter */
	private RSAdapter mAdapter1,mAdapter2;
	/**
	 * Created only by setHeadFootView1/2 with action 5; later calls with another action reuse them
	 * and need them to exist already.
	 */
	private View headView1, footView1,headView2, footView2;
	/**
	 * Header height in pixels returned by setHeadFootView1; setListView stores it here, while the
	 * scroll view height comes from a separate local.
	 */
	int height = 0;
	
	//tosBeans
	private ArrayList<TosBean> tosBeans=new ArrayList<TosBean>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.line4_stations);
		ZenvoNo.addActivity(this);
		// setTitle must run before initView because initView configures scrollView, which setTitle
		// looks up; initData comes last since it shows progressDialog, which initView finds.
		setTitle();
		initView();
		initData();
	}
	/**
	 * 设置title
	 */
	private void setTitle() {
		scrollView=(PullToRefreshScrollView)findViewById(R.id.refresh_scrollView);
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		btn_left = (Button) findViewById(R.id.btn_left);
		// Both buttons share the onclick listener, which switches on the view id.
		btn_left.setOnClickListener(onclick);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_station_help));
		btn_right.setOnClickListener(onclick);
		title_text1 = (TextView) findViewById(R.id.title_text1);
		title_text2 = (TextView) findViewById(R.id.title_text2);
		title_text2.setVisibility(View.GONE);
	}
	/**子控件事件监听 */
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it;
			switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.btn_right:
				// The help button stays disabled until onResume re-enables it, so repeated taps
				// cannot open the help screen twice before the user comes back.
				btn_right.setEnabled(false);
				it = new Intent();
				it.setClass(Line4StationsActivity.this, StationInfoHelpActivity.class);
				startActivity(it);
				break;
			}
		}
	};

	/**
	 * 初始化组件
	 */
	private void initView() {
		progressDialog = (ProgressBar) findViewById(R.id.progress_bar);
		stations_listview1 = (ListView) findViewById(R.id.stations_listview1);
		stations_listview2 = (ListView) findViewById(R.id.stations_listview2);
		
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 刷新时允许滚动
		scrollView.setScrollingWhileRefreshingEnabled(true);
		scrollView.setOnRefreshListener(refreshListener);
	}
	
	/**
	 * Each pull gives line4handler to a new TosBean request; the handler ends the refresh
	 * animation for messages whose arg1 is 7.
	 */
	PullToRefreshBase.OnRefreshListener<ScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
			new TosBean(line4handler).getTosList();
		}
	};
	
	@Override
	public void finish() {
		// The back button and onChildBackPress both reach here; this override sends the
		// StartNetworkInfoAction broadcast and does not call super.finish().
		Intent intent = new Intent("StartNetworkInfoAction");
		sendBroadcast(intent);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mApp = (ZenvoNo) getApplication();
		// The caller must put a Serializable Line under the extra "line"; without it mLine is null
		// and both the worker thread and setView fail.
		mLine = (Line) getIntent().getSerializableExtra("line");
		mStations1 = new ArrayList<Station>();
		mStations2 = new ArrayList<Station>();
		progressDialog.setVisibility(View.VISIBLE);
		// The lists are filled off the main thread; the adapters that read them are created only
		// after line4handler gets the message sent at the end of run().
		new Thread() {
			@Override
			public void run() {
				// stations is a comma-separated list of station ids; ids with no matching Station,
				// or whose Station has type 0, are skipped.
				String[] ss = mLine.stations.split(",");
				for (int i = 0; i < ss.length; i++) {
					Station s = mApp.getStationById(ss[i]);
					if(s==null||s.type==0)
						continue;
					// stat_id must be a decimal integer or parseInt throws on this thread. For
					// example ids 405 and 413 go left and 414 goes right.
					if(Integer.parseInt(s.stat_id)<=413){
						mStations1.add(s);
					}else{
						mStations2.add(s);
					}
					
				}
				// Only the left list is sorted: compar turns 401, 413, 405 into 413, 405, 401.
				Collections.sort(mStations1, compar);
				//添加tosBeans
				tosBeans.addAll(mLine.tosBeans);
				// sendEmptyMessage leaves arg1 at 0, so the handler takes its else branch and
				// builds the lists with setListView(5).
				line4handler.sendEmptyMessage(2);
			}
		}.start();
		// Runs at once on the main thread without waiting for the worker; it only reads fields of
		// mLine.
		setView();
	}
	
	/**
	 * Returns a positive value when C2's id is greater, so larger ids sort first; both ids must
	 * parse as integers.
	 */
	Comparator<Station> compar = new Comparator<Station>() {
		public int compare(Station C1, Station C2) {
			// 降序排序
			return Integer.parseInt(C2.stat_id) - Integer.parseInt(C1.stat_id);
		}
	};

	/**
	 * 设置显示数据
	 */
	private void setView() {
		TextView text1 = (TextView) findViewById(R.id.line_station_text1);
		TextView text2 = (TextView) findViewById(R.id.line_station_text2);
		//判读语言改变
        Locale l = getResources().getConfiguration().locale;
        // Here the route text follows the system locale, while the row names in getView follow
        // ZenvoNo.CN_EN, so the two can show different languages.
        if(l.getLanguage().equals("zh")){
        	text1.setText(mLine.rout_cn);
        }else{
        	 text1.setText(mLine.rout_en);
        }
		// text2 is filled from a format string with the line id as its argument.
		text2.setText(getString(R.string.line_station_text1, mLine.line_id));
	}
	
	/**
	 * Called from line4handler with action 5: adds head and foot views to both lists, attaches the
	 * adapters and click handlers, then sizes the scroll view. Calling it again with 5 would add
	 * another header and footer to each list.
	 */
	private void setListView(int action) {
		title_text1.setText(R.string._string_live_operating);
		// mInflater must be set before setHeadFootView1 and before any getView call, because both
		// inflate with it.
		mInflater = LayoutInflater.from(this);
		// 添加头部
		height = setHeadFootView1(action);
		mAdapter1 = new RSAdapter(this, mStations1, "left");
		stations_listview1.setAdapter(mAdapter1);
		
		stations_listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position 0 is the header view added by setHeadFootView1, so station rows start
				// at 1 and map to mStations1.get(position - 1). Positions past mStations1.size()
				// are the footer and are ignored. With 3 stations, positions 1 to 3 open a station
				// and 4 does nothing.
				if (position != 0) {
					if (position <= mStations1.size()) {
						Intent it = new Intent(Line4StationsActivity.this,
								LifeStationInfoActivity.class);
						it.putExtra("stationInfo", mStations1.get(position - 1));
						it.putExtra("lineid", mLine.line_id);
						// The detail screen is started from the activity two parents up, so that
						// activity, not this one, receives the result.
						getParent().getParent().startActivityForResult(it, 0);
					}
				}
			}
		});
		
		// -----------------间隔------------------
		setHeadFootView2(action);
		mAdapter2 = new RSAdapter(this, mStations2, "right");
		stations_listview2.setAdapter(mAdapter2);
		stations_listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Same header and footer offset as the left list, applied to mStations2.
				if (position != 0) {
					if (position <= mStations2.size()) {
						Intent it = new Intent(Line4StationsActivity.this,
								LifeStationInfoActivity.class);
						it.putExtra("stationInfo", mStations2.get(position - 1));
						it.putExtra("lineid", mLine.line_id);
						getParent().getParent().startActivityForResult(it, 0);
					}
				}
			}
		});
		//设置scrollView的高度
		int [] location = new int[2]; 
		progressDialog.getLocationOnScreen(location);
		// The scroll view height is set to ZenvoNo.tabHeight minus the progress bar's top edge on
		// screen. For example, 1200 - 300 gives 900 px. It is applied in post() so it runs after
		// the current layout pass.
		final int height=ZenvoNo.tabHeight-location[1];
		scrollView.post(new Runnable() {
			
			@Override
			public void run() {
				ViewGroup.LayoutParams lp=scrollView.getLayoutParams();
				lp.height=height;
				scrollView.setLayoutParams(lp);
			}
		});
	}
	
	/**
	 * 站点列表Adapter
	 * 
	 */
	private class RSAdapter extends BaseAdapter {
		// 上下文
		private Context context;
		/**
		 * The constructor stores the list passed in, mStations1 or mStations2, not a copy, so
		 * changes to those lists show after notifyDataSetChanged.
		 */
		List<Station> stations;
		/**
		 * "left" or "right"; it picks which set of rules in getView paints the segment colors.
		 */
		String type;

		public RSAdapter(Context con, List<Station> stations, String type) {
			this.context = con;
			this.stations = stations;
			this.type = type;
		}

		@Override
		public int getCount() {
			// A null list is treated as empty.
			return stations != null ? stations.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return stations != null ? stations.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			// A new row is inflated only when there is no view to recycle; its child views are
			// cached in a ListItemView tag, so recycled rows skip findViewById.
			if (convertView == null) {
				// 获取list_item布局文件的视图
				convertView = mInflater.inflate(R.layout.line4_station_item,
						parent, false);
				listItemView = new ListItemView();
				// 获取控件对象
				listItemView.line_station_item_line = convertView
						.findViewById(R.id.line_station_item_line);
				listItemView.name = (TextView) convertView
						.findViewById(R.id.line_station_item_info);
				listItemView.line_station_toilet_item = (ImageView) convertView.findViewById(R.id.line_station_toilet_item);
				listItemView.line_info_icon_layout=(LinearLayout) convertView.findViewById(R.id.line_info_icon_layout);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// Only the first station row shows line_station_item_line. The else branch matters
			// because a recycled row may arrive with it visible.
			if (position == 0) {
				listItemView.line_station_item_line.setVisibility(View.VISIBLE);
			} else {
				listItemView.line_station_item_line.setVisibility(View.GONE);
			}
			
			Station s = stations.get(position);
			
			// CN_EN 0 shows the Chinese name and 1 the English name; any other value sets no text.
			if (ZenvoNo.CN_EN == 0) {
				listItemView.name.setText(s.name_cn);
			} else if (ZenvoNo.CN_EN == 1) {
				listItemView.name.setText(s.name_en);
			}
			//station state
			int stationId=Integer.parseInt(s.stat_id);
			
			// Each row starts from the green station image with all four color slots green.
			// Records in tosBeans then override them, and a later record overrides an earlier one
			// on the same slot.
			Bitmap station_image=BitmapFactory.decodeResource(context.getResources(), R.drawable.station_green_img);
			//level 4- -left head,left foot,right head,right foot
			int[] colors={R.color.station_green_color,R.color.station_green_color,R.color.station_green_color,R.color.station_green_color};
			// With no records the green defaults are drawn as they are.
			if(tosBeans!=null&&tosBeans.size()>0){
				for (int i = 0; i < tosBeans.size(); i++) {
					TosBean tosBean = tosBeans.get(i);
					// bs and es must parse as integers; records split by whether bs is greater
					// than es.
					int bsStatid =Integer.parseInt(tosBean.bs);
					int esStatid =Integer.parseInt(tosBean.es);
					// This branch handles records with bs greater than es. On the left list with
					// bs from 401 to 413, the bs station gets slot 2, stations strictly between es
					// and bs get slots 2 and 3, and the es station gets slot 3. For example, bs
					// 410, es 405, cType "3": 410 gets slot 2 red, 406 to 409 get slots 2 and 3
					// red, 405 gets slot 3 red and 412 stays green.
					if(bsStatid>esStatid){
						// abs is the id distance between bs and es; 13 or less picks the first set
						// of rules in each range, more picks the second.
						int abs=Math.abs(bsStatid-esStatid);
						//-----------------cType==3or4 ----tos停vos运-----------
						if(tosBean.cType.equals("3")||tosBean.cType.equals("4")){
							if(bsStatid==esStatid&&bsStatid==stationId){
								station_image=BitmapFactory.decodeResource(context.getResources(), R.drawable.station_red_img);
							}else if(type.equals("left")){
								if(bsStatid>=401&&bsStatid<=413){
									if(stationId==bsStatid){
										colors[2]=R.color.station_red_color;
									}else if(stationId<bsStatid&&stationId>esStatid){
										colors[2]=R.color.station_red_color;
										colors[3]=R.color.station_red_color;
									}else if(stationId==esStatid){
										colors[3]=R.color.station_red_color;
									}
								}else if(bsStatid>=414&&bsStatid<=426){
									// With bs from 414 to 426 and a distance of 13 or less, left
									// stations above es get slots 2 and 3 and es gets slot 3. For
									// example, bs 416, es 410 marks 411 to 413 with both slots and
									// 410 with slot 3.
									if(abs<=13){
										if(stationId==bsStatid){
											colors[2]=R.color.station_red_color;
										}else if(stationId>esStatid){
											colors[2]=R.color.station_red_color;
											colors[3]=R.color.station_red_color;
										}else if(stationId==esStatid){
											colors[3]=R.color.station_red_color;
										}
									}else{
										// With a distance above 13, slots 0 and 1 are used
										// instead: left stations below es get both and es gets
										// slot 1. For example, bs 420, es 403 marks 401 and 402
										// with both slots and 403 with slot 1.
										if(stationId==bsStatid){
											colors[0]=R.color.station_red_color;
										}else if(stationId<esStatid){
											colors[0]=R.color.station_red_color;
											colors[1]=R.color.station_red_color;
										}else if(stationId==esStatid){
											colors[1]=R.color.station_red_color;
										}
									}
								}
							}else if(type.equals("right")){
								// On the right list with es from 414 to 426, bs gets slot 0,
								// stations strictly between es and bs get slots 0 and 1, and es
								// gets slot 1. For example, bs 420, es 416 marks 420, then 417 to
								// 419, then 416.
								if(esStatid>=414&&esStatid<=426){
									if(stationId==bsStatid){
										colors[0]=R.color.station_red_color;
									}else if(stationId>esStatid&&stationId<bsStatid){
										colors[0]=R.color.station_red_color;
										colors[1]=R.color.station_red_color;
									}else if(stationId==esStatid){
										colors[1]=R.color.station_red_color;
									}
								}else if(esStatid>=401&&esStatid<=413){
									// With es from 401 to 413 and a distance of 13 or less, the
									// right station equal to bs gets slot 0 and those below bs get
									// slots 0 and 1. For example, bs 418, es 410 marks 418 with
									// slot 0 and 414 to 417 with both slots.
									if(abs<=13){
										if(stationId==bsStatid){
											colors[0]=R.color.station_red_color;
										}else if(stationId<bsStatid){
											colors[0]=R.color.station_red_color;
											colors[1]=R.color.station_red_color;
										}else if(stationId==esStatid){
											colors[1]=R.color.station_red_color;
										}
									}else{
										// With a distance above 13, bs gets slot 2 and right
										// stations above bs get slots 2 and 3. For example, bs
										// 416, es 401 marks 416 with slot 2 and 417 upward with
										// both slots.
										if(stationId==bsStatid){
											colors[2]=R.color.station_red_color;
										}else if(stationId>bsStatid){
											colors[2]=R.color.station_red_color;
											colors[3]=R.color.station_red_color;
										}else if(stationId==esStatid){
											colors[3]=R.color.station_red_color;
										}
									}
								}
							}
						}else if(tosBean.cType.equals("2")){
						//---------------------cType==2tos停vos运-----------------------------
							if(bsStatid==esStatid&&bsStatid==stationId){
								// Same matching as the red case, painted yellow; a record whose bs
								// and es are both this station swaps in the yellow station image.
								station_image=BitmapFactory.decodeResource(context.getResources(), R.drawable.station_yellow_img);
							}else if(type.equals("left")){
								if(bsStatid>=401&&bsStatid<=413){
									if(stationId==bsStatid){
										colors[2]=R.color.station_yellow_color;
									}else if(stationId<bsStatid&&stationId>esStatid){
										colors[2]=R.color.station_yellow_color;
										colors[3]=R.color.station_yellow_color;
									}else if(stationId==esStatid){
										colors[3]=R.color.station_yellow_color;
									}
								}else if(bsStatid>=414&&bsStatid<=426){
									if(abs<=13){
										if(stationId==bsStatid){
											colors[2]=R.color.station_yellow_color;
										}else if(stationId>esStatid){
											colors[2]=R.color.station_yellow_color;
											colors[3]=R.color.station_yellow_color;
										}else if(stationId==esStatid){
											colors[3]=R.color.station_yellow_color;
										}
									}else{
										if(stationId==bsStatid){
											colors[0]=R.color.station_yellow_color;
										}else if(stationId<esStatid){
											colors[0]=R.color.station_yellow_color;
											colors[1]=R.color.station_yellow_color;
										}else if(stationId==esStatid){
											colors[1]=R.color.station_yellow_color;
										}
									}
								}
							}else if(type.equals("right")){
								if(esStatid>=414&&esStatid<=426){
									if(stationId==bsStatid){
										colors[0]=R.color.station_yellow_color;
									}else if(stationId>esStatid&&stationId<bsStatid){
										colors[0]=R.color.station_yellow_color;
										colors[1]=R.color.station_yellow_color;
									}else if(stationId==esStatid){
										colors[1]=R.color.station_yellow_color;
									}
								}else if(esStatid>=401&&esStatid<=413){
									if(abs<=13){
										if(stationId==bsStatid){
											colors[0]=R.color.station_yellow_color;
										}else if(stationId<bsStatid){
											colors[0]=R.color.station_yellow_color;
											colors[1]=R.color.station_yellow_color;
										}else if(stationId==esStatid){
											colors[1]=R.color.station_yellow_color;
										}
									}else{
										if(stationId==bsStatid){
											colors[2]=R.color.station_yellow_color;
										}else if(stationId>bsStatid){
											colors[2]=R.color.station_yellow_color;
											colors[3]=R.color.station_yellow_color;
										}else if(stationId==esStatid){
											colors[3]=R.color.station_yellow_color;
										}
									}
								}
							}
						}else{
						//------------------cType==1--tos停vos运--------------------------
							//----------如果有多个bs=es,优先级：tos停vos运--------------------
							if(bsStatid==esStatid&&bsStatid==stationId){
								// For other cType values the matching repaints in green, which can
								// undo red or yellow that an earlier record set on the same slot.
								station_image=BitmapFactory.decodeResource(context.getResources(), R.drawable.station_green_img);
							}else if(type.equals("left")){
								if(bsStatid>=401&&bsStatid<=413){
									if(stationId==bsStatid){
										colors[2]=R.color.station_green_color;
									}else if(stationId<bsStatid&&stationId>esStatid){
										colors[2]=R.color.station_green_color;
										colors[3]=R.color.station_green_color;
									}else if(stationId==esStatid){
										colors[3]=R.color.station_green_color;
									}
								}else if(bsStatid>=414&&bsStatid<=426){
									if(abs<=13){
										if(stationId==bsStatid){
											colors[2]=R.color.station_green_color;
										}else if(stationId>esStatid){
											colors[2]=R.color.station_green_color;
											colors[3]=R.color.station_green_color;
										}else if(stationId==esStatid){
											colors[3]=R.color.station_green_color;
										}
									}else{
										if(stationId==bsStatid){
											colors[0]=R.color.station_green_color;
										}else if(stationId<esStatid){
											colors[0]=R.color.station_green_color;
											colors[1]=R.color.station_green_color;
										}else if(stationId==esStatid){
											colors[1]=R.color.station_green_color;
										}
									}
								}
							}else if(type.equals("right")){
								if(esStatid>=414&&esStatid<=426){
									if(stationId==bsStatid){
										colors[0]=R.color.station_green_color;
									}else if(stationId>esStatid&&stationId<bsStatid){
										colors[0]=R.color.station_green_color;
										colors[1]=R.color.station_green_color;
									}else if(stationId==esStatid){
										colors[1]=R.color.station_green_color;
									}
								}else if(esStatid>=401&&esStatid<=413){
									if(abs<=13){
										if(stationId==bsStatid){
											colors[0]=R.color.station_green_color;
										}else if(stationId<bsStatid){
											colors[0]=R.color.station_green_color;
											colors[1]=R.color.station_green_color;
										}else if(stationId==esStatid){
											colors[1]=R.color.station_green_color;
										}
									}else{
										if(stationId==bsStatid){
											colors[2]=R.color.station_green_color;
										}else if(stationId>bsStatid){
											colors[2]=R.color.station_green_color;
											colors[3]=R.color.station_green_color;
										}else if(stationId==esStatid){
											colors[3]=R.color.station_green_color;
										}
									}
								}
							}
						}
					}else{
						// This branch handles records whose bs is not greater than es, including
						// bs equal to es. Its rules mirror the branch above with the slot pairs
						// swapped.
						int abs=Math.abs(bsStatid-esStatid);
						//-----------------cType==3or4 ----tos停vos运-----------
						if(tosBean.cType.equals("3")||tosBean.cType.equals("4")){
							// A record whose bs equals es marks only that one station, by swapping
							// its image, here to red; none of the slot rules below match any row
							// for such a record.
							if(bsStatid==esStatid&&bsStatid==stationId){
								station_image=BitmapFactory.decodeResource(context.getResources(), R.drawable.station_red_img);
							}else if(type.equals("left")){
								// On the left list with es from 401 to 413, bs gets slot 0,
								// stations strictly between bs and es get slots 0 and 1, and es
								// gets slot 1. For example, bs 403, es 406 marks 403, then 404 and
								// 405, then 406.
								if(esStatid>=401&&esStatid<=413){
									if(stationId==bsStatid){
										colors[0]=R.color.station_red_color;
									}else if(stationId>bsStatid&&stationId<esStatid){
										colors[0]=R.color.station_red_color;
										colors[1]=R.color.station_red_color;
									}else if(stationId==esStatid){
										colors[1]=R.color.station_red_color;
									}
								}else if(esStatid>=414&&esStatid<=426){
									// With es from 414 to 426 and a distance of 13 or less, bs
									// gets slot 0 and left stations above bs get slots 0 and 1.
									// For example, bs 410, es 420 marks 410 with slot 0 and 411 to
									// 413 with both slots.
									if(abs<=13){
										if(stationId==bsStatid){
											colors[0]=R.color.station_red_color;
										}else if(stationId>bsStatid){
											colors[0]=R.color.station_red_color;
											colors[1]=R.color.station_red_color;
										}else if(stationId==esStatid){
											colors[1]=R.color.station_red_color;
										}
									}else{
										// With a distance above 13, bs gets slot 2 and left
										// stations below bs get slots 2 and 3. For example, bs
										// 404, es 420 marks 404 with slot 2 and 401 to 403 with
										// both slots.
										if(stationId==bsStatid){
											colors[2]=R.color.station_red_color;
										}else if(stationId<bsStatid){
											colors[2]=R.color.station_red_color;
											colors[3]=R.color.station_red_color;
										}else if(stationId==esStatid){
											colors[3]=R.color.station_red_color;
										}
									}
								}
							}else if(type.equals("right")){
								// On the right list with bs from 414 to 426, bs gets slot 2,
								// stations strictly between get slots 2 and 3, and es gets slot 3.
								// For example, bs 415, es 419 marks 415, then 416 to 418, then
								// 419.
								if(bsStatid>=414&&bsStatid<=426){
									if(stationId==bsStatid){
										colors[2]=R.color.station_red_color;
									}else if(stationId>bsStatid&&stationId<esStatid){
										colors[2]=R.color.station_red_color;
										colors[3]=R.color.station_red_color;
									}else if(stationId==esStatid){
										colors[3]=R.color.station_red_color;
									}
								}else if(bsStatid>=401&&bsStatid<=413){
									// With bs from 401 to 413 and a distance of 13 or less, right
									// stations below es get slots 2 and 3 and es gets slot 3. For
									// example, bs 410, es 418 marks 414 to 417 with both slots and
									// 418 with slot 3.
									if(abs<=13){
										if(stationId==bsStatid){
											colors[2]=R.color.station_red_color;
										}else if(stationId<esStatid){
											colors[2]=R.color.station_red_color;
											colors[3]=R.color.station_red_color;
										}else if(stationId==esStatid){
											colors[3]=R.color.station_red_color;
										}
									}else{
										// With a distance above 13, right stations above es get
										// slots 0 and 1 and es gets slot 1. For example, bs 402,
										// es 420 marks 421 upward with both slots and 420 with
										// slot 1.
										if(stationId==bsStatid){
											colors[0]=R.color.station_red_color;
										}else if(stationId>esStatid){
											colors[0]=R.color.station_red_color;
											colors[1]=R.color.station_red_color;
										}else if(stationId==esStatid){
											colors[1]=R.color.station_red_color;
										}
									}
								}
							}
						}else if(tosBean.cType.equals("2")){
							//---------------------cType==2tos停vos运-----------------------------
							if(bsStatid==esStatid&&bsStatid==stationId){
								// Same matching as the red case, painted yellow.
								station_image=BitmapFactory.decodeResource(context.getResources(), R.drawable.station_yellow_img);
							}else if(type.equals("left")){
								if(esStatid>=401&&esStatid<=413){
									if(stationId==bsStatid){
										colors[0]=R.color.station_yellow_color;
									}else if(stationId>bsStatid&&stationId<esStatid){
										colors[0]=R.color.station_yellow_color;
										colors[1]=R.color.station_yellow_color;
									}else if(stationId==esStatid){
										colors[1]=R.color.station_yellow_color;
									}
								}else if(esStatid>=414&&esStatid<=426){
									if(abs<=13){
										if(stationId==bsStatid){
											colors[0]=R.color.station_yellow_color;
										}else if(stationId>bsStatid){
											colors[0]=R.color.station_yellow_color;
											colors[1]=R.color.station_yellow_color;
										}else if(stationId==esStatid){
											colors[1]=R.color.station_yellow_color;
										}
									}else{
										if(stationId==bsStatid){
											colors[2]=R.color.station_yellow_color;
										}else if(stationId<bsStatid){
											colors[2]=R.color.station_yellow_color;
											colors[3]=R.color.station_yellow_color;
										}else if(stationId==esStatid){
											colors[3]=R.color.station_yellow_color;
										}
									}
								}
							}else if(type.equals("right")){
								if(bsStatid>=414&&bsStatid<=426){
									if(stationId==bsStatid){
										colors[2]=R.color.station_yellow_color;
									}else if(stationId>bsStatid&&stationId<esStatid){
										colors[2]=R.color.station_yellow_color;
										colors[3]=R.color.station_yellow_color;
									}else if(stationId==esStatid){
										colors[3]=R.color.station_yellow_color;
									}
								}else if(bsStatid>=401&&bsStatid<=413){
									if(abs<=13){
										if(stationId==bsStatid){
											colors[2]=R.color.station_yellow_color;
										}else if(stationId<esStatid){
											colors[2]=R.color.station_yellow_color;
											colors[3]=R.color.station_yellow_color;
										}else if(stationId==esStatid){
											colors[3]=R.color.station_yellow_color;
										}
									}else{
										if(stationId==bsStatid){
											colors[0]=R.color.station_yellow_color;
										}else if(stationId>esStatid){
											colors[0]=R.color.station_yellow_color;
											colors[1]=R.color.station_yellow_color;
										}else if(stationId==esStatid){
											colors[1]=R.color.station_yellow_color;
										}
									}
								}
							}
						}else{
							//------------------cType==1--tos停vos运--------------------------
							//----------如果有多个bs=es,优先级：tos停vos运--------------------
							if(bsStatid==esStatid&&bsStatid==stationId){
								// Same matching again, painted green.
								station_image=BitmapFactory.decodeResource(context.getResources(), R.drawable.station_green_img);
							}else if(type.equals("left")){
								if(esStatid>=401&&esStatid<=413){
									if(stationId==bsStatid){
										colors[0]=R.color.station_green_color;
									}else if(stationId>bsStatid&&stationId<esStatid){
										colors[0]=R.color.station_green_color;
										colors[1]=R.color.station_green_color;
									}else if(stationId==esStatid){
										colors[1]=R.color.station_green_color;
									}
								}else if(esStatid>=414&&esStatid<=426){
									if(abs<=13){
										if(stationId==bsStatid){
											colors[0]=R.color.station_green_color;
										}else if(stationId>bsStatid){
											colors[0]=R.color.station_green_color;
											colors[1]=R.color.station_green_color;
										}else if(stationId==esStatid){
											colors[1]=R.color.station_green_color;
										}
									}else{
										if(stationId==bsStatid){
											colors[2]=R.color.station_green_color;
										}else if(stationId<bsStatid){
											colors[2]=R.color.station_green_color;
											colors[3]=R.color.station_green_color;
										}else if(stationId==esStatid){
											colors[3]=R.color.station_green_color;
										}
									}
								}
							}else if(type.equals("right")){
								if(bsStatid>=414&&bsStatid<=426){
									if(stationId==bsStatid){
										colors[2]=R.color.station_green_color;
									}else if(stationId>bsStatid&&stationId<esStatid){
										colors[2]=R.color.station_green_color;
										colors[3]=R.color.station_green_color;
									}else if(stationId==esStatid){
										colors[3]=R.color.station_green_color;
									}
								}else if(bsStatid>=401&&bsStatid<=413){
									if(abs<=13){
										if(stationId==bsStatid){
											colors[2]=R.color.station_green_color;
										}else if(stationId<esStatid){
											colors[2]=R.color.station_green_color;
											colors[3]=R.color.station_green_color;
										}else if(stationId==esStatid){
											colors[3]=R.color.station_green_color;
										}
									}else{
										if(stationId==bsStatid){
											colors[0]=R.color.station_green_color;
										}else if(stationId>esStatid){
											colors[0]=R.color.station_green_color;
											colors[1]=R.color.station_green_color;
										}else if(stationId==esStatid){
											colors[1]=R.color.station_green_color;
										}
									}
								}
							}
						}
						
						
					}
				}
				// Both outcomes pass the row's image and four colors to the row's
				// StationDrawDriverView.
				setStationDriverView(position, convertView, station_image, colors);
			}else{
				setStationDriverView(position, convertView, station_image, colors);
			}
			
			
			
			// lines is a comma-separated list of line numbers and must not be null. Icons are
			// added only when the value contains a comma, one per number, so "2,4" adds two icons
			// and "4" adds none.
			String linesStrs=s.lines;
			// Old icons are removed first because a recycled row still holds the icons of the
			// station it showed before.
			listItemView.line_info_icon_layout.removeAllViews();
			if(linesStrs.contains(",")){
				String [] lines=linesStrs.split(",");
				for (int i = 0; i < lines.length; i++) {
					int line = Integer.parseInt(lines[i]);
					addImageToStationLineLayout(listItemView.line_info_icon_layout, line);
				}
			}else{
				listItemView.line_info_icon_layout.removeAllViews();
			}
			
			
			String toilet_insides = s.toilet_inside;
			// A null or empty toilet_inside hides the icon; any other value shows the same toilet
			// image.
			if(toilet_insides==null || "".equals(toilet_insides)){
				listItemView.line_station_toilet_item.setVisibility(View.GONE);
			}else{
				listItemView.line_station_toilet_item.setVisibility(View.VISIBLE);
				listItemView.line_station_toilet_item.setImageResource(R.drawable.toilet_all_img);
			}
			return convertView;
		}
		
		/**
		 * Looks up the row's StationDrawDriverView and hands it the image and the four colors; all
		 * three position cases pass "middle".
		 */
		private void setStationDriverView(int position,View relativeLayout,Bitmap station_image,int[] colors){
			StationDrawDriverView line_station_item_icon=(StationDrawDriverView)relativeLayout.findViewById(R.id.line_station_item_icon);
			if(position==0){
				line_station_item_icon.setStationPosition("middle");
			}else if(position==stations.size()-1){
				line_station_item_icon.setStationPosition("middle");
			}else{
				line_station_item_icon.setStationPosition("middle");
			}
			line_station_item_icon.setStataionImage(station_image);
			line_station_item_icon.setStationColor(colors);
		}

		private class ListItemView { // 自定义控件集合
			//站点
			private TextView name;
			//左侧黑线
			private View line_station_item_line;
			//厕所图标
			private ImageView line_station_toilet_item;
			//线路图标
			private LinearLayout line_info_icon_layout;
		}
	}
	
	/**
	 * 初始化headview和footview
	 * @param action 为5时将headview和footview加入列表
	 */
	private int setHeadFootView1(int action) {
		// Action 5 inflates new head and foot views and adds them to the left list; any other
		// action reuses headView1 and footView1, which must already exist.
		if (action == 5) {
			headView1 = mInflater.inflate(R.layout.line4_station_head, null);
		}
		// The left head and foot views each show two icons, positioned "left" and "middle", and
		// both get the same colors.
		StationLine4HeadView subHeadView1=(StationLine4HeadView)headView1.findViewById(R.id.line4_station_head_icon1);
		subHeadView1.setPosition("left");
		StationLine4HeadView subHeadView2=(StationLine4HeadView)headView1.findViewById(R.id.line4_station_head_icon2);
		subHeadView2.setPosition("middle");
		if (action == 5) {
			stations_listview1.addHeaderView(headView1);
		}
		//init footView
		if (action == 5) {
			footView1 = mInflater.inflate(R.layout.line4_station_foot, null);
		}
		StationLine4FootView subFootView1=(StationLine4FootView)footView1.findViewById(R.id.line4_station_foot_icon1);
		subFootView1.setPosition("left");
		StationLine4FootView subFootView2=(StationLine4FootView)footView1.findViewById(R.id.line4_station_foot_icon2);
		subFootView2.setPosition("middle");
		if (action == 5) {
			stations_listview1.addFooterView(footView1);
		}
		//--------------------设置line4头尾color---------------------------
		int[] head_colorsAccess={R.color.station_green_color,R.color.station_green_color};
		int[] foot_colorsAccess={R.color.station_green_color,R.color.station_green_color};
		
		//判断站线信息
		if(tosBeans != null && tosBeans.size() > 0){
			// Only four exact bs/es pairs matter here, whatever the cType. 413 to 414 turns head
			// slot 1 yellow, 414 to 413 head slot 0, 401 to 426 foot slot 0 and 426 to 401 foot
			// slot 1. A single record with bs 401 and es 426 leaves the head green and makes the
			// foot yellow, green.
			Iterator<TosBean> tosBeanIterator = tosBeans.iterator();
			while(tosBeanIterator.hasNext()) {
				TosBean tosBean = tosBeanIterator.next();
				int bsStatid =Integer.parseInt(tosBean.bs);
				int esStatid =Integer.parseInt(tosBean.es);
				if(bsStatid==413&&esStatid==414){
					head_colorsAccess[1]=R.color.station_yellow_color;
				}else if(bsStatid==414&&esStatid==413){
					head_colorsAccess[0]=R.color.station_yellow_color;
				}
				
				if(bsStatid==401&&esStatid==426){
					foot_colorsAccess[0]=R.color.station_yellow_color;
				}else if(bsStatid==426&&esStatid==401){
					foot_colorsAccess[1]=R.color.station_yellow_color;
				}
			}
			// Colors are applied only when tosBeans has records, so with an empty list the views
			// keep whatever colors they were last given.
			subHeadView1.setColors(head_colorsAccess);
			subHeadView2.setColors(head_colorsAccess);
			subFootView1.setColors(foot_colorsAccess);
			subFootView2.setColors(foot_colorsAccess);
		}
		//-----------------------------设置完成-----------------------
		// 获取headview实际大小
		headView1.measure(0, 0);
		// measure(0, 0) passes an unspecified size for both dimensions, so the header reports its
		// natural height in pixels.
		int height = headView1.getMeasuredHeight();
		return height;
	}
		
	/**
	 * 初始化headview和footview
	 * @param action 为5时将headview和footview加入列表
	 */
	private void setHeadFootView2(int action) {
		// Same as setHeadFootView1 but for the right list: only the first icon is shown,
		// positioned "right", and the second head and foot icons are made invisible and never
		// colored.
		if (action == 5) {
			headView2 = mInflater.inflate(R.layout.line4_station_head, null);
		}
		StationLine4HeadView subHeadView1=(StationLine4HeadView)headView2.findViewById(R.id.line4_station_head_icon1);
		subHeadView1.setPosition("right");
		StationLine4HeadView subHeadView2=(StationLine4HeadView)headView2.findViewById(R.id.line4_station_head_icon2);
		subHeadView2.setVisibility(View.INVISIBLE);;
		if (action == 5) {
			stations_listview2.addHeaderView(headView2);
		}
		//init footView
		if (action == 5) {
			footView2 = mInflater.inflate(R.layout.line4_station_foot, null);
		}
		StationLine4FootView subFootView1=(StationLine4FootView)footView2.findViewById(R.id.line4_station_foot_icon1);
		subFootView1.setPosition("right");
		StationLine4FootView subFootView2=(StationLine4FootView)footView2.findViewById(R.id.line4_station_foot_icon2);
		subFootView2.setVisibility(View.INVISIBLE);
		
		if (action == 5) {
			stations_listview2.addFooterView(footView2);
		}
		//--------------------设置line4头尾color---------------------------
		int[] head_colorsAccess={R.color.station_green_color,R.color.station_green_color};
		int[] foot_colorsAccess={R.color.station_green_color,R.color.station_green_color};
		//判断站线信息
		if(tosBeans != null && tosBeans.size() > 0){
			Iterator<TosBean> tosBeanIterator = tosBeans.iterator();
			while(tosBeanIterator.hasNext()) {
				TosBean tosBean = tosBeanIterator.next();
				int bsStatid =Integer.parseInt(tosBean.bs);
				int esStatid =Integer.parseInt(tosBean.es);
				if(bsStatid==413&&esStatid==414){
					head_colorsAccess[1]=R.color.station_yellow_color;
				}else if(bsStatid==414&&esStatid==413){
					head_colorsAccess[0]=R.color.station_yellow_color;
				}
				
				if(bsStatid==401&&esStatid==426){
					foot_colorsAccess[0]=R.color.station_yellow_color;
				}else if(bsStatid==426&&esStatid==401){
					foot_colorsAccess[1]=R.color.station_yellow_color;
				}
			}
			// Same four pairs and the same rule as the left list; only the visible icons get the
			// colors.
			subHeadView1.setColors(head_colorsAccess);
			subFootView1.setColors(foot_colorsAccess);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-enables the help button that onclick disabled, once this screen is back in front.
		btn_right.setEnabled(true);
		// Pairs with onPause to report this screen's session to the analytics agent.
		MobclickAgent.onResume(this);
	}
	
	
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onChildBackPress() {
		// Back presses forwarded from the parent go through the overridden finish, which sends the
		// broadcast.
		finish();
	}
	
	/**
	 * 添加线路图标
	 * @param layout
	 * @param line
	 */
	private void addImageToStationLineLayout(LinearLayout layout,int line){
		ImageView imageView=new ImageView(this);
		// Each icon is 18 dp square, converted to pixels, with a 2 px left margin.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(CommonUtils.dip2px(getResources(), 18), CommonUtils.dip2px(getResources(), 18));
		params.setMargins(2, 0, 0, 0);
		imageView.setLayoutParams(params);
		imageView.setBackgroundDrawable(getResources().getDrawable(Constants.line_icons[line-1]));
		layout.addView(imageView);
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so its messages run on
	 * that thread, where the views may be touched.
	 */
	Handler line4handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// arg1 7 marks a refresh reply; any other arg1, such as the empty message from
			// initData, builds the lists.
			if(msg.arg1==7){
				switch (msg.what) {
				// what 0 or 1 only ends the refresh animation and stamps the time, keeping the
				// current colors.
				case 0:
				case 1:	
					scrollView.onRefreshComplete();
					// 设置上次刷新时间
					scrollView.setLastUpdatedLabel(getString(R.string.pull_to_refresh_update)+ new Date().toLocaleString());
					break;
				case 2:
					// obj must be a non-null ArrayList<TosBean>; a null obj fails at size() and
					// another type fails at the cast.
					ArrayList<TosBean> tosBeansData = (ArrayList<TosBean>)msg.obj;
					if(tosBeans!=null&&tosBeans.size()!=0){
						tosBeans.clear();
					}
					for (int i = 0; i < tosBeansData.size(); i++) {
						TosBean tosBean = tosBeansData.get(i);
						// Only records whose line equals this line's id are kept, so records for
						// other lines never color these rows.
						if(tosBean.line.equals(mLine.line_id)){
							tosBeans.add(tosBean);
						}
					}
					
					// An action other than 5 recolors the head and foot views without adding them
					// to the lists again, so a refresh never stacks extra headers. The views
					// already in the lists are reused, so the colors they get are the ones on
					// screen.
					setHeadFootView1(6);
					setHeadFootView2(6);
					
					// notifyDataSetChanged makes getView run again, which rereads tosBeans and
					// repaints every visible row.
					mAdapter1.notifyDataSetChanged();
					mAdapter2.notifyDataSetChanged();
					scrollView.onRefreshComplete();
					// 设置上次刷新时间
					scrollView.setLastUpdatedLabel(getString(R.string.pull_to_refresh_update)+ new Date().toLocaleString());
					break;
				}
			}else{
				// Action 5 is what adds the head and foot views, so this path must run once before
				// any refresh reply reaches setHeadFootView1(6).
				setListView(5);
			}
			// The progress bar is hidden after every message, whichever branch ran.
			progressDialog.setVisibility(View.GONE);
		}
	};

}
