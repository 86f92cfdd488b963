/*
 * Lists facility entries for stations read from the local database, and lets the user switch
 * between ordering by station id and ordering by distance from the device, filter by typing, and
 * pick an entry. onCreate wires the views and starts GetFacilityInfoTask once. Each tap on the
 * title flips sortMode and asks the location client for one fix; onLocationChanged stores the
 * coordinates and runs the task again. The task builds a new list off the UI thread, and
 * onPostExecute makes it facilityInfoList and copies it into lineFacilityInfoList, which RAdapter
 * shows. The text filter reads facilityInfoList and rewrites lineFacilityInfoList in place.
 */
package com.zenvono.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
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
import com.zenvono.adapter.DistanceAdapter;
import com.zenvono.bean.FacilityInfo;
import com.zenvono.bean.FacilityType;
import com.zenvono.bean.Station;
import com.zenvono.config.LinePic;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.location.MapLocationListener;
import com.zenvono.util.CommonUtils;
import com.zenvono.util.ToastUtil;
import com.zenvono.util.Util;
import com.zenvono.view.View_Util;
import com.zenvono.view.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FacilityInfoActivity extends ABaseActivity implements AMapLocationListener {

	private LayoutInflater mInflater;
	private LinearLayout listview_lin;
	private LinearLayout distance_lin;
	private XListView facility_line_station_listview;
	private XListView facility_line_station_distance;
	private XListView facility_line_station_search;
	private Intent intentData;
	/**
	 * Facility type id used as the database filter "ftid=<value>" only when type is 0.
	 */
	private int ftid;
	/**
	 * Read from the launching intent. A nonzero value loads every facility row, and values 1 and 2
	 * make a row tap return a result instead of opening a detail screen.
	 */
	private int type;
	private FacilityType facilityType;
	private RAdapter lineAdapter;
	private DistanceAdapter distanceAdapter;
	private DistanceAdapter searchAdapter;
	private EditText search_line_text;
	private LinearLayout search_lin;
	private boolean isSearch=false;
	/**
	 * Both stay 0 until the first location fix arrives; the task treats a longitude of 0 as no
	 * fix.
	 */
	double longitude=0;
	double latitude=0;
	/**
	 * Full result of the last successful task run; the filter always starts from this list.
	 */
	private ArrayList<FacilityInfo> facilityInfoList=new ArrayList<FacilityInfo>();
	/**
	 * The adapter holds this exact list object, so every update clears and refills it rather than
	 * assigning a new list.
	 */
	private ArrayList<FacilityInfo> lineFacilityInfoList=new ArrayList<FacilityInfo>();
	/**
	 * Read by the background task while it runs; changeList flips it on the UI thread before the
	 * location request.
	 */
	private int sortMode=1;//1:线路排序，2：距离排序

	/**
	 * Built in initData, so changeList only works after onCreate has run initData.
	 */
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;

	// 等待提示框
	private Dialog mmDialog;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facility_info);
		setTitle();
		// initView must come first: initData sets the adapter on the list view and attaches the
		// watcher to search_line_text, which initView looks up.
		initView();
		initData();
		setTosBottom();
	}
	private void setTitle() {
		initCommonTitle();
		title_left.setOnClickListener(onclick);
		titleName.setVisibility(View.VISIBLE);
		titleName.setOnClickListener(onclick);
		titleName.setText("距离");

	}
	/**
	 * Used for name-based station lookups when the same facility is repeated for other station
	 * ids.
	 */
	DatabaseHelper mDatabaseHelper=new DatabaseHelper();
	@Override
	protected void onDestroy() {
		if (mmDialog != null && mmDialog.isShowing()) {
			mmDialog.dismiss();
		}
		super.onDestroy();
	}





private void initView() {
		mInflater = LayoutInflater.from(this);
		facility_line_station_listview=(XListView) findViewById(R.id.facility_line_station_listview);
		facility_line_station_listview.setPullLoadEnable(false);
		facility_line_station_listview.setPullRefreshEnable(false);

		facility_line_station_distance=(XListView) findViewById(R.id.facility_line_station_distance);
		facility_line_station_distance.setPullLoadEnable(false);
		facility_line_station_distance.setPullRefreshEnable(false);

        facility_line_station_search=(XListView) findViewById(R.id.facility_line_station_search);
        facility_line_station_search.setPullLoadEnable(false);
        facility_line_station_search.setPullRefreshEnable(false);

		search_line_text=(EditText) findViewById(R.id.search_line_text);

	}
	View.OnClickListener onclick=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.title_left:

					finish();

					break;

				case R.id.titlename:

					changeList();
					break;

			}
		}
	};
	/**
	 * The title label always names the other mode, the one a tap switches to. From mode 1 (label
	 * 距离), a tap sets mode 2 and the label 线路. The task is not started here; it runs from the
	 * location callback, which also supplies the coordinates distance sorting needs.
	 */
	private void changeList() {
		if (sortMode==1) {
			mmDialog = View_Util.createLoadingDialog(FacilityInfoActivity.this,"按距离排序");
			titleName.setText("线路");
			sortMode=2;
		}else {
			mmDialog = View_Util.createLoadingDialog(FacilityInfoActivity.this,"按线路排序");
			titleName.setText("距离");
			sortMode=1;
		}
		// The dialog stays up until onPostExecute dismisses it.
		if(mmDialog!=null&&!mmDialog.isShowing())
			mmDialog.show();

		// The option was built with setOnceLocation(true), so each tap gives a single callback and
		// one task run.
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
	}


	/**
	 * The first task run starts here with sortMode 1 and no location, so the first list is ordered
	 * by station id.
	 */
	private void initData(){
		facilityInfoList=new ArrayList<FacilityInfo>();
		intentData=getIntent();
		String name=intentData.getStringExtra("name");
		ftid=intentData.getIntExtra("ftid", 0);
		type=intentData.getIntExtra("type",0);
		// With no name extra, the title keeps its default text.
		if (name!=null) {
			title.setText(name);
		}
		setListData();
		locationClient = new AMapLocationClient(getApplicationContext());
		//设置定位参数
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// One fix per startLocation call; no further callbacks follow.
		locationOption.setOnceLocation(true);
		locationClient.setLocationListener(this);
		new GetFacilityInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		search_line_text.addTextChangedListener(new TextWatcher() {
            
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
                // Skips filtering until the first load has filled facilityInfoList; before that
                // the adapter has nothing to filter.
                if(facilityInfoList.size()==0)
                    return ;  
                
                    facility_line_station_listview.setTextFilterEnabled(true);
                    lineAdapter.getFilter().filter(s);
                
            }  
              
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
                  
            }  
              
            @Override  
            public void afterTextChanged(Editable s) {  
                  
            }  
        });
		
		
		
	}
	private void setListData(){
			lineAdapter = new RAdapter(FacilityInfoActivity.this,lineFacilityInfoList);
			facility_line_station_listview.setAdapter(lineAdapter);
	}

	/**
	 * Returns "0" on success and "3" when distance sorting has no location yet. loadedList passes
	 * the built list from the worker thread to onPostExecute.
	 */
	private class GetFacilityInfoTask extends AsyncTask<Void,Void,String>{
		private ArrayList<FacilityInfo> loadedList;


		@Override
		protected String doInBackground(Void... arg0) {
			// Runs off the UI thread and builds a list of its own; onPostExecute publishes it to the
			// field on the UI thread, so the text filter and overlapping tasks never share it.
			ArrayList<FacilityInfo> facilityInfoList=new ArrayList<FacilityInfo>();
			// Any nonzero type reads all facility rows; type 0 reads only those with the launch
			// ftid.
			if (type!=0) {
				facilityInfoList.addAll(fdb.findAll(FacilityInfo.class));
			}else {
				facilityInfoList.addAll(fdb.findAllByWhere(FacilityInfo.class, "ftid="+ftid));
			}
			// Id order: each facility is also repeated for every other station that has the same
			// station name, so a station shared by several lines shows one entry per line.
			if (sortMode==1) {
				ArrayList<Station> stations;
				ArrayList<FacilityInfo> tempList=new ArrayList<FacilityInfo>();
				for (int i = 0; i < facilityInfoList.size(); i++) {
					stations=mDatabaseHelper.getStationsByNamecn(facilityInfoList.get(i).getStationname());
					for (int j = 0; j < stations.size(); j++) {
						if (Integer.valueOf(stations.get(j).getStat_id())!=
								facilityInfoList.get(i).getStatId()) {
							FacilityInfo facilityInfo=new FacilityInfo();
							facilityInfo.setStatId(Integer.valueOf(stations.get(j).getStat_id()));
							// The line code comes from the leading digits of the station id. A
							// 3-digit id such as 215 gives "02"; a 4-digit id such as 1015 gives
							// "10".
							if (String.valueOf(stations.get(j).getStat_id()).length()==3) {
								facilityInfo.setLine("0"+String.valueOf(stations.get(j).getStat_id()).substring(0, 1));
							}else {
								facilityInfo.setLine(String.valueOf(stations.get(j).getStat_id()).substring(0, 2));
							}
							facilityInfo.setDeletestate(facilityInfoList.get(i).getDeletestate());
							facilityInfo.setFid(facilityInfoList.get(i).getFid());
							facilityInfo.setName(facilityInfoList.get(i).getName());
							facilityInfo.setDescription(facilityInfoList.get(i).getDescription());
							facilityInfo.setDistance(facilityInfoList.get(i).getDistance());
							facilityInfo.setEndescription(facilityInfoList.get(i).getEndescription());
							facilityInfo.setEnname(facilityInfoList.get(i).getEnname());
							facilityInfo.setStation(facilityInfoList.get(i).getStation());
							facilityInfo.setStationname(facilityInfoList.get(i).getStationname());
							facilityInfo.setUpdatetime(facilityInfoList.get(i).getUpdatetime());
							facilityInfo.setLines(stations.get(j).getLines());
							tempList.add(facilityInfo);
						}
					}
				}
				for (int i = 0; i < tempList.size(); i++) {
					// A copy is appended only when List.contains, which uses FacilityInfo.equals,
					// finds no equal entry.
					if (!facilityInfoList.contains((tempList.get(i)))) {
						facilityInfoList.add(tempList.get(i));
					}
				}
			}else {
				// Distance order: no copies are made. Each entry gets its lines from
				// AppContext.mStationPointFMap, keyed by the id padded to 4 digits, e.g. 215
				// becomes "0215".
				for (int i = 0; i < facilityInfoList.size(); i++) {
					String statId = String.valueOf(facilityInfoList.get(i).getStatId());
					if (String.valueOf(facilityInfoList.get(i).getStatId()).length()==3) {
						statId = "0"+String.valueOf(facilityInfoList.get(i).getStatId());
					}
					String lines = AppContext.mStationPointFMap.get(statId).lines;
					facilityInfoList.get(i).setLines(lines);
				}
			}
			if (sortMode==1) {
				Collections.sort(facilityInfoList, new Comparator<FacilityInfo>() {
					@Override
					public int compare(FacilityInfo a, FacilityInfo b) {
						return a.getStatId()-b.getStatId();
					}
				});	
			}else {
				// No fix yet: returning "3" leaves the displayed list unchanged and shows the
				// location-failed toast.
				if (longitude==0) {
					return "3";
				}else {
					for (int i = 0; i < facilityInfoList.size(); i++) {
						FacilityInfo facilityInfo = facilityInfoList.get(i);
						int statId = facilityInfo.getStatId();
						String statid = String.valueOf(statId).length()==3?"0"+ statId :String.valueOf(statId);
						// Station coordinates come from the database, looked up by the same
						// 4-digit padded id.
						Station station = new DatabaseHelper().getStationById(statid);
						// Distance is stored as a string and parsed back by the comparator below;
						// CommonUtils.GetDistance receives both points as longitude,latitude; the
						// station's latitude field holds its longitude (the data's swapped columns).
						facilityInfo.setDistance(""+CommonUtils.GetDistance(longitude,latitude,station.latitude,station.longitude));
					}

					// Nearest first; each distance string set above is parsed back to a double for
					// the comparison.
					Collections.sort(facilityInfoList, new Comparator<FacilityInfo>() {
						@Override
						public int compare(FacilityInfo a, FacilityInfo b) {
							return Double.compare(Double.parseDouble(a.getDistance()),Double.parseDouble(b.getDistance()));
						}
					});	
				}

			}
			loadedList=facilityInfoList;
			return "0";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(String result) {
			// The loading dialog from changeList is closed whatever the result.
			if (mmDialog != null && mmDialog.isShowing()) {
				mmDialog.dismiss();
			}
			if ("0".equals(result)) {
				// The list is refilled in place because RAdapter holds this same object.
				lineFacilityInfoList.clear();
				facilityInfoList=loadedList;
				lineFacilityInfoList.addAll(facilityInfoList);
				lineAdapter.notifyDataSetChanged();
			}else if ("3".equals(result)) {
				ToastUtil.showToastView(FacilityInfoActivity.this,"定位失败",Toast.LENGTH_SHORT);
			}else {
				ToastUtil.showToastView(FacilityInfoActivity.this,"与服务器连接请求失败",Toast.LENGTH_SHORT);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Displays whatever list it was given, here lineFacilityInfoList, and filters from
	 * facilityInfoList.
	 */
	private class RAdapter extends BaseAdapter implements Filterable {
		private Context context;
		private ArrayList<FacilityInfo> facilityInfos;
		public RAdapter(Context context,ArrayList<FacilityInfo> facilityInfos){
			this.context = context;
			this.facilityInfos = facilityInfos;

		}

		@Override
		public int getCount() {
			return facilityInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return facilityInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.facility_info_item,parent,false);
				listItemView = new ListItemView();
				listItemView.facility_item_icon = (ImageView) convertView.findViewById(R.id.facility_item_icon);
				listItemView.facility_item_name = (TextView) convertView.findViewById(R.id.facility_item_name);
				convertView.setTag(listItemView);

			}else
			{
				listItemView = (ListItemView) convertView.getTag();
			}

			FacilityInfo facilityInfo = facilityInfos.get(position);
			// The icon is the LinePic constant named "line" plus the line code, e.g. "line02";
			// Enum.valueOf requires every line code to match a constant name.
			listItemView.facility_item_icon.setImageResource(LinePic.valueOf("line"+facilityInfo.getLine()).getLinePic());
			listItemView.statid=facilityInfo.getStatId();
			listItemView.facility_item_name.setText(facilityInfo.getStationname());
			// The click handler reads the id and name from the view's tag holder, which this bind
			// has just set for the current row.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ListItemView tagView = (ListItemView) v.getTag();
					Intent returnIntent=new Intent();
					returnIntent.putExtra("id", tagView.statid+"");
					returnIntent.putExtra("name", tagView.facility_item_name.getText().toString()+"");
					// Types 1 and 2 finish with a result code equal to the type and extras "id"
					// and "name". Every other type, including 0, opens LifeStationInfoActivity and
					// keeps this screen.
					if (type==1) {
						setResult(1, returnIntent);
						finish();
					}else if (type==2) {
						setResult(2, returnIntent);
						finish();
					}else {
						Intent intent=new Intent();
						intent.putExtra("id", tagView.statid+"");
						intent.putExtra("name", tagView.facility_item_name.getText().toString()+"");
						intent.setClass(FacilityInfoActivity.this, LifeStationInfoActivity.class);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}
		@Override
		public Filter getFilter() {  
		    Filter filter = new Filter() {  
		  
		        //自定义过滤规则  
		        @Override  
		        protected FilterResults performFiltering(CharSequence constraint) {  
		            // The query is upper-cased and compared with upper-cased names, so matching
		            // ignores ASCII case; "ab" becomes "AB".
		            String filterString = constraint.toString().toUpperCase();               
		            FilterResults results = new FilterResults();  
		  
		  
		            //如果搜索框内容为空，就恢复原始数据  
		            if(TextUtils.isEmpty(constraint)){  
		            	isSearch=false;
		                results.values = facilityInfoList;  
		                results.count = facilityInfoList.size();                 
		                return results;  
		            }else{  
		                //过滤出新数据  
		            	isSearch=true;
		                ArrayList<FacilityInfo> filterList = new ArrayList<FacilityInfo>();  
		                if((facilityInfoList != null)&&(facilityInfoList.size() != 0)){  
		                    for(FacilityInfo str : facilityInfoList){  
		                        //站名包含关键字或拼音首字母以关键字开头即可
		                        String name = str.getStationname().toUpperCase();
		                        try {
									// A row matches when its name contains the query or when the
									// first-letter spelling from Util.converterToFirstSpell starts
									// with it.
									if(name.indexOf(filterString.toString()) !=-1 || 
								                 Util.converterToFirstSpell(name).startsWith(filterString.toString())){  
								                filterList.add(str);
								            }
								}catch (Exception e){

								}
		                        
		                    }  
		                }  
		                //将新数据返回  
		                results.values = filterList;  
		                results.count = filterList.size();                 
		                return results;  
		            }  
		  
		        }  
		  
		        //在UI线程，向ListView提交过滤的数据  
		        @Override  
		        protected void publishResults(CharSequence constraint,  
		                FilterResults results) {  
		        	if (lineFacilityInfoList==null) {
		        		lineFacilityInfoList=new ArrayList<FacilityInfo>();
					}
		        	// Refilled in place for the same reason as in onPostExecute; results.values is
		        	// either facilityInfoList or a new filtered list.
		        	lineFacilityInfoList.clear();
		        	lineFacilityInfoList.addAll((ArrayList<FacilityInfo>) results.values);    
		            // With no matches the list view is invalidated instead of just refreshed.
		            if (results.count > 0) {  
		                notifyDataSetChanged();  
		            } else {  
		                notifyDataSetInvalidated();  
		            }  
		        }  
		  
		    };  
		    return filter;  
		}  

		/**
		 * View holder stored as the row's tag; statid carries the station id the click handler
		 * returns.
		 */
		private class ListItemView{
			public ImageView facility_item_icon;
			public TextView facility_item_name;
			public int statid;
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
	MapLocationListener listener=new MapLocationListener() {

		@Override
		public void getLocationSuccess() {
			new GetFacilityInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		}
	};
	/**
	 * Stores the fix and reruns the task under the current sortMode. Each tap on the title leads
	 * here once, because the option requests a single fix.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		longitude=location.getLongitude();
		latitude=location.getLatitude();
		new GetFacilityInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}
}
