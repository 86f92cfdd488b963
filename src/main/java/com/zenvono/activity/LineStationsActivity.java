package com.zenvono.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.AppContext;
import com.zenvono.R;
import com.zenvono.bean.Line;
import com.zenvono.bean.LineCrossImg;
import com.zenvono.bean.Station;
import com.zenvono.bean.TosBean;
import com.zenvono.config.LinePic;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.net.PostRequest;
import com.zenvono.util.CommonUtils;
import com.zenvono.util.IJSONArray;
import com.zenvono.util.IJSONObject;
import com.zenvono.util.ToastUtil;
import com.zenvono.view.BounceScrollView;
import com.zenvono.view.XListView;
import com.zenvono.widget.StationAccessDriverView1;
import com.zenvono.widget.StationAccessHeadView1;
import com.zenvono.widget.StationAccessHeadView2;
import com.zenvono.widget.StationDrawDriverView;
import com.zenvono.widget.StationLine4FootView;
import com.zenvono.widget.StationLine4HeadView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 线路的站点列表
 */
public class LineStationsActivity extends ABaseActivity {

	/**
	 * Line read from the intent extra "line" in setTitle; initView, initData and every adapter
	 * read its line_id, stations or tosBeans, so setTitle must run before them.
	 */
	private Line mLine;
	private RSAdapter mAdapter;
	private RSAdapter2 mAdapter2;
	private RSAdapter2 mAdapter3;
	private RSAdapter3 mainAdapter;
	private RSAdapter3 accessAdapter1;
	private RSAdapter3 accessAdapter2;
	/**
	 * Used only when type is 2: the main line and the two branches, with the branch lists padded
	 * with nulls so both branch columns end up with the same row count.
	 */
	private ArrayList<Station> mainStations;
	private ArrayList<Station> accessStations1;
	private ArrayList<Station> accessStations2;
	/**
	 * Real station counts of the two branch lists, taken before null padding; RSAdapter3 uses them
	 * to tell the last real row from padding rows.
	 */
	int accessSize1 = 0;
	int accessSize2 = 0;
	int height;
	/**
	 * mStations serves type 0; mStations2 (ids up to 413) and mStations3 (all higher ids) are the
	 * two columns of type 1.
	 */
	private ArrayList<Station> mStations;
	private ArrayList<Station> mStations2;
	private ArrayList<Station> mStations3;
	private XListView stations_listview;
	private ListView stations_listview2;
	private ListView stations_listview3;

	private ListView stations_listview4;// 主线站点
	private ListView stations_listview5;// 支线一站点
	private ListView stations_listview6;// 支线二站点

	private LayoutInflater mInflater;
	private BounceScrollView stations_ll4;
	private BounceScrollView refresh_scrollView;
	/**
	 * Kept in fields so the second setHeadFootView call can recolour the same header and footer
	 * views it attached on the first call.
	 */
	private View headView1, headView2;
	private View footView1, footView2;
	/**
	 * Starts empty and is replaced by mLine.tosBeans in initData; adapters read it each time they
	 * draw a row, so anything drawn before that assignment sees the empty list and stays green.
	 */
	private ArrayList<TosBean> tosBeans = new ArrayList<TosBean>();
	private TextView extend_message;
	private LinearLayout extend_message_ll;
	private int type = 0;// 0: 普通线路, 1: 4号线环线, 2: 带支线的线路(5、10、11号线)

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.line_stations);
		// setTitle must come first because it loads mLine, which initView needs to pick the layout
		// and initData needs to load stations.
		setTitle();
		this.initView();
		initData();
		setTosBottom();
	}

	private void setTitle() {
		initCommonTitle();
		title_right.setVisibility(View.VISIBLE);
		title_right.setImageResource(R.mipmap.btn_line_key);
		title_right.setOnClickListener(onclick);
		title_left.setOnClickListener(onclick);
		// A missing "line" extra leaves mLine null, and the next line then throws a
		// NullPointerException.
		mLine = (Line) getIntent().getSerializableExtra("line");
		title.setText(mLine.name_cn);
	}

	private void initView() {
		extend_message = (TextView) findViewById(R.id.extend_message);
		extend_message_ll = (LinearLayout) findViewById(R.id.extend_message_ll);

		// The layout type comes from an exact string match on line_id, so "4" gives type 1 and
		// "5", "10" or "11" give type 2; any other text, including a padded form like "04", falls
		// to type 0.
		if (mLine.line_id.equals("4")) {
			type = 1;
		} else if (mLine.line_id.equals("10") || mLine.line_id.equals("11")
				|| mLine.line_id.equals("5")) {
			type = 2;
		} else {
			type = 0;
		}

		// Only the views of the chosen layout are looked up and shown; the list fields of the
		// other layouts stay null, so code for one type must not touch another type's views.
		if (type == 1) {
			stations_ll4 = (BounceScrollView) findViewById(R.id.stations_ll4);
			stations_listview2 = (ListView) findViewById(R.id.stations_listview2);
			stations_listview3 = (ListView) findViewById(R.id.stations_listview3);
			stations_ll4.setVisibility(View.VISIBLE);

		} else if (type == 2) {
			refresh_scrollView = (BounceScrollView) findViewById(R.id.refresh_scrollView);
			stations_listview4 = (ListView) findViewById(R.id.stations_listview4);
			stations_listview5 = (ListView) findViewById(R.id.stations_listview5);
			stations_listview6 = (ListView) findViewById(R.id.stations_listview6);
			refresh_scrollView.setVisibility(View.VISIBLE);

		} else {
			stations_listview = (XListView) this.findViewById(R.id.stations_listview);
			stations_listview.setVisibility(View.VISIBLE);
			stations_listview.setPullLoadEnable(false);
			stations_listview.setPullRefreshEnable(false);
		}
	}

	private void initData() {

		extend_message.setText(AppContext.metorMsg);
		// The Handler is created on the thread running onCreate, so the runnable runs on the UI
		// thread; it hides the message banner after 15000 ms, 15 seconds.
		Handler handler2 = new Handler();
		handler2.postDelayed(new Runnable() {
			public void run() {
				extend_message_ll.setVisibility(View.GONE);
			}
		}, 15000);

		// The lists are created before setListView so the adapters built there wrap these same
		// list objects; stations added below then appear after notifyDataSetChanged.
		if (type == 1) {
			mStations2 = new ArrayList<Station>();
			mStations3 = new ArrayList<Station>();
		} else if (type == 2) {
			mainStations = new ArrayList<Station>();
			accessStations1 = new ArrayList<Station>();
			accessStations2 = new ArrayList<Station>();
		} else {
			mStations = new ArrayList<Station>();
		}
		setListView();
		// mLine.stations is a comma-separated list of station ids; each id is looked up through a
		// new DatabaseHelper, and the resulting order decides the unsorted lists' row order.
		String stationstr = mLine.stations;
		String[] ss = stationstr.split(",");
		for (int i = 0; i < ss.length; i++) {
			String temp = ss[i];
			Station station = new DatabaseHelper().getStationById(temp);
			// parseInt throws NumberFormatException if line_id is not numeric; the value does not
			// change between passes.
			int line_id = Integer.parseInt(mLine.line_id);
			// Ids with no station in the database, and stations whose type is 0, are left out of
			// every list.
			if (station == null || station.type == 0) {
				continue;
			}
			int stat_id = Integer.parseInt(station.stat_id);
			if (type == 1) {
				// Ring split by id: 413 goes to the left column, 414 to the right one.
				if (stat_id <= 413) {
					mStations2.add(station);
				} else {
					mStations3.add(station);
				}
			} else if (type == 2) {
				if (line_id == 10) {
					if (stat_id >= 1045) {
						mainStations.add(station);
					} else if (stat_id < 1045 && stat_id > 1020) {
						accessStations2.add(station);
					} else if (stat_id <= 1020) {
						accessStations1.add(station);
					}
				} else if (line_id == 11) {
					if (stat_id >= 1134) {
						mainStations.add(station);
					} else if (stat_id < 1134 && stat_id > 1120) {
						accessStations2.add(station);
					} else if (stat_id <= 1120) {
						accessStations1.add(station);
					}
				} else if (line_id == 5) {
					if (stat_id <= 509) {
						mainStations.add(station);
					} else if (stat_id >= 531) {
						accessStations1.add(station);
					} else {
						accessStations2.add(station);
					}
				}
			} else {
				mStations.add(station);
			}
		}
		// From here on, adapters and header builders see the line's sections; the type 1 headers
		// built during setListView saw only the empty starting list, which is why they are
		// recoloured next.
		tosBeans = mLine.tosBeans;

		if (type == 1) {
			// 表头表尾已添加，这里只按运营区间更新颜色
			setHeadFootView1(6);
			setHeadFootView2(6);

			// 根据站点号来排序
			Collections.sort(mStations2, compar);
			// Only mStations2 is sorted, into descending id order; mStations3 keeps the order of
			// mLine.stations. Both adapters then redraw from their filled lists.
			mAdapter2.notifyDataSetChanged();
			mAdapter3.notifyDataSetChanged();
		} else if (type == 2) {

			// Sizes are read before sorting and padding, so they stay the real station counts
			// passed to RSAdapter3.
			accessSize1 = accessStations1.size();
			accessSize2 = accessStations2.size();

			if (mLine != null && !mLine.line_id.equals("5")) {
				Collections.sort(mainStations, compar);
				Collections.sort(accessStations1, compar);
				Collections.sort(accessStations2, compar);
			}

			// 用空项补齐两条支线列表，使其行数对齐（支线一另有一行表头）
			if (accessSize1 + 1 > accessSize2) {
				// With 5 first-branch stations and 2 second-branch ones, 5 + 1 > 2, so 4 nulls are
				// appended and the second column gets 6 rows, matching the first column's 5 rows
				// plus its header.
				for (int i = 0; i < accessSize1 + 1 - accessSize2; i++) {
					accessStations2.add(null);
				}
			} else if (accessSize1 + 1 < accessSize2) {
				// With 3 and 6, 3 + 1 < 6, so 2 nulls go to the first branch: its 5 rows plus the
				// header match 6. When accessSize1 + 1 equals accessSize2, neither list changes.
				for (int i = 0; i < accessSize2 - (accessSize1 + 1); i++) {
					accessStations1.add(null);
				}
			}
			// The type 2 adapters are only built now, after the lists are final and tosBeans is
			// set, unlike the other types whose adapters were attached to empty lists in
			// setListView.
			bindList();
		} else {
			// Type 0 rows keep the order of mLine.stations; nothing sorts mStations.
			mAdapter.notifyDataSetChanged();
		}

		title_left.setOnClickListener(onclick);
		// THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks instead of in the
		// default serial queue; the screen does not wait for it.
		new GetLineCrossImgByLineidTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void setListView() {
		// The inflater is stored for the adapters and header builders, so setListView has to run
		// before any of them.
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (type == 1) {
			// 1.<-左列表-处理
			setHeadFootView1(5);
			// The adapter holds mStations2 itself, still empty at this point; initData fills it
			// and calls notifyDataSetChanged.
			mAdapter2 = new RSAdapter2(this, mStations2, "left");
			stations_listview2.setAdapter(mAdapter2);
			// 2.->右列表-处理
			setHeadFootView2(5);
			mAdapter3 = new RSAdapter2(this, mStations3, "right");
			stations_listview3.setAdapter(mAdapter3);

			stations_listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(LineStationsActivity.this, LifeStationInfoActivity.class);
					// The position is shifted by 1 to skip the added header view. Taps on the
					// header and the footer are ignored.
					if (position < 1 || position > mStations2.size()) {
						return;
					}
					intent.putExtra("id", (Serializable) mStations2.get(position - 1).getStat_id());
					startActivity(intent);
				}
			});

			stations_listview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(LineStationsActivity.this, LifeStationInfoActivity.class);
					if (position < 1 || position > mStations3.size()) {
						return;
					}
					intent.putExtra("id", (Serializable) mStations3.get(position - 1).getStat_id());
					startActivity(intent);
				}
			});
		} else if (type != 2) {
			// This branch serves only type 0, since type 1 is handled above and type 2 lists are
			// wired in bindList.
			mAdapter = new RSAdapter(this, mStations);
			stations_listview.setAdapter(mAdapter);

			stations_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(LineStationsActivity.this, LifeStationInfoActivity.class);
					intent.putExtra("id", (Serializable) mStations.get(position - 1).getStat_id());
					startActivity(intent);
				}

			});
		}
	}

	private void bindList() {
		// The main list has no header, so its size argument is simply its station count and tap
		// positions index mainStations directly.
		mainAdapter = new RSAdapter3(this, mainStations, mainStations.size(), "main");
		stations_listview4.setAdapter(mainAdapter);

		// The branch header is added to list five before setAdapter, the order older ListView
		// versions require.
		setAccessHead1View();
		// accessSize1 rather than the padded list size is passed, so RSAdapter3 marks the last
		// real station as the bottom row, not a padding null.
		accessAdapter1 = new RSAdapter3(this, accessStations1, accessSize1, "access1");
		stations_listview5.setAdapter(accessAdapter1);

		accessAdapter2 = new RSAdapter3(this, accessStations2, accessSize2, "access2");
		stations_listview6.setAdapter(accessAdapter2);

		stations_listview4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LineStationsActivity.this, LifeStationInfoActivity.class);
				intent.putExtra("id", (Serializable) mainStations.get(position).getStat_id());
				startActivity(intent);
			}
		});

		stations_listview5.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LineStationsActivity.this, LifeStationInfoActivity.class);
				// List five has the header from setAccessHead1View, so its positions shift by 1.
				// Taps on the header and on padded null rows are ignored.
				if (position < 1 || accessStations1.get(position - 1) == null) {
					return;
				}
				intent.putExtra("id", (Serializable) accessStations1.get(position - 1).getStat_id());
				startActivity(intent);
			}
		});

		stations_listview6.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LineStationsActivity.this, LifeStationInfoActivity.class);
				// List six has no header. Taps on padded null rows are ignored.
				if (accessStations2.get(position) == null) {
					return;
				}
				intent.putExtra("id", (Serializable) accessStations2.get(position).getStat_id());
				startActivity(intent);
			}
		});

	}

	// 支线列表的表头：按运营区间标注主线与支线分叉处的颜色
	private void setAccessHead1View() {
		View accesshead = mInflater.inflate(R.layout.line_station_access_head, null);
		StationAccessHeadView1 iconview1 = (StationAccessHeadView1) accesshead.findViewById(R.id.line_station_access_head_icon1);
		StationAccessHeadView2 iconview2 = (StationAccessHeadView2) accesshead.findViewById(R.id.line_station_access_head_icon2);
		// Each two-entry colour array starts green; a section matching one of the junction pairs
		// below turns one entry yellow, whatever that section's type is.
		int[] mainColors = new int[] { R.color.station_green_color, R.color.station_green_color };
		int[] accessColors1 = new int[] { R.color.station_green_color, R.color.station_green_color };
		int[] accessColors2 = new int[] { R.color.station_green_color, R.color.station_green_color };
		if (tosBeans != null && tosBeans.size() > 0) {
			for (int i = 0; i < tosBeans.size(); i++) {
				TosBean bean = tosBeans.get(i);
				int bs = Integer.parseInt(bean.getBs());
				int es = Integer.parseInt(bean.getEs());

				if (mLine.line_id.equals("10")) {
					if (bs == 1045 && es == 1044) {
						mainColors[0] = R.color.station_yellow_color;
						accessColors2[1] = R.color.station_yellow_color;
					} else if (bs == 1044 && es == 1045) {
						mainColors[1] = R.color.station_yellow_color;
						accessColors2[0] = R.color.station_yellow_color;
					}

					if (bs == 1045 && es == 1020) {
						accessColors1[0] = R.color.station_yellow_color;
					} else if (bs == 1020 && es == 1045) {
						accessColors1[1] = R.color.station_yellow_color;
					}
				} else if (mLine.line_id.equals("11")) {
					if (bs == 1134 && es == 1120) {
						mainColors[0] = R.color.station_yellow_color;
						accessColors2[1] = R.color.station_yellow_color;
					} else if (bs == 1120 && es == 1134) {
						mainColors[1] = R.color.station_yellow_color;
						accessColors2[0] = R.color.station_yellow_color;
					}

					if (bs == 1134 && es == 1133) {
						accessColors1[0] = R.color.station_yellow_color;
					} else if (bs == 1133 && es == 1134) {
						accessColors1[1] = R.color.station_yellow_color;
					}
				}
			}
			iconview1.setColors(mainColors, accessColors1);
			iconview2.setColor(accessColors2);
		} else {
			// With no sections the header still gets its colours, all green.
			iconview1.setColors(mainColors, accessColors1);
			iconview2.setColor(accessColors2);
		}

		stations_listview5.addHeaderView(accesshead);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void setView() {
	}

	private class RSAdapter2 extends BaseAdapter {
		private Context context;
		private String type;
		private List<Station> stations;

		public RSAdapter2(Context context, List<Station> stations, String type) {
			this.context = context;
			this.stations = stations;
			this.type = type;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return null != this.stations ? this.stations.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null != this.stations ? this.stations.get(arg0) : null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View stationView;
			ListItemView listItemView;
			// Rows are recycled through a view holder, so every piece of per-row state below (top
			// line, transfer icons, toilet icon) must be set again on each call or old values
			// would show.
			if (convertView == null) {
				stationView = mInflater.inflate(R.layout.line4_station_item, parent, false);
				listItemView = new ListItemView();
				listItemView.line_station_item_line = stationView.findViewById(R.id.line_station_item_line);
				listItemView.name = (TextView) stationView.findViewById(R.id.line_station_item_info);
				listItemView.line_station_toilet_item = (ImageView) stationView.findViewById(R.id.line_station_toilet_item);
				listItemView.line_info_icon_layout = (LinearLayout) stationView.findViewById(R.id.line_info_icon_layout);

				stationView.setTag(listItemView);
			} else {
				stationView = convertView;
				listItemView = (ListItemView) convertView.getTag();
			}

			// Only the first row shows line_station_item_line; hiding it elsewhere also resets
			// recycled rows.
			if (position == 0) {
				listItemView.line_station_item_line.setVisibility(View.VISIBLE);
			} else {
				listItemView.line_station_item_line.setVisibility(View.GONE);
			}

			Station station = stations.get(position);
			listItemView.name.setText(station.name_cn);

			// 按运营区间计算环线站点连线的颜色
			int stat_id = Integer.parseInt(station.stat_id);
			// count is the id distance of the current section; for a section whose far end lies in
			// the other column it chooses which pair of colour entries is set, with 13 as the
			// cut-off.
			int count = 0;
			Bitmap basemap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.station_green_img);
			// Four colour resources handed to the row drawer; the rules below set entries 0 and 1
			// or entries 2 and 3 as pairs, and any entry no section touches stays green. Later
			// sections overwrite earlier ones for the same entry.
			int[] stationColors = new int[] { R.color.station_green_color, R.color.station_green_color, R.color.station_green_color,
					R.color.station_green_color };
			if (tosBeans != null && tosBeans.size() > 0) {
				for (int i = 0; i < tosBeans.size(); i++) {
					TosBean bean = tosBeans.get(i);
					int bs = Integer.parseInt(bean.getBs());
					int es = Integer.parseInt(bean.getEs());
					if (bs > es) {
						count = Math.abs(bs - es);
						if (bean.getType().equals("2")) {
							if (bs == es && stat_id == bs) {
								basemap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.station_yellow_img);
							} else {
								// Left column, descending section inside it: bs 410, es 405, type
								// "2" makes row 410 set entry 2, rows 406 to 409 set entries 2 and
								// 3, and row 405 set entry 3, all yellow.
								if (type.equals("left")) {
									if (bs >= 401 && bs <= 413) {
										if (stat_id == bs) {
											stationColors[2] = R.color.station_yellow_color;
										} else if (stat_id < bs && stat_id > es) {
											stationColors[2] = R.color.station_yellow_color;
											stationColors[3] = R.color.station_yellow_color;
										} else if (stat_id == es) {
											stationColors[3] = R.color.station_yellow_color;
										}
									} else if (bs >= 414 && bs <= 426) {
										if (count <= 13) {
											if (stat_id == bs) {
												stationColors[2] = R.color.station_yellow_color;
											} else if (stat_id > es) {
												stationColors[2] = R.color.station_yellow_color;
												stationColors[3] = R.color.station_yellow_color;
											} else if (stat_id == es) {
												stationColors[3] = R.color.station_yellow_color;
											}
										} else {
											if (stat_id == bs) {
												stationColors[0] = R.color.station_yellow_color;
											} else if (stat_id < es) {
												stationColors[0] = R.color.station_yellow_color;
												stationColors[1] = R.color.station_yellow_color;
											} else if (stat_id == es) {
												stationColors[1] = R.color.station_yellow_color;
											}
										}
									}
								} else if (type.equals("right")) {
									// Right column, descending section inside it: bs 424, es 418
									// makes row 424 set entry 0, rows 419 to 423 set entries 0 and
									// 1, and row 418 set entry 1.
									if (es >= 414 && es <= 426) {
										if (stat_id == bs) {
											stationColors[0] = R.color.station_yellow_color;
										} else if (stat_id > es && stat_id < bs) {
											stationColors[0] = R.color.station_yellow_color;
											stationColors[1] = R.color.station_yellow_color;
										} else if (stat_id == es) {
											stationColors[1] = R.color.station_yellow_color;
										}
									} else if (es >= 401 && es <= 413) {
										// Section ending in the left column: bs 420, es 410 gives
										// count 10, so right rows 414 to 419, all below bs, set
										// entries 0 and 1 and row 420 sets entry 0.
										if (count <= 13) {
											if (stat_id == bs) {
												stationColors[0] = R.color.station_yellow_color;
											} else if (stat_id < bs) {
												stationColors[0] = R.color.station_yellow_color;
												stationColors[1] = R.color.station_yellow_color;
											} else if (stat_id == es) {
												stationColors[1] = R.color.station_yellow_color;
											}
										} else {
											if (stat_id == bs) {
												stationColors[2] = R.color.station_yellow_color;
											} else if (stat_id > bs) {
												stationColors[2] = R.color.station_yellow_color;
												stationColors[3] = R.color.station_yellow_color;
											} else if (stat_id == es) {
												stationColors[3] = R.color.station_yellow_color;
											}
										}
									}
								}
							}
						} else if (bean.getType().equals("3")) {
							if (bs == es && stat_id == bs) {
								basemap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.station_red_img);
							} else {
								if (type.equals("left")) {
									if (bs >= 401 && bs <= 413) {
										if (stat_id == bs) {
											stationColors[2] = R.color.station_red_color;
										} else if (stat_id < bs && stat_id > es) {
											stationColors[2] = R.color.station_red_color;
											stationColors[3] = R.color.station_red_color;
										} else if (stat_id == es) {
											stationColors[3] = R.color.station_red_color;
										}
									} else if (bs >= 414 && bs <= 426) {
										if (count <= 13) {
											if (stat_id == bs) {
												stationColors[2] = R.color.station_red_color;
											} else if (stat_id > es) {
												stationColors[2] = R.color.station_red_color;
												stationColors[3] = R.color.station_red_color;
											} else if (stat_id == es) {
												stationColors[3] = R.color.station_red_color;
											}
										} else {
											if (stat_id == bs) {
												stationColors[0] = R.color.station_red_color;
											} else if (stat_id < es) {
												stationColors[0] = R.color.station_red_color;
												stationColors[1] = R.color.station_red_color;
											} else if (stat_id == es) {
												stationColors[1] = R.color.station_red_color;
											}
										}
									}
								} else if (type.equals("right")) {
									if (es >= 414 && es <= 426) {
										if (stat_id == bs) {
											stationColors[0] = R.color.station_red_color;
										} else if (stat_id > es && stat_id < bs) {
											stationColors[0] = R.color.station_red_color;
											stationColors[1] = R.color.station_red_color;
										} else if (stat_id == es) {
											stationColors[1] = R.color.station_red_color;
										}
									} else if (es >= 401 && es <= 413) {
										if (count <= 13) {
											if (stat_id == bs) {
												stationColors[0] = R.color.station_red_color;
											} else if (stat_id < bs) {
												stationColors[0] = R.color.station_red_color;
												stationColors[1] = R.color.station_red_color;
											} else if (stat_id == es) {
												stationColors[1] = R.color.station_red_color;
											}
										} else {
											if (stat_id == bs) {
												stationColors[2] = R.color.station_red_color;
											} else if (stat_id > bs) {
												stationColors[2] = R.color.station_red_color;
												stationColors[3] = R.color.station_red_color;
											} else if (stat_id == es) {
												stationColors[3] = R.color.station_red_color;
											}
										}
									}
								}
							}
						} else {
							if (bs == es && stat_id == bs) {
								basemap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.station_green_img);
							} else {
								if (type.equals("left")) {
									if (bs >= 401 && bs <= 413) {
										if (stat_id == bs) {
											stationColors[2] = R.color.station_green_color;
										} else if (stat_id < bs && stat_id > es) {
											stationColors[2] = R.color.station_green_color;
											stationColors[3] = R.color.station_green_color;
										} else if (stat_id == es) {
											stationColors[3] = R.color.station_green_color;
										}
									} else if (bs >= 414 && bs <= 426) {
										if (count <= 13) {
											if (stat_id == bs) {
												stationColors[2] = R.color.station_green_color;
											} else if (stat_id > es) {
												stationColors[2] = R.color.station_green_color;
												stationColors[3] = R.color.station_green_color;
											} else if (stat_id == es) {
												stationColors[3] = R.color.station_green_color;
											}
										} else {
											if (stat_id == bs) {
												stationColors[0] = R.color.station_green_color;
											} else if (stat_id < es) {
												stationColors[0] = R.color.station_green_color;
												stationColors[1] = R.color.station_green_color;
											} else if (stat_id == es) {
												stationColors[1] = R.color.station_green_color;
											}
										}
									}
								} else if (type.equals("right")) {
									if (es >= 414 && es <= 426) {
										if (stat_id == bs) {
											stationColors[0] = R.color.station_green_color;
										} else if (stat_id > es && stat_id < bs) {
											stationColors[0] = R.color.station_green_color;
											stationColors[1] = R.color.station_green_color;
										} else if (stat_id == es) {
											stationColors[1] = R.color.station_green_color;
										}
									} else if (es >= 401 && es <= 413) {
										if (count <= 13) {
											if (stat_id == bs) {
												stationColors[0] = R.color.station_green_color;
											} else if (stat_id < bs) {
												stationColors[0] = R.color.station_green_color;
												stationColors[1] = R.color.station_green_color;
											} else if (stat_id == es) {
												stationColors[1] = R.color.station_green_color;
											}
										} else {
											if (stat_id == bs) {
												stationColors[2] = R.color.station_green_color;
											} else if (stat_id > bs) {
												stationColors[2] = R.color.station_green_color;
												stationColors[3] = R.color.station_green_color;
											} else if (stat_id == es) {
												stationColors[3] = R.color.station_green_color;
											}
										}
									}
								}
							}
						}

					} else {
						// Ascending sections mirror the rules above: on the left, bs 403, es 408
						// makes row 403 set entry 0, rows 404 to 407 set entries 0 and 1, and row
						// 408 set entry 1.
						count = Math.abs(bs - es);
						if (bean.getType().equals("2")) {
							if (bs == es && stat_id == bs) {
								basemap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.station_yellow_img);
							} else {
								if (type.equals("left")) {
									if (es >= 401 && es <= 413) {
										if (stat_id == bs) {
											stationColors[0] = R.color.station_yellow_color;
										} else if (stat_id > bs && stat_id < es) {
											stationColors[0] = R.color.station_yellow_color;
											stationColors[1] = R.color.station_yellow_color;
										} else if (stat_id == es) {
											stationColors[1] = R.color.station_yellow_color;
										}
									} else if (es >= 414 && es <= 426) {
										if (count <= 13) {
											if (stat_id == bs) {
												stationColors[0] = R.color.station_yellow_color;
											} else if (stat_id > bs) {
												stationColors[0] = R.color.station_yellow_color;
												stationColors[1] = R.color.station_yellow_color;
											} else if (stat_id == es) {
												stationColors[1] = R.color.station_yellow_color;
											}
										} else {
											if (stat_id == bs) {
												stationColors[2] = R.color.station_yellow_color;
											} else if (stat_id < bs) {
												stationColors[2] = R.color.station_yellow_color;
												stationColors[3] = R.color.station_yellow_color;
											} else if (stat_id == es) {
												stationColors[3] = R.color.station_yellow_color;
											}
										}
									}
								} else if (type.equals("right")) {
									// Right column, ascending inside it: bs 415, es 420 makes row
									// 415 set entry 2, rows 416 to 419 set entries 2 and 3, and
									// row 420 set entry 3.
									if (bs >= 414 && bs <= 426) {
										if (stat_id == bs) {
											stationColors[2] = R.color.station_yellow_color;
										} else if (stat_id > bs && stat_id < es) {
											stationColors[2] = R.color.station_yellow_color;
											stationColors[3] = R.color.station_yellow_color;
										} else if (stat_id == es) {
											stationColors[3] = R.color.station_yellow_color;
										}
									} else if (bs >= 401 && bs <= 413) {
										// Section starting on the left and ending on the right: bs
										// 410, es 418 gives count 8, so right rows 414 to 417 set
										// entries 2 and 3 and row 418 sets entry 3.
										if (count <= 13) {
											if (stat_id == bs) {
												stationColors[2] = R.color.station_yellow_color;
											} else if (stat_id < es) {
												stationColors[2] = R.color.station_yellow_color;
												stationColors[3] = R.color.station_yellow_color;
											} else if (stat_id == es) {
												stationColors[3] = R.color.station_yellow_color;
											}
										} else {
											if (stat_id == bs) {
												stationColors[0] = R.color.station_yellow_color;
											} else if (stat_id > es) {
												stationColors[0] = R.color.station_yellow_color;
												stationColors[1] = R.color.station_yellow_color;
											} else if (stat_id == es) {
												stationColors[1] = R.color.station_yellow_color;
											}
										}
									}
								}
							}
						} else if (bean.getType().equals("3")) {
							if (bs == es && stat_id == bs) {
								basemap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.station_red_img);
							} else {
								if (type.equals("left")) {
									if (es >= 401 && es <= 413) {
										if (stat_id == bs) {
											stationColors[0] = R.color.station_red_color;
										} else if (stat_id > bs && stat_id < es) {
											stationColors[0] = R.color.station_red_color;
											stationColors[1] = R.color.station_red_color;
										} else if (stat_id == es) {
											stationColors[1] = R.color.station_red_color;
										}
									} else if (es >= 414 && es <= 426) {
										if (count <= 13) {
											if (stat_id == bs) {
												stationColors[0] = R.color.station_red_color;
											} else if (stat_id > bs) {
												stationColors[0] = R.color.station_red_color;
												stationColors[1] = R.color.station_red_color;
											} else if (stat_id == es) {
												stationColors[1] = R.color.station_red_color;
											}
										} else {
											if (stat_id == bs) {
												stationColors[2] = R.color.station_red_color;
											} else if (stat_id < bs) {
												stationColors[2] = R.color.station_red_color;
												stationColors[3] = R.color.station_red_color;
											} else if (stat_id == es) {
												stationColors[3] = R.color.station_red_color;
											}
										}
									}
								} else if (type.equals("right")) {
									if (bs >= 414 && bs <= 426) {
										if (stat_id == bs) {
											stationColors[2] = R.color.station_red_color;
										} else if (stat_id > bs && stat_id < es) {
											stationColors[2] = R.color.station_red_color;
											stationColors[3] = R.color.station_red_color;
										} else if (stat_id == es) {
											stationColors[3] = R.color.station_red_color;
										}
									} else if (bs >= 401 && bs <= 413) {
										if (count <= 13) {
											if (stat_id == bs) {
												stationColors[2] = R.color.station_red_color;
											} else if (stat_id < es) {
												stationColors[2] = R.color.station_red_color;
												stationColors[3] = R.color.station_red_color;
											} else if (stat_id == es) {
												stationColors[3] = R.color.station_red_color;
											}
										} else {
											if (stat_id == bs) {
												stationColors[0] = R.color.station_red_color;
											} else if (stat_id > es) {
												stationColors[0] = R.color.station_red_color;
												stationColors[1] = R.color.station_red_color;
											} else if (stat_id == es) {
												stationColors[1] = R.color.station_red_color;
											}
										}
									}
								}
							}
						} else {
							if (bs == es && stat_id == bs) {
								basemap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.station_green_img);
							} else {
								if (type.equals("left")) {
									if (es >= 401 && es <= 413) {
										if (stat_id == bs) {
											stationColors[0] = R.color.station_green_color;
										} else if (stat_id > bs && stat_id < es) {
											stationColors[0] = R.color.station_green_color;
											stationColors[1] = R.color.station_green_color;
										} else if (stat_id == es) {
											stationColors[1] = R.color.station_green_color;
										}
									} else if (es >= 414 && es <= 426) {
										if (count <= 13) {
											if (stat_id == bs) {
												stationColors[0] = R.color.station_green_color;
											} else if (stat_id > bs) {
												stationColors[0] = R.color.station_green_color;
												stationColors[1] = R.color.station_green_color;
											} else if (stat_id == es) {
												stationColors[1] = R.color.station_green_color;
											}
										} else {
											if (stat_id == bs) {
												stationColors[2] = R.color.station_green_color;
											} else if (stat_id < bs) {
												stationColors[2] = R.color.station_green_color;
												stationColors[3] = R.color.station_green_color;
											} else if (stat_id == es) {
												stationColors[3] = R.color.station_green_color;
											}
										}
									}
								} else if (type.equals("right")) {
									if (bs >= 414 && bs <= 426) {
										if (stat_id == bs) {
											stationColors[2] = R.color.station_green_color;
										} else if (stat_id > bs && stat_id < es) {
											stationColors[2] = R.color.station_green_color;
											stationColors[3] = R.color.station_green_color;
										} else if (stat_id == es) {
											stationColors[3] = R.color.station_green_color;
										}
									} else if (bs >= 401 && bs <= 413) {
										if (count <= 13) {
											if (stat_id == bs) {
												stationColors[2] = R.color.station_green_color;
											} else if (stat_id < es) {
												stationColors[2] = R.color.station_green_color;
												stationColors[3] = R.color.station_green_color;
											} else if (stat_id == es) {
												stationColors[3] = R.color.station_green_color;
											}
										} else {
											if (stat_id == bs) {
												stationColors[0] = R.color.station_green_color;
											} else if (stat_id > es) {
												stationColors[0] = R.color.station_green_color;
												stationColors[1] = R.color.station_green_color;
											} else if (stat_id == es) {
												stationColors[1] = R.color.station_green_color;
											}
										}
									}
								}
							}
						}
					}
				}
				setStationDriverView(position, stationView, basemap, stationColors);
			} else {
				// With no sections the row is drawn with the green image and four green entries.
				setStationDriverView(position, stationView, basemap, stationColors);
			}

			String lines = station.lines;
			listItemView.line_info_icon_layout.removeAllViews();
			if (lines.contains(",")) {
				String[] linestrings = lines.split(",");
				for (int i = 0; i < linestrings.length; i++) {
					int line = Integer.parseInt(linestrings[i]);
					if (Integer.valueOf(mLine.line_id).intValue() != line) {
						addImageToStationLineLayout(listItemView.line_info_icon_layout, line);
					}
				}
			} else {
				listItemView.line_info_icon_layout.removeAllViews();
			}

			// Toilet icon: null or empty hides it, "0" uses toliets_in, and any other value is
			// looked up in LinePic under "toliet" plus the value.
			String toilet_inside = station.toilet_inside;
			if (toilet_inside == null || "".equals(toilet_inside)) {
				listItemView.line_station_toilet_item.setVisibility(View.GONE);
			} else {
				listItemView.line_station_toilet_item.setVisibility(View.VISIBLE);
				if (toilet_inside.equals("0")) {
					listItemView.line_station_toilet_item.setImageResource(R.mipmap.toliets_in);
				} else {
					listItemView.line_station_toilet_item.setImageResource(LinePic.valueOf("toliet" + toilet_inside).getLinePic());
				}
			}
			return stationView;
		}

		/**
		 * Every branch passes "middle", so a ring row is drawn the same way wherever it sits in
		 * its column.
		 */
		private void setStationDriverView(int position, View stationView, Bitmap basemap, int[] stationColors) {
			StationDrawDriverView driverView = (StationDrawDriverView) stationView.findViewById(R.id.line_station_item_icon);

			if (position == 0) {
				driverView.setStationPosition("middle");
			} else if (position == stations.size() - 1) {
				driverView.setStationPosition("middle");
			} else {
				driverView.setStationPosition("middle");
			}
			driverView.setStataionImage(basemap);
			driverView.setStationColor(stationColors);
		}

		/**
		 * View holder stored as the row's tag, caching the child views so recycled rows skip
		 * findViewById.
		 */
		private class ListItemView {
			private TextView name;
			private View line_station_item_line;
			private ImageView line_station_toilet_item;
			private LinearLayout line_info_icon_layout;
		}
	}

	// 主支线线路的适配器
	class RSAdapter3 extends ArrayAdapter<Station> {
		/**
		 * Real station count for this list, excluding null padding; it decides which positions are
		 * drawn as the bottom of the line.
		 */
		private int size;
		private Context context;
		private String type;

		public RSAdapter3(Context context, List<Station> objects, int size, String type) {
			// Resource id 0 is passed because getView inflates its own layouts.
			super(context, 0, objects);
			this.size = size;
			this.type = type;
			this.context = context;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			RelativeLayout item;
			// A fresh row is inflated on every call and the recycled view is ignored; main rows
			// use line_station_access_item and branch rows line_station_access_item2.
			if (!type.equals("main")) {
				item = (RelativeLayout) mInflater.inflate(R.layout.line_station_access_item2, null);
			} else {
				item = (RelativeLayout) mInflater.inflate(R.layout.line_station_access_item, null);
			}

			Station station = getItem(position);
			TextView nameView = (TextView) item.findViewById(R.id.line_station_access_item_info);
			StationAccessDriverView1 accessDriverView = (StationAccessDriverView1) item.findViewById(R.id.line_station_access_item_icon);
			ImageView goView = (ImageView) item.findViewById(R.id.line_station_access_item_go);
			ImageView toiletView = (ImageView) item.findViewById(R.id.line_station_access_toilet_item);
			LinearLayout line_info_icon_layout = (LinearLayout) item.findViewById(R.id.line_info_icon_layout);

			// A null station is a padding row added by initData to align the two branch columns.
			if (null != station) {
				item.setVisibility(View.VISIBLE);
				goView.setVisibility(View.VISIBLE);
				accessDriverView.setVisibility(View.VISIBLE);

				nameView.setText(station.name_cn);
				String lines = station.lines;
				line_info_icon_layout.removeAllViews();
				if (lines.contains(",")) {
					String[] linestrings = lines.split(",");
					for (int i = 0; i < linestrings.length; i++) {
						int line = Integer.parseInt(linestrings[i]);
						if (Integer.valueOf(mLine.line_id).intValue() != line) {
							addImageToStationLineLayout2(line_info_icon_layout, line);
						}
					}
				} else {
					line_info_icon_layout.removeAllViews();
				}

				int stat_id = Integer.parseInt(station.stat_id);
				Bitmap basemap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.station_green_img);
				int[] stationColors2 = new int[] { R.color.station_green_color, R.color.station_green_color };
				int[] stationColors = new int[] { R.color.station_green_color, R.color.station_green_color, R.color.station_green_color,
						R.color.station_green_color };

				// 按运营区间计算站点连线及分叉处的颜色
				if (tosBeans != null && tosBeans.size() > 0) {
					for (int i = 0; i < tosBeans.size(); i++) {
						TosBean bean = tosBeans.get(i);
						int bs = Integer.parseInt(bean.getBs());
						int es = Integer.parseInt(bean.getEs());
						// Only the begin and end rows of a section change colour here; stations
						// between them keep green. For a descending section the begin row sets
						// entry 2 and the end row entry 3.
						if (bs > es) {
							if (bean.getType().equals("3")) {
								if (bs == es && stat_id == bs) {
									basemap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.station_red_img);
								} else if (stat_id == bs) {
									if (mLine.line_id.equals("10")) {
										if (bs == 1045 && es == 1044) {
											stationColors2[0] = R.color.station_red_color;
										} else {
											stationColors[2] = R.color.station_red_color;
										}
									} else if (mLine.line_id.equals("11")) {
										if (bs == 1134 && es == 1120) {
											stationColors2[0] = R.color.station_red_color;
										} else {
											stationColors[2] = R.color.station_red_color;
										}
									}
								} else if (stat_id == es) {
									stationColors[3] = R.color.station_red_color;
								}
							} else if (bean.getType().equals("2")) {
								if (bs == es && stat_id == bs) {
									basemap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.station_yellow_img);
								} else if (stat_id == bs) {
									if (mLine.line_id.equals("10")) {
										if (bs == 1045 && es == 1044) {
											stationColors2[0] = R.color.station_yellow_color;
										} else {
											stationColors[2] = R.color.station_yellow_color;
										}
									} else if (mLine.line_id.equals("11")) {
										if (bs == 1134 && es == 1120) {
											stationColors2[0] = R.color.station_yellow_color;
										} else {
											stationColors[2] = R.color.station_yellow_color;
										}
									}
								} else if (stat_id == es) {
									stationColors[3] = R.color.station_yellow_color;
								}
							} else {
								if (bs == es && stat_id == bs) {
									basemap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.station_green_img);
								} else if (stat_id == bs) {
									if (mLine.line_id.equals("10")) {
										if (bs == 1045 && es == 1044) {
											stationColors2[0] = R.color.station_green_color;
										} else {
											stationColors[2] = R.color.station_green_color;
										}
									} else if (mLine.line_id.equals("11")) {
										if (bs == 1134 && es == 1120) {
											stationColors2[0] = R.color.station_green_color;
										} else {
											stationColors[2] = R.color.station_green_color;
										}
									}
								} else if (stat_id == es) {
									stationColors[3] = R.color.station_green_color;
								}
							}
						} else {
							if (bean.getType().equals("3")) {
								if (bs == es && stat_id == bs) {
									basemap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.station_red_img);
								} else if (stat_id == bs) {
									// Ascending sections colour entry 0 at the begin row and entry
									// 1 at the end row, except that the junction pairs (1044 to
									// 1045, or 1120 to 1134) colour stationColors2[1] at the end
									// row.
									stationColors[0] = R.color.station_red_color;
								} else if (stat_id == es) {
									if (mLine.line_id.equals("10")) {
										if (bs == 1044 && es == 1045) {
											stationColors2[1] = R.color.station_red_color;
										} else {
											stationColors[1] = R.color.station_red_color;
										}
									} else if (mLine.line_id.equals("11")) {
										if (bs == 1120 && es == 1134) {
											stationColors2[1] = R.color.station_red_color;
										} else {
											stationColors[1] = R.color.station_red_color;
										}
									}
								}
							} else if (bean.getType().equals("2")) {
								if (bs == es && stat_id == bs) {
									basemap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.station_yellow_img);
								} else if (stat_id == bs) {
									stationColors[0] = R.color.station_yellow_color;
								} else if (stat_id == es) {
									if (mLine.line_id.equals("10")) {
										if (bs == 1044 && es == 1045) {
											stationColors2[1] = R.color.station_yellow_color;
										} else {
											stationColors[1] = R.color.station_yellow_color;
										}
									} else if (mLine.line_id.equals("11")) {
										if (bs == 1120 && es == 1134) {
											stationColors2[1] = R.color.station_yellow_color;
										} else {
											stationColors[1] = R.color.station_yellow_color;
										}
									}
								}
							} else {
								if (bs == es && stat_id == bs) {
									basemap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.station_green_img);
								} else if (stat_id == bs) {
									stationColors[0] = R.color.station_green_color;
								} else if (stat_id == es) {
									if (mLine.line_id.equals("10")) {
										if (bs == 1044 && es == 1045) {
											stationColors2[1] = R.color.station_green_color;
										} else {
											stationColors[1] = R.color.station_green_color;
										}
									} else if (mLine.line_id.equals("11")) {
										if (bs == 1120 && es == 1134) {
											stationColors2[1] = R.color.station_green_color;
										} else {
											stationColors[1] = R.color.station_green_color;
										}
									}
								}

							}
						}
					}

					// Row shape comes from position and the real size: 0 is "top", 1 to size − 2
					// are "middle", and the rest are "bottom". Only the main list's bottom row
					// gets the junction colours here.
					if (position == 0) {
						accessDriverView.setBitmapImage(basemap, stationColors, "top", type);
					} else if (position > 0 && position < size - 1) {
						accessDriverView.setBitmapImage(basemap, stationColors, "middle", type);
					} else if (type.equals("main")) {
						accessDriverView.setAccessColors(stationColors2);
						accessDriverView.setBitmapImage(basemap, stationColors, "bottom", type);
					} else {
						accessDriverView.setBitmapImage(basemap, stationColors, "bottom", type);
					}

				} else {
					// With no sections, every row first receives the all-green junction pair, then
					// takes its shape by the same position rules.
					accessDriverView.setAccessColors(stationColors2);
					if (position == 0) {
						accessDriverView.setBitmapImage(basemap, stationColors, "top", type);
					} else if (position > 0 && position < size - 1) {
						accessDriverView.setBitmapImage(basemap, stationColors, "middle", type);
					} else if (type.equals("main")) {
						accessDriverView.setAccessColors(stationColors2);
						accessDriverView.setBitmapImage(basemap, stationColors, "bottom", type);
					} else {
						accessDriverView.setBitmapImage(basemap, stationColors, "bottom", type);
					}

				}

				// 厕所信息判断
				String toliet = station.toilet_inside;
				if (toliet == null || "".equals(toliet)) {
					toiletView.setVisibility(View.GONE);
				} else {
					toiletView.setVisibility(View.VISIBLE);
					// The toilet icon is looked up in LinePic under "toliet" plus the station's
					// value.
					int toiletid = LinePic.valueOf("toliet" + toliet).getLinePic();
					toiletView.setImageResource(toiletid);
				}
			} else {
				// 用于对齐的空行
				goView.setVisibility(View.INVISIBLE);
				accessDriverView.setVisibility(View.INVISIBLE);
				line_info_icon_layout.setVisibility(View.GONE);
				toiletView.setVisibility(View.GONE);
				item.setVisibility(View.INVISIBLE);
			}
			return item;
		}

	}

	// 普通线路的适配器
	class RSAdapter extends ArrayAdapter<Station> {
		/**
		 * The list passed to the constructor, kept so setStationDriverView can find the last
		 * position.
		 */
		private List<Station> stations;
		private Context context;

		public RSAdapter(Context context, List<Station> objects) {
			super(context, 0, objects);
			this.context = context;
			this.stations = objects;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A fresh row is inflated on every call and the recycled view is ignored, so no
			// per-row state carries over.
			RelativeLayout item = (RelativeLayout) mInflater.inflate(R.layout.line_station_item, null);
			Station station = getItem(position);

			TextView nameView = (TextView) item.findViewById(R.id.line_station_item_info);
			LinearLayout line_info_icon_layout = (LinearLayout) item.findViewById(R.id.line_info_icon_layout);
			nameView.setText(station.name_cn);
			int stat_id = Integer.parseInt(station.stat_id);
			Bitmap basemap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.station_green_img);
			int[] stationColors = new int[] { R.color.station_green_color, R.color.station_green_color, R.color.station_green_color,
					R.color.station_green_color };

			if (tosBeans != null && tosBeans.size() > 0) {
				for (int i = 0; i < tosBeans.size(); i++) {
					TosBean bean = tosBeans.get(i);
					int bs = Integer.parseInt(bean.getBs());
					int es = Integer.parseInt(bean.getEs());
					// Ascending section: bs 105, es 108, type "3" makes row 105 set entry 2 red,
					// rows 106 and 107 set entries 2 and 3, and row 108 set entry 3. Type "4" is
					// drawn like "3".
					if (bs < es) {
						if (bean.getType().equals("3") || bean.getType().equals("4")) {
							if (bs == es && stat_id == bs) {
								basemap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.station_red_img);
							} else if (stat_id == bs) {
								stationColors[2] = R.color.station_red_color;
							} else if (stat_id == es) {
								stationColors[3] = R.color.station_red_color;
							} else if (stat_id > bs && stat_id < es) {
								stationColors[2] = R.color.station_red_color;
								stationColors[3] = R.color.station_red_color;
							}
						} else if (bean.getType().equals("2")) {
							if (bs == es && stat_id == bs) {
								basemap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.station_yellow_img);
							} else if (stat_id == bs) {
								stationColors[2] = R.color.station_yellow_color;
							} else if (stat_id == es) {
								stationColors[3] = R.color.station_yellow_color;
							} else if (stat_id > bs && stat_id < es) {
								stationColors[2] = R.color.station_yellow_color;
								stationColors[3] = R.color.station_yellow_color;
							}
						} else {
							if (bs == es && stat_id == bs) {
								basemap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.station_green_img);
							} else if (stat_id == bs) {
								stationColors[2] = R.color.station_green_color;
							} else if (stat_id == es) {
								stationColors[3] = R.color.station_green_color;
							} else if (stat_id > bs && stat_id < es) {
								stationColors[2] = R.color.station_green_color;
								stationColors[3] = R.color.station_green_color;
							}
						}
					} else if (bs > es) {

						// Descending sections use entries 0 and 1: bs 108, es 105, type "2" makes
						// row 108 set entry 0, rows 106 and 107 set both, and row 105 set entry 1.
						if (bean.getType().equals("3") || bean.getType().equals("4")) {
							if (bs == es && stat_id == bs) {
								basemap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.station_red_img);
							}
							if (stat_id == bs) {
								stationColors[0] = R.color.station_red_color;
							} else if (stat_id > es && stat_id < bs) {
								stationColors[0] = R.color.station_red_color;
								stationColors[1] = R.color.station_red_color;
							} else if (stat_id == es) {
								stationColors[1] = R.color.station_red_color;
							}
						} else if (bean.getType().equals("2")) {
							if (bs == es && stat_id == bs) {
								basemap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.station_yellow_img);
							}
							if (stat_id == bs) {
								stationColors[0] = R.color.station_yellow_color;
							} else if (stat_id > es && stat_id < bs) {
								stationColors[0] = R.color.station_yellow_color;
								stationColors[1] = R.color.station_yellow_color;
							} else if (stat_id == es) {
								stationColors[1] = R.color.station_yellow_color;
							}
						} else {
							if (bs == es && stat_id == bs) {
								basemap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.station_green_img);
							}
							if (stat_id == bs) {
								stationColors[0] = R.color.station_green_color;
							} else if (stat_id > es && stat_id < bs) {
								stationColors[0] = R.color.station_green_color;
								stationColors[1] = R.color.station_green_color;
							} else if (stat_id == es) {
								stationColors[1] = R.color.station_green_color;
							}
						}
					} else {
						// A one-station section (bs equal to es) changes only that station's
						// image: yellow for type "2", red for "3" or "4"; other types leave it
						// green.
						if (bs == es && stat_id == bs) {
							if (bean.getType().equals("2")) {
								basemap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.station_yellow_img);
							} else if (bean.getType().equals("3") || bean.getType().equals("4")) {
								basemap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.station_red_img);
							}

						}
					}

				}
				setStationDriverView(position, item, basemap, stationColors);
			} else {
				setStationDriverView(position, item, basemap, stationColors);
			}

			String lines = station.lines;
			// No removeAllViews is needed in the comma case because the row was just inflated with
			// an empty icon layout.
			if (lines.contains(",")) {
				String[] linestrings = lines.split(",");
				for (int i = 0; i < linestrings.length; i++) {
					int line = Integer.parseInt(linestrings[i]);
					if (Integer.valueOf(mLine.line_id).intValue() != line) {
						addImageToStationLineLayout(line_info_icon_layout, line);
					}
				}
			} else {
				line_info_icon_layout.removeAllViews();
			}

			ImageView toiletView = (ImageView) item.findViewById(R.id.line_station_toilet_item);
			// 展示厕所相关的图标
			String toliet = station.toilet_inside;
			if (toliet == null || "".equals(toliet)) {
				toiletView.setVisibility(View.GONE);
			} else {
				toiletView.setVisibility(View.VISIBLE);
				int toiletid = LinePic.valueOf("toliet" + toliet).getLinePic();
				toiletView.setImageResource(toiletid);
			}

			return item;
		}

		/**
		 * First row "top", last row "bottom", others "middle"; with a single station position 0 is
		 * both first and last, and "top" wins because it is checked first.
		 */
		private void setStationDriverView(int position, RelativeLayout item, Bitmap basemap, int[] stationColors) {
			StationDrawDriverView driverView = (StationDrawDriverView) item.findViewById(R.id.line_station_item_icon);

			if (position == 0) {
				driverView.setStationPosition("top");
			} else if (position == stations.size() - 1) {
				driverView.setStationPosition("bottom");
			} else {
				driverView.setStationPosition("middle");
			}
			driverView.setStataionImage(basemap);
			driverView.setStationColor(stationColors);
		}
	}

	/**
	 * 添加站名前面的换乘线路图标
	 * 
	 * @param line_info_icon_layout
	 * @param num
	 */
	private void addImageToStationLineLayout(LinearLayout line_info_icon_layout, int num) {
		ImageView iv = new ImageView(LineStationsActivity.this);
		// Each icon is a 30 dp square converted to pixels; setMargins takes pixels, so the 5 px
		// left gap does not scale with density.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dip2px(getResources(), 30), CommonUtils.dip2px(getResources(), 30));
		params.setMargins(5, 0, 0, 0);
		iv.setLayoutParams(params);
		String head = num + "";
		// Any number whose text is not two characters long gets one leading zero, so 3 becomes
		// "line03" while 10 stays "line10"; the resulting name is looked up in LinePic.
		if (head.length() != 2) {
			head = "0" + num;
		}
		String linestr = "line" + head;
		int lineIconRes = LinePic.valueOf(linestr).getLinePic();
		iv.setImageResource(lineIconRes);
		line_info_icon_layout.addView(iv);
	}

	/**
	 * 主支线列表使用的换乘线路图标（间距较小）
	 * 
	 * @param line_info_icon_layout
	 * @param num
	 */
	private void addImageToStationLineLayout2(LinearLayout line_info_icon_layout, int num) {
		ImageView iv = new ImageView(LineStationsActivity.this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dip2px(getResources(), 30), CommonUtils.dip2px(getResources(), 30));
		// Only the left margin, 2 px instead of 5 px, differs from addImageToStationLineLayout.
		params.setMargins(2, 0, 0, 0);
		iv.setLayoutParams(params);
		String head = num + "";
		if (head.length() != 2) {
			head = "0" + num;
		}
		String linestr = "line" + head;
		int lineIconRes = LinePic.valueOf(linestr).getLinePic();
		iv.setImageResource(lineIconRes);
		line_info_icon_layout.addView(iv);
	}

	/**
	 * Shared by both title buttons; setTitle and initData both attach it to title_left, and the
	 * second call simply replaces the first listener.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.title_right:
				// Legend rows are stored by GetLineCrossImgByLineidTask, which only starts at the
				// end of initData, so a tap before it has saved a row shows the toast instead.
				List<LineCrossImg> list = fdb.findAllByWhere(LineCrossImg.class, "lineid='" + mLine.line_id + "'");
				if (list.size() == 0) {
					ToastUtil.showToastView(LineStationsActivity.this, "未获取到线路图例", Toast.LENGTH_SHORT);
					return;
				}
				Intent in_html5activity = new Intent();
				in_html5activity.putExtra("title", "线路说明");
				// The first stored row's crossimg is a full URL, built by the task from the server
				// host and the returned path.
				in_html5activity.putExtra("url", list.get(0).getCrossimg());
				in_html5activity.setClass(LineStationsActivity.this, Html5Activity.class);
				startActivity(in_html5activity);
				break;
			case R.id.title_left:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Posts this line's id to the server, parses the JSON reply, and replaces the stored
	 * LineCrossImg rows with the returned ones.
	 */
	private class GetLineCrossImgByLineidTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Result codes: "0" success, "1" empty reply, "2" a reply of "2", unparseable JSON or
			// a status other than "0" and "error", "3" a status of "error".
			String result = "0";
			Map<String, String> reqValues = new HashMap<String, String>();
			reqValues.put("lineid", mLine.line_id);
			String url = "http://metro-app.example:8080/SHSubway/getLineCrossImgByLineid";
			PostRequest req = new PostRequest(null, false);
			String jsonstr = req.newDoReq(url, reqValues);
			if ("".equals(jsonstr)) {
				return "1";
			} else if ("2".equals(jsonstr)) {
				return "2";
			}
			IJSONObject jobj;
			try {
				jobj = new IJSONObject(jsonstr);
				String errorcode = jobj.getString("status");
				// Only a status of exactly "0" goes on to read the content array.
				if (!errorcode.equals("0")) {
					return errorcode.equals("error") ? "3" : "2";
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "2";
			}
			try {
				IJSONArray jsonarray = jobj.getIJSONArray("content");
				// Each array item becomes one LineCrossImg whose crossimg is the server host
				// followed by the returned path.
				for (int i = 0; i < jsonarray.length(); i++) {
					IJSONObject tempStation = jsonarray.getIJSONObject(i);
					LineCrossImg crossimg = new LineCrossImg();
					crossimg.setUpdatetime(tempStation.getString("updatetime"));
					crossimg.setCrossimg("http://metro-app.example:8080" + tempStation.getString("crossimg"));
					crossimg.setLineid(tempStation.getString("lineid"));
					crossimg.setLinename(tempStation.getString("linename"));
					crossimg.setCrossimgId(tempStation.getString("id"));
					// 转义单引号，避免服务端数据拼入SQL条件
					String crossimgId = crossimg.getCrossimgId();
					// The stored row with the same crossimgId is deleted before saving, so a rerun
					// replaces rows instead of duplicating them; a null id is concatenated as the
					// text 'null'.
					fdb.deleteByWhere(LineCrossImg.class, "crossimgId ='"
							+ (crossimgId == null ? null : crossimgId.replace("'", "''")) + "'");
					fdb.save(crossimg);
				}
				return result;
			} catch (Exception e) {
				// An error while reading the content is printed and the method still returns "0";
				// rows saved before the error stay saved.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			if ("0".equals(result)) {
			}
			super.onPostExecute(result);
		}
	}

	// 按站点号从大到小排序
	Comparator<Station> compar = new Comparator<Station>() {
		// compare(a, b) returns b's id minus a's: for ids 401 and 413 it gives 413 − 401 = 12 > 0,
		// so 413 sorts first. Non-numeric ids throw NumberFormatException during the sort.
		public int compare(Station arg0, Station arg1) {
			int hits0 = Integer.parseInt(arg1.stat_id);
			int hits1 = Integer.parseInt(arg0.stat_id);
			return hits0 - hits1;
		}

	};

	// 4号线左侧列表的表头和表尾；a == 5 时添加到列表，否则只更新颜色
	private int setHeadFootView1(int a) {
		// Only the value 5 inflates new views; any other value reuses headView1 and footView1, so
		// calling with another value before a 5 call would hit null fields.
		if (a == 5) {
			headView1 = mInflater.inflate(R.layout.line4_station_head, null);
		}
		StationLine4HeadView headView_1 = (StationLine4HeadView) headView1.findViewById(R.id.line4_station_head_icon1);
		headView_1.setPosition("left");

		StationLine4HeadView headView_2 = (StationLine4HeadView) headView1.findViewById(R.id.line4_station_head_icon2);
		headView_2.setPosition("middle");
		// setHeadFootView1 is called twice. The call with 5 comes from setListView and adds the
		// views. The call with 6 comes after the stations load and recolours the views already
		// in the list.
		if (a == 5) {
			stations_listview2.addHeaderView(headView1);
		}

		if (a == 5) {
			footView1 = mInflater.inflate(R.layout.line4_station_foot, null);
		}
		StationLine4FootView footView_1 = (StationLine4FootView) footView1.findViewById(R.id.line4_station_foot_icon1);
		footView_1.setPosition("left");

		StationLine4FootView footView_2 = (StationLine4FootView) footView1.findViewById(R.id.line4_station_foot_icon2);
		footView_2.setPosition("middle");
		if (a == 5) {
			stations_listview2.addFooterView(footView1);
		}

		int bs = 0;
		int es = 0;
		int[] headColors = new int[] { R.color.station_green_color, R.color.station_green_color };
		int[] footColors = new int[] { R.color.station_green_color, R.color.station_green_color };
		if (tosBeans != null && tosBeans.size() > 0) {
			for (int i = 0; i < tosBeans.size(); i++) {
				TosBean bean = tosBeans.get(i);
				bs = Integer.parseInt(bean.getBs());
				es = Integer.parseInt(bean.getEs());
				// Sections crossing between the two columns colour the caps: 413 to 414 sets
				// headColors[1], 414 to 413 headColors[0], 401 to 426 footColors[0], 426 to 401
				// footColors[1], yellow whatever the section's type. Both head icons share one
				// array.
				if (bs == 413 && es == 414) {
					headColors[1] = R.color.station_yellow_color;
				} else if (bs == 414 && es == 413) {
					headColors[0] = R.color.station_yellow_color;
				}

				if (bs == 401 && es == 426) {
					footColors[0] = R.color.station_yellow_color;
				} else if (bs == 426 && es == 401) {
					footColors[1] = R.color.station_yellow_color;
				}
			}

			// Colours are pushed to the views only when tosBeans is non-empty, so the first call,
			// made while tosBeans is still the empty starting list, leaves the views as inflated.
			headView_1.setColors(headColors);

			headView_2.setColors(headColors);
			footView_1.setColors(footColors);
			footView_2.setColors(footColors);
		}
		// measure(0, 0) passes UNSPECIFIED specs, so the returned value is the header's natural
		// height.
		headView1.measure(0, 0);
		return headView1.getMeasuredHeight();
	}

	// 4号线右侧列表的表头和表尾；r == 5 时添加到列表，否则只更新颜色
	private void setHeadFootView2(int r) {
		// Same flow as setHeadFootView1 for the right column, with the same colour rules applied
		// to its header and footer.
		if (r == 5) {
			headView2 = mInflater.inflate(R.layout.line4_station_head, null);
		}
		StationLine4HeadView headView_1 = (StationLine4HeadView) headView2.findViewById(R.id.line4_station_head_icon1);
		headView_1.setPosition("right");// 人工设置做好的图标位置参数

		StationLine4HeadView headView_3 = (StationLine4HeadView) headView2.findViewById(R.id.line4_station_head_icon2);
		// INVISIBLE rather than GONE keeps the second icon's space, so the right column's caps
		// keep the left column's layout.
		headView_3.setVisibility(View.INVISIBLE);
		// As in setHeadFootView1, only the value 5 attaches the views to the list. Any other value
		// recolours the attached views.
		if (r == 5) {
			stations_listview3.addHeaderView(headView2);
		}

		if (r == 5) {
			footView2 = mInflater.inflate(R.layout.line4_station_foot, null);
		}
		StationLine4FootView footView_1 = (StationLine4FootView) footView2.findViewById(R.id.line4_station_foot_icon1);
		footView_1.setPosition("right");

		StationLine4FootView footView_3 = (StationLine4FootView) footView2.findViewById(R.id.line4_station_foot_icon2);
		footView_3.setVisibility(View.INVISIBLE);
		if (r == 5) {
			stations_listview3.addFooterView(footView2);
		}

		int bs = 0;
		int es = 0;
		int[] headColors = new int[] { R.color.station_green_color, R.color.station_green_color };
		int[] footColors = new int[] { R.color.station_green_color, R.color.station_green_color };
		if (tosBeans != null && tosBeans.size() > 0) {
			for (int i = 0; i < tosBeans.size(); i++) {
				TosBean bean = tosBeans.get(i);
				bs = Integer.parseInt(bean.getBs());
				es = Integer.parseInt(bean.getEs());

				if (bs == 413 && es == 414) {
					headColors[1] = R.color.station_yellow_color;
				} else if (bs == 414 && es == 413) {
					headColors[0] = R.color.station_yellow_color;
				}

				if (bs == 401 && es == 426) {
					footColors[0] = R.color.station_yellow_color;
				} else if (bs == 426 && es == 401) {
					footColors[1] = R.color.station_yellow_color;
				}

			}

			// Only the first head and foot icons are recoloured, since the second ones are hidden;
			// as before, nothing changes when tosBeans is empty.
			headView_1.setColors(headColors);
			footView_1.setColors(footColors);
		}
	}

}
