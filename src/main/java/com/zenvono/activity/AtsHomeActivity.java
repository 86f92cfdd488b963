/*
 * Shows a screen of metro lines with each line's station arrival times and a status label, after a
 * one-shot location fix picks the nearest station for the list header. The flow runs onCreate,
 * then the location callback, then GetLatelyStationTask, then initData. initData shows the lines
 * already stored through fdb, or else starts GetStationTimeInfoTask to download them. That task
 * replaces the stored StationAllLine and StationTimeInfo rows and then calls getInitData.
 * getInitData rebuilds mLines and datalistChild, works out each line's status from TosBean rows,
 * and hands both to RAdapter. The single mmDialog field is shared: whichever task shows it, the
 * next task to finish dismisses it.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zenvono.AppContext;
import com.zenvono.R;
import com.zenvono.bean.Station;
import com.zenvono.bean.StationAllLine;
import com.zenvono.bean.StationPointF;
import com.zenvono.bean.StationTimeInfo;
import com.zenvono.bean.TosBean;
import com.zenvono.config.LinePic;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.net.PostRequest;
import com.zenvono.util.CommonUtils;
import com.zenvono.util.IJSONArray;
import com.zenvono.util.IJSONObject;
import com.zenvono.util.ToastUtil;
import com.zenvono.view.View_Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 列车情况首页
 * 
 */
public class AtsHomeActivity extends ABaseActivity implements AMapLocationListener {

	private ExpandableListView line_listview;

	private TextView header_info,refeshTime;

	private LayoutInflater mInflater;

	/**
	 * RAdapter keeps this same list object, so clearing and refilling it in getInitData changes
	 * what the adapter reads.
	 */
	private ArrayList<StationAllLine> mLines = new ArrayList<StationAllLine>();

	/**
	 * Maps a line id to that line's StationTimeInfo rows. getInitData fills it, and the adapter
	 * reads it directly for child counts and child rows.
	 */
	private Map<String, ArrayList<StationTimeInfo>> datalistChild = new HashMap<String, ArrayList<StationTimeInfo>>();
	
	//获取实例
	private DatabaseHelper mDatabaseHelper;
	
	//加载等待
	private Dialog mmDialog;
	
	//定位
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	//经纬度
	double longitude = 0, latitude = 0;
	
	
	/**
	 * The right title button shows the loading dialog and downloads the data again. The download
	 * task's onPostExecute dismisses that dialog and rebuilds the list.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.title_left://返回
					AtsHomeActivity.this.finish();
					break;
				case R.id.title_right://刷新
					mmDialog = View_Util.createLoadingDialog(AtsHomeActivity.this, "正在加载...");
					mmDialog.show();
					new GetStationTimeInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);					
					break;
			}
		}
	};

	/**
	 * Sets up a single-fix, high-accuracy location request and shows a "nearest station" loading
	 * dialog before starting it. The result arrives later in onLocationChanged, which starts the
	 * rest of the loading.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ats_home_list);

		//声明AMapLocationClient类对象
		locationClient = new AMapLocationClient(this.getApplicationContext());
		
		//初始化定位参数
		locationOption = new AMapLocationClientOption();
		//设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置只定位一次
		locationOption.setOnceLocation(true);
		//设置定位监听
		locationClient.setLocationListener(this);
		//设置定位参数
		locationClient.setLocationOption(locationOption);

		
		
		
		
		
		mDatabaseHelper = new DatabaseHelper();
		
		
		
		// This opens a dialog only when none is already showing, so two stacked dialogs do not
		// compete for the same field.
		if(mmDialog == null || !mmDialog.isShowing()){
			mmDialog = View_Util.createLoadingDialog(this, "获取最近车站...");
			mmDialog.show();
		}
		//启动定位
		locationClient.startLocation();

		setTitle();
		initView();
		setTosBottom();

	}

	private void setTitle() {

		initCommonTitle();

		title_left.setOnClickListener(onclick);

		title.setText("列车到站信息");

		title_right.setImageResource(R.mipmap.btn_refresh);

		title_right.setVisibility(View.VISIBLE);

		title_right.setOnClickListener(onclick);

	}

	private void initView() {

		line_listview = (ExpandableListView) findViewById(R.id.line_listview);

		// The header is inflated without a parent and added before getInitData sets any adapter.
		// Only header_info lives inside it.
		View head_view = LayoutInflater.from(this).inflate(R.layout.ats_list_item_header, null);
		
		// refeshTime is looked up in the activity layout itself, not in the list header.
		refeshTime = (TextView) findViewById(R.id.refeshTime);

		header_info = (TextView) head_view.findViewById(R.id.header_info);

		line_listview.addHeaderView(head_view);

		line_listview.setGroupIndicator(null);

	}

	/**
	 * mInflater is assigned here, and both getGroupView and getChildView inflate rows through it.
	 * An empty result from fdb means nothing is cached yet, so the network task fills it and later
	 * calls getInitData.
	 */
	private void initData() {

		mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
		mLines.clear();
		
		mLines.addAll(fdb.findAll(StationAllLine.class));
		//本地有则直接显示
		if(mLines.size() != 0){
			
			getInitData();
			
		}else{//本地没有则获取服务器请求数据
			
			mmDialog = View_Util.createLoadingDialog(this, "正在加载...");
			mmDialog.show();
			//获取列车到站信息
			new GetStationTimeInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	/**
	 * Reloads the lines because it also runs after GetStationTimeInfoTask has replaced the stored
	 * rows. For each line it loads that line's StationTimeInfo rows into datalistChild, then
	 * derives the status code cType from every TosBean.
	 */
	private void getInitData(){
		
		mLines.clear();
		
		mLines.addAll(fdb.findAll(StationAllLine.class));
		
		for (int i = 0; i < mLines.size(); i++) {
			StationAllLine slines = mLines.get(i);
			ArrayList<StationTimeInfo> datalistChild_item = new ArrayList<StationTimeInfo>();
			
			// The line id sits inside a quoted SQL literal, so each single quote is doubled to
			// keep the literal closed.
			datalistChild_item.addAll(fdb.findAllByWhere(StationTimeInfo.class, "lineid ='"+String.valueOf(slines.getLineid()).replace("'", "''")+"'"));

			this.datalistChild.put(mLines.get(i).getLineid(), datalistChild_item);

			// "0" is the starting status, which the adapter shows as normal operation when no
			// bulletin raises it.
			slines.setcType("0");
			
			
			List<TosBean> kuaimen = new ArrayList<>();
			List<TosBean> all = fdb.findAll(TosBean.class);
			for (int j = 0; j < all.size(); j++) {
				TosBean tosBean = all.get(j);
				// The line is compared after an int round trip, so "03" becomes "3" and only
				// matches a lineid of "3". A non-numeric line value throws NumberFormatException.
				int line = Integer.parseInt(tosBean.getLine());
				if(String.valueOf(line).equals(slines.getLineid())){
					String type = tosBean.getType();// 类型
					String bs = tosBean.getBs();
					String es = tosBean.getEs();
					// The checks only ever raise cType, giving the order 4 > 3 > 2 > 1. Type 1
					// gives 1, type 2 with bs equal to es gives 2, type 2 with different bs and es
					// gives 3, and type 3 gives 4. For example, bulletins of type 2 (bs equal to
					// es) and then type 1 leave "2".
					if (type.equals("1")) {
						if (!"2".equals(slines.getcType()) && !"3".equals(slines.getcType())
								&& !"4".equals(slines.getcType())) {
							slines.setcType("1");
						}

					} else if (type.equals("2")) {
						if (bs.equals(es)) {// 拥挤
							if (!"3".equals(slines.getcType()) && !"4".equals(slines.getcType())) {
								slines.setcType("2");
							}

						} else {
							if (!"4".equals(slines.getcType())) {
								slines.setcType("3");
							}
						}

					} else if (type.equals("3")) {
						slines.setcType("4");
					}
					if (!type.equals("1")) {
						kuaimen.add(tosBean);
					}

				}
			}
		}
		
		
		
		// A new adapter is built on every rebuild, so the list always reflects the refreshed
		// mLines and datalistChild.
		adapter = new RAdapter(this, mLines);
		line_listview.setAdapter(adapter);
		
	}

	private RAdapter adapter;
	
	/**
	 * Stores the fix in the shared fields and starts the nearest-station search, which reads them
	 * on a worker thread.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		
		longitude = location.getLongitude();//经度
		latitude = location.getLatitude();//纬度
		
		new GetLatelyStationTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
	}
	

	/**
	 * Filled on the worker thread in GetLatelyStationTask.doInBackground and read in onPostExecute
	 * on the UI thread.
	 */
	private List<Station> mLatelyStationList = new ArrayList<Station>();;
	/**
	 * 查询最近车站
	 */
	private class GetLatelyStationTask extends AsyncTask<Void, Void, String>{
		/**
		 * Computes a distance from the current fix to every station in
		 * AppContext.mStationPointFMap, then sorts the list ascending. Returns "3" when there is
		 * no fix and "0" otherwise.
		 */
		@Override
		protected String doInBackground(Void... params) {
			// longitude keeps its initial 0 until onLocationChanged assigns a fix, so 0 is treated
			// as no location.
			if (longitude == 0) {
				return "3";
			}

			AppContext.mStationPointFMap.keySet();
			Iterator<Map.Entry<String, StationPointF>> iterator = AppContext.mStationPointFMap.entrySet().iterator();

			mLatelyStationList.clear();

			while (iterator.hasNext()) {
				Map.Entry<String, StationPointF> entry = iterator.next();
				Object key = entry.getKey();

				String stationId = null;

				// Three-character keys get a leading zero to form the station id; for example, key
				// 123 becomes "0123".
				if (String.valueOf(key).length() == 3) {
					stationId = "0" + key;
				} else {
					stationId = String.valueOf(key);
				}
				
				Station station = mDatabaseHelper.getStationById(stationId);
				
				double distance = CommonUtils.GetDistance(longitude,
						latitude, station.latitude,
						station.longitude);
				//距离
				station.setDistance(distance);
				//加入到list
				mLatelyStationList.add(station);
				
			}
			
			// Sorting by distance puts the station treated as nearest at index 0, and
			// onPostExecute shows that one.
			Collections.sort(mLatelyStationList, new Comparator<Station>(){

		            @Override
		            public int compare(Station l, Station r) {
		                return (int) (l.getDistance() - r.getDistance());
		            }
		        });
			
			
			return "0";
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			// The location dialog is dismissed before initData runs, because initData may open its
			// own loading dialog for the download. initData runs whatever the result, so the line
			// list loads even when location fails.
			if(mmDialog!= null && mmDialog.isShowing()){
				mmDialog.dismiss();
			}
			
			//初始化相关数据显示
			initData();
			
			// "0" fills the header with the nearest station name, if the list has any entries; "3"
			// reports the location failure.
			if ("0".equals(result)) {
				//赋值最近车站
				if(mLatelyStationList.size()>=1){
					header_info.setText(mLatelyStationList.get(0).getName_cn());
				}
			} else if ("3".equals(result)) {
				ToastUtil.showToastView(AtsHomeActivity.this, "定位失败", Toast.LENGTH_SHORT);
			}else{
				ToastUtil.showToastView(AtsHomeActivity.this, "与服务器连接请求失败", Toast.LENGTH_SHORT);
			}
			
			
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * list数据填充
	 */
	private class RAdapter extends BaseExpandableListAdapter {

		/**
		 * This is the same list object as mLines, passed in by getInitData.
		 */
		private List<StationAllLine> lines = new ArrayList<StationAllLine>();

		public RAdapter(Activity context, List<StationAllLine> lines) {
			this.lines = lines;
		}

		@Override
		public int getGroupCount() {

			return lines.size();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// 通过设置好的对应的，获取不同的数据
			return datalistChild.get(lines.get(groupPosition).getLineid()).get(childPosition);

		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {

			return childPosition;
		}

		/**
		 * Returns 0 when the map is empty or holds no entry for this group's line id. Otherwise it
		 * returns the size of that line's row list.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {

			// 判断是否为空，为空返回0
			if (datalistChild.size() == 0) {
				return 0;
			}

			if (datalistChild == null) {
				return 0;
			}

			if (datalistChild.get(lines.get(groupPosition).getLineid()) == null) {
				return 0;
			}

			return datalistChild.get(lines.get(groupPosition).getLineid()).size();
		}

		@Override
		public Object getGroup(int groupPosition) {

			return lines.get(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		/**
		 * Builds a group row from the line's name, icon and status. The stat_header column header
		 * shows only while the group is expanded.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			ViewCache viewCache = null;

			// Recycled rows reuse the ViewCache stored in the tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.ats_all_list_item, null);
				viewCache = new ViewCache(convertView);
				viewCache.ats_all_list_item_header = (LinearLayout) convertView.findViewById(R.id.stat_header);
				viewCache.info1 = (TextView) convertView.findViewById(R.id.info1);
				viewCache.info2 = (TextView) convertView.findViewById(R.id.info2);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}
			
			if (isExpanded == true) {
				viewCache.ats_all_list_item_header.setVisibility(View.VISIBLE);
			} else {
				viewCache.ats_all_list_item_header.setVisibility(View.GONE);
			}

			StationAllLine sline = lines.get(groupPosition);

			// The line id must parse as an int; it drives the icon name below.
			int erid = Integer.parseInt(sline.getLineid());

			TextView mItemListName = viewCache.getInfo();

			String lineName = sline.getLineName();
			// Text before the first dash goes to info1 and text after it to info2. A name without
			// a dash leaves info2 empty, and a name made only of dashes leaves both labels
			// unchanged.
			String[] split = lineName.split("-");
			if (split.length != 0) {
				viewCache.info1.setText(split[0]);
				viewCache.info2.setText(split.length > 1 ? split[1] : "");
			}
			
			mItemListName.setText(lineName);

			ImageView mItemListIcon = viewCache.getImageView();

			String erid_0 = erid + "";

			String string;

			// Two-digit ids are used as they are, and shorter ones get one zero: 10 gives "line10"
			// and 3 gives "line03". LinePic.valueOf must recognise the built name.
			if (erid_0.length() == 2) {

				string = "line" + erid_0;
			} else {

				string = "line0" + erid;
			}
			mItemListIcon.setImageResource(LinePic.valueOf(string).getLinePic());

			TextView mItemListPormpt = viewCache.getItem_Pormpt();

			// The label is reset on each bind, so a recycled row never keeps an old status. cType
			// "1" shows this normal text.
			mItemListPormpt.setText("正常运营");

			if (sline.getcType().equals("2")) {

				mItemListPormpt.setText("拥挤");

			} else if (sline.getcType().equals("3")) {

				mItemListPormpt.setVisibility(View.VISIBLE);


				// At this point the text was just set to the normal label, so it is never empty
				// here. cType "3" therefore shows the normal label followed by a comma and the
				// fault label.
				if (!(mItemListPormpt.getText().toString()).equals("")) {

					mItemListPormpt.setText(mItemListPormpt.getText().toString() + "," + "故障" );

				} else {
					mItemListPormpt.setText(mItemListPormpt.getText().toString() + "拥挤");

				}
			} else if (sline.getcType().equals("4")) {

				mItemListPormpt.setText("停运");
			}

			viewCache.index = groupPosition;

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return true;
		}

		/**
		 * Holds one group row's views. Each getter finds its view once on first use and caches it.
		 */
		class ViewCache {
			private int index;

			private LinearLayout item_ll;
			private ImageView imageView;
			private TextView info;
			private TextView item_prompt;
			private LinearLayout ats_all_list_item_header;
			private TextView info1,info2;
			private View baseView;

			public ViewCache(View baseView) {
				this.baseView = baseView;
			}

			public TextView getInfo() {

				if (info == null) {
					info = (TextView) baseView.findViewById(R.id.item_info);
				}

				return info;
			}

			public ImageView getImageView() {
				if (imageView == null) {
					imageView = (ImageView) baseView.findViewById(R.id.item_icon);
				}
				return imageView;
			}

			public TextView getItem_Pormpt() {
				if (item_prompt == null) {
					item_prompt = (TextView) baseView.findViewById(R.id.item_prompt);
				}
				return item_prompt;
			}

			public LinearLayout getItem_Layout() {
				if (item_ll == null) {
					item_ll = (LinearLayout) baseView.findViewById(R.id.item_ll);
				}
				return item_ll;
			}

		}

		/**
		 * index and indexChild are updated on every bind so that the click listener can find which
		 * row a recycled view now shows.
		 */
		class ViewHolderChild {
			private TextView stat_name, stat_fx1, stat_fx2;
			private View listline;
			private int index;
			private int indexChild;
		}

		/**
		 * Fills a child row with the station name and its up and down times, all read from
		 * datalistChild by the group's line id. The divider is hidden on the last child.
		 */
		@Override
		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ViewHolderChild childHolder = null;
			if (convertView == null) {
				childHolder = new ViewHolderChild();
				convertView = mInflater.inflate(R.layout.ats_all_list_itemchild, parent, false);
				childHolder.stat_name = (TextView) convertView.findViewById(R.id.stat_name);
				childHolder.stat_fx1 = (TextView) convertView.findViewById(R.id.stat_fx1);
				childHolder.stat_fx2 = (TextView) convertView.findViewById(R.id.stat_fx2);
				childHolder.listline = convertView.findViewById(R.id.listline);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ViewHolderChild) convertView.getTag();
			}

			// 通过设置好的对应的，获取不同的数据
			childHolder.stat_name.setText(datalistChild.get(lines.get(groupPosition).getLineid()).get(childPosition)
					.getStationname());
			
			childHolder.stat_fx1.setText(datalistChild.get(lines.get(groupPosition).getLineid()).get(childPosition)
					.getUpMinTime());
			
			childHolder.stat_fx2.setText(datalistChild.get(lines.get(groupPosition).getLineid()).get(childPosition)
					.getDownMinTime());

			if (isLastChild) {
				childHolder.listline.setVisibility(View.GONE);
			} else {
				childHolder.listline.setVisibility(View.VISIBLE);
			}
			childHolder.indexChild = childPosition;
			childHolder.index = groupPosition;

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The positions come from the tag, not the captured childPosition. The intent
					// carries the whole row list of that line plus the clicked station's name as
					// the title.
					ViewHolderChild viewHolderChild = (ViewHolderChild) view.getTag();

					Intent intent = new Intent();
					intent.setClass(AtsHomeActivity.this, AtsInfoActivity.class);
					intent.putExtra("line", datalistChild.get(lines.get(viewHolderChild.index).getLineid()));
					intent.putExtra("title", datalistChild.get(lines.get(viewHolderChild.index).getLineid())
							.get(viewHolderChild.indexChild).getStationname());
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Ids are plain positions, so they are not stable across data changes.
		 */
		@Override
		public boolean hasStableIds() {

			return false;
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();

	}
	
	@Override
	public void onPause() {
		super.onPause();

	}
	
	/**
	 * 获取列车到站信息
	 */
	private class GetStationTimeInfoTask extends AsyncTask<Void, Void, String>{
		
		/**
		 * Written on the worker thread and read in onPostExecute to show the last refresh time.
		 */
		private String time = "";

		/**
		 * Returns "1" for an empty response, "2" for a "2" response, a non-"0" status or
		 * unparseable JSON, and "0" otherwise.
		 */
		@Override
		protected String doInBackground(Void... params) {

			String result = "0";
			// 请求网络获取列车到站信息
			HashMap<String, String> params1 = new HashMap<String, String>();
			String strByPursent = new PostRequest(null, false).newDoReq("http://transit.example:8080/Subway/getStationTimeInfo", params1);

			if ("".equals(strByPursent))
				return "1";
			if ("2".equals(strByPursent))
				return "2";

			IJSONObject obj;
			try {

				obj = new IJSONObject(strByPursent);

				if (!obj.getString("status").equals("0")) {
					return "2";
				}
				
				String refeshTime = obj.getString("refeshTime");
				
				time = refeshTime;

			} catch (Exception e) {

				e.printStackTrace();

				return "2";

			}

			try {

				// Both tables are emptied before any row is saved. An exception while saving is
				// only logged, so the stored rows may be partial while the task still returns "0".
				fdb.deleteByWhere(StationTimeInfo.class, "");
				fdb.deleteByWhere(StationAllLine.class, "");
				

				IJSONArray ijsonArray = obj.getIJSONArray("content");
				for (int i = 0; i < ijsonArray.length(); i++) {
					IJSONObject object  = ijsonArray.getIJSONObject(i);
					
					//全线路信息
					StationAllLine sline = new StationAllLine();
					
					sline.setLineid(object.getString("lineid"));
					
					// The line name comes from DatabaseHelper's route lookup, not from the
					// response.
					sline.setLineName(mDatabaseHelper.getRoutInfoByLineid(sline.getLineid()).rout_cn);
					
						fdb.save(sline);
					
					IJSONArray arrays = object.getIJSONArray("childContent");
					for (int j = 0; j < arrays.length(); j++) {
							IJSONObject object2 = arrays.getIJSONObject(j);
							
							StationTimeInfo stationTimeInfo = new StationTimeInfo();
							
							stationTimeInfo.setLineid(object2.getString("lineid"));
							stationTimeInfo.setDownMinTime(object2.getString("downMinTime"));
							stationTimeInfo.setStation_id(object2.getString("station_id"));
							stationTimeInfo.setStationname(object2.getString("stationname"));
							stationTimeInfo.setUpMinTime(object2.getString("upMinTime"));
							
							fdb.save(stationTimeInfo);
							
					}
					
					
				}

			} catch (Exception e) {

				e.printStackTrace();

			}

			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Any result other than "0" shows the same connection-failure toast and leaves the current
		 * list untouched.
		 */
		@Override
		protected void onPostExecute(String result) {
			
			if(mmDialog != null && mmDialog.isShowing()){
				mmDialog.dismiss();
			}
			
			// On success the refresh label is updated and getInitData reloads the rows just saved.
			if ("0".equals(result)) {
				
				refeshTime.setText("上次刷新 "+time);
				
				getInitData();
				
			} else if ("3".equals(result)) {
				ToastUtil.showToastView(AtsHomeActivity.this, "与服务器连接请求失败", Toast.LENGTH_SHORT);
			} else {
				ToastUtil.showToastView(AtsHomeActivity.this, "与服务器连接请求失败", Toast.LENGTH_SHORT);
			}
			super.onPostExecute(result);
		}
	}

}
