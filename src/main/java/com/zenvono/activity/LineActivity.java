/*
 * Lists the metro lines with a status level per line, worked out from stored service-status
 * records, and opens the stations of a tapped line. initData shows a loading dialog and runs a
 * background task. The task reads every line from the bundled database, derives each line's cType
 * from the matching TosBean rows and regroups mLines by level. It also seeds the facility tables
 * and the station map when they are empty. onPostExecute dismisses the dialog and, unless an
 * exception occurred, binds a new adapter over mLines. refreshScrollTextView rebuilds the ticker
 * of distinct status memos.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.AppContext;
import com.zenvono.R;
import com.zenvono.bean.FacilityInfo;
import com.zenvono.bean.FacilityType;
import com.zenvono.bean.Line;
import com.zenvono.bean.StationPointF;
import com.zenvono.bean.TosBean;
import com.zenvono.config.LinePic;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.view.View_Util;
import com.zenvono.view.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LineActivity extends ABaseActivity {
	private RAdapter adapter;
	/**
	 * The task replaces this with the list from DatabaseHelper, then setLineData clears it and
	 * refills it in level order; the adapter and the row click listener both read it.
	 */
	private ArrayList<Line> mLines = new ArrayList<Line>();
	private Dialog mmDialog;
	private XListView line_listview;
	private LayoutInflater mInflater;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.line_list);
		setTitle();
		initView();
		initData();
		setTosBottom();
	}
	
    @Override
	 public void onResume() {
		 super.onResume();
	 }
    @Override
	 public void onPause() {
		 super.onPause();
	 }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    }

	private void setTitle() {
		initCommonTitle();
		title_left.setOnClickListener(onclick);
		title.setText("线路");
	}
	
	private void initView(){
		line_listview = (XListView)findViewById(R.id.line_listview);
		line_listview.setPullLoadEnable(false);
		line_listview.setPullRefreshEnable(false);
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE; the same inflater
		// builds the list rows and the ticker pages.
		mInflater = (LayoutInflater)LineActivity.this.getSystemService("layout_inflater");
	}
	
	/** Reloads the line list and each line's level from the stored service status. */
	public void refresh(){
		initData();
	}

	/** Rebuilds the service-status ticker from the stored status, as onResume does. */
	public void refreshScrollTextView(){
		// distinct over memo and type shows a message once per type; rows with an empty memo are
		// left out.
		List tlist = fdb.findSQL(TosBean.class, "select distinct memo,type from com_zenvono_bean_TosBean where memo <> ''");
		// views is emptied before setScrollView fills it, so repeated calls don't stack pages, and
		// the dots and pager adapter are refreshed afterwards to match the new page count.
		views.clear();
		AppContext.setScrollView(tlist, ats_message, getWindowManager(), this, views, mInflater);
		initDots();
		mMyPagerAdapter.notifyDataSetChanged();
	}
	
	private void initData(){
		// Each call creates a new dialog, and the field ends up pointing at the most recent one,
		// which the task later dismisses.
		mmDialog = View_Util.createLoadingDialog(LineActivity.this,"正在加载");
		if (mmDialog!=null&&!mmDialog.isShowing()) {
			mmDialog.show();
		}
		mGetSearchDataTask = new GetSearchDataTask();
		mGetSearchDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * Set while a load runs and cleared to null in onPostExecute and onCancelled.
	 */
	private GetSearchDataTask mGetSearchDataTask;
	private class GetSearchDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String is_net="0";
			try {
				  DatabaseHelper databaseHelper = new DatabaseHelper();
				  mLines = databaseHelper.getAllLines();
				  
					ArrayList<Line> _mLines = new ArrayList<Line>();
					for (int i = 0; i < mLines.size(); i++) {
					    Line line = mLines.get(i);
					    // cType starts at "0" and only rises. A type "1" record gives "1"; type
					    // "2" gives "2" when bs equals es and "3" when they differ; type "3" gives
					    // "4". Each check refuses to lower a higher level, so a line with records
					    // of types 1 and 3 ends at "4" in either order.
					    line.cType = "0";
					    ArrayList<TosBean> _mTosBeans = new ArrayList<TosBean>();
					    // The whole TosBean table is read again for each line and then filtered by
					    // line number.
					    List<TosBean> mTosBeans = fdb.findAll(TosBean.class);
					    for (int j = 0; j < mTosBeans.size(); j++) {
							TosBean tosBean = mTosBeans.get(j);
							// The stored line is parsed and turned back into a string, so a stored
							// "01" matches a line_id of "1"; a non-numeric value throws, and the
							// catch below turns that into "3".
							if(String.valueOf(Integer.parseInt(tosBean.getLine())).equals(line.line_id)){
								String type = tosBean.getType();
								String bs = tosBean.getBs();
								String es = tosBean.getEs();
								if(type.equals("1")){
									if(!"2".equals(line.cType)&&!"3".equals(line.cType)&&!"4".equals(line.cType)){
										line.cType = "1";
									}
								}
								else if(type.equals("2")){
									if(bs.equals(es)){
										if(!"3".equals(line.cType)&&!"4".equals(line.cType)){
											line.cType = "2";
										}
								}
								else{
									if(!"4".equals(line.cType)){
									line.cType = "3";
								   }
								   }	
								}
								else if(type.equals("3")){
									line.cType = "4";
								}
								// Records other than type "1" are kept on the line in tosBeans,
								// which travel with the Line in the intent to the station screen.
								if (!type.equals("1")) {
									_mTosBeans.add(tosBean);
								}
							 }
						}	
					    line.tosBeans = _mTosBeans;
					    _mLines.add(line);
					}
					setLineData(_mLines);
				    // initData2 catches its own exceptions, so a failure there leaves the result
				    // at "0".
				    initData2();
			}catch (Exception e){
				// Any exception while reading or grouping yields "3", and onPostExecute then skips
				// binding the adapter, so the list keeps what it showed before.
				is_net="3";
				}
			return is_net;
		}
		
		@Override
		protected void onPostExecute(String result) {
			mGetSearchDataTask = null;
			if (mmDialog!=null&&mmDialog.isShowing()) {
				mmDialog.dismiss();
			}
			
			// Each successful load builds a fresh adapter over mLines instead of notifying the old
			// one.
			if("0".equals(result)){
				getInitData();	
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onCancelled() {
			mGetSearchDataTask = null;
			if (mmDialog!=null&&mmDialog.isShowing()) {
				mmDialog.dismiss();
			}
		}
	}
	
	private void getInitData(){
		adapter = new RAdapter(LineActivity.this,mLines);
		line_listview.setAdapter(adapter);
	}
	private class RAdapter extends BaseAdapter {
		private List<Line> mList=new ArrayList<Line>();
		
		public RAdapter(Activity context,List<Line> list){
			super();
			this.mList=list;
		}
		@Override
		public int getCount() {
			int count=0;
			if(mList!=null){
				count=mList.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			Object object=null;
			if(mList!=null){
				object=mList.get(position);
			}
			return object;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache viewCache = null;
			if(convertView==null){
				convertView=mInflater.inflate(R.layout.line_list_item, null);
				viewCache=new ViewCache(convertView);
				convertView.setTag(viewCache);
			}else{
				viewCache=(ViewCache) convertView.getTag();
			}
			
			Line line = mList.get(position);
			// The id is padded to two digits to name a LinePic constant: "3" becomes "line03" and
			// "12" stays "line12"; valueOf throws for a name with no constant.
			int lineId =   Integer.parseInt(line.line_id);
			TextView info1=viewCache.getInfo();
			TextView info2=viewCache.getInfo2();
			info1.setText(line.rout_cn);
			info2.setText(line.rout_cn2);
			
			String lineId2 = "";
			ImageView icon = viewCache.getImageView();
			if((lineId +"").length()==2){
				lineId2 = lineId +"";
			}
			else{
				lineId2 = "0"+lineId;
			}
			icon.setImageResource(LinePic.valueOf("line"+lineId2).getLinePic());
			
			TextView item_Pormpt=viewCache.getItem_Pormpt();
			LinearLayout item_ll = viewCache.getItem_Layout();
			// The label and background are reset first because the row view may be recycled from a
			// line with another level.
			item_Pormpt.setVisibility(View.INVISIBLE);
			item_Pormpt.setText("");
			item_ll.setBackgroundColor(0);
			// Level "2" gets a yellow row labelled "拥挤" and level "4" a dark red row labelled
			// "停运". For level "3" the text was just reset to empty, so the else branch runs and
			// the row shows the same yellow and label as level "2". Levels "0" and "1" show no
			// label.
			if(line.cType.equals("2")){
				item_Pormpt.setVisibility(View.VISIBLE);
				item_ll.setBackgroundColor(Color.rgb(0xFF, 0xCC, 0x00));
				item_Pormpt.setText("拥挤");
			}
			else if(line.cType.equals("3")){
				item_Pormpt.setVisibility(View.VISIBLE);
				item_ll.setBackgroundColor(Color.rgb(0xFF, 0xCC, 0x00));
				if(!item_Pormpt.getText().toString().equals("")){
					item_Pormpt.setText(item_Pormpt.getText().toString()+",故障");
				}
				else{
					item_Pormpt.setText(item_Pormpt.getText().toString()+"拥挤");
				}
			}
			else if(line.cType.equals("4")){
				item_Pormpt.setVisibility(View.VISIBLE);
				item_ll.setBackgroundColor(Color.rgb(0xDF,0x00,0x00));
				item_Pormpt.setText("停运");
			}
			
			// The index lives in the ViewCache, which is the row's tag, so the click handler finds
			// the current position after recycling; it indexes mLines, the list the adapter was
			// built over.
			viewCache.index = position;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewCache viewCache = (ViewCache)v.getTag();
					Line line =  mLines.get(viewCache.index);
					Intent intent = new Intent();
					intent.putExtra("line",line);
					intent.setClass(LineActivity.this, LineStationsActivity.class);
					startActivity(intent);
				}
			});
	
			return convertView;
		}
		
		class ViewCache{
			private TextView info,info2,item_prompt;
			private ImageView imageView;
			private LinearLayout item_ll;
			private View baseView;
			private int index;
			public ViewCache(View baseView){
				this.baseView=baseView;
			}
			public TextView getInfo(){
				if(info==null){
					info=(TextView)baseView.findViewById(R.id.item_info);
				}
				return info;
			}
			public TextView getInfo2(){
				if(info2==null){
					info2=(TextView)baseView.findViewById(R.id.item_info2);
				}
				return info2;
			}
			public ImageView getImageView(){
				if(imageView==null){
					imageView=(ImageView)baseView.findViewById(R.id.item_icon);
				}
				return imageView;
			}
			public TextView getItem_Pormpt(){
				if(item_prompt==null){
					item_prompt=(TextView)baseView.findViewById(R.id.item_prompt);
				}
				return item_prompt;
			}
			public LinearLayout getItem_Layout(){
				if(item_ll==null){
					item_ll=(LinearLayout)baseView.findViewById(R.id.item_ll);
				}
				return item_ll;
			}
		}
	}
	
	// 按 cType 分组: 4 在最前, 其次 3、2, 0 和 1 在最后, 组内按线路号排序
	private void setLineData(ArrayList<Line> lines){
		// Levels outside 0 to 4 match no case and so drop out of the list.
		ArrayList<Line> _mLines1 = new ArrayList<Line>();
		ArrayList<Line> _mLines2 = new ArrayList<Line>();
		ArrayList<Line> _mLines3 = new ArrayList<Line>();
		ArrayList<Line> _mLines4 = new ArrayList<Line>();

		for (Line line : lines) {
			int type = Integer.parseInt(line.cType);
			switch(type){
			    case 0:
			    case 1:
			    	_mLines4.add(line);
			    	break;
			    case 2:
			    	_mLines3.add(line);
			    	break;
			    case 3:
			    	_mLines2.add(line);
			    	break;
			    case 4:
			    	_mLines1.add(line);
			    	break;
			} 
		}
		linesort(_mLines1);
		linesort(_mLines2);
		linesort(_mLines3);
		linesort(_mLines4);
		
		// Clearing mLines is possible because the caller's list is a separate ArrayList holding
		// the same Line objects, so the rows survive the clear.
		mLines.clear();
		mLines.addAll(_mLines1);
		mLines.addAll(_mLines2);
		mLines.addAll(_mLines3);
		mLines.addAll(_mLines4);
		
	}
	
	private void linesort(ArrayList<Line> lines){
		Collections.sort(lines, new Comparator<Line>() {
			public int compare(Line o1, Line o2) {
				// Ids are compared as numbers, so line "9" sorts before line "10".
				return Integer.parseInt(o1.line_id) - Integer.parseInt(o2.line_id);
			}
		});
	}
	
	
	View.OnClickListener onclick=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			int _id=v.getId();
			if(_id==R.id.title_left)LineActivity.this.finish();
		}
	};
	
	/**
	 * Runs on the background thread from doInBackground, after the lines are grouped.
	 */
	private void initData2(){
		try{
			List<FacilityInfo> mFacilityInfoList = fdb.findAll(FacilityInfo.class);
			List<FacilityType> mFacilityTypeList = fdb.findAll(FacilityType.class);
			// Facility info is reloaded from the bundled database when the stored table is empty
			// or holds more than 1000 rows; deleting first keeps the reload from doubling the
			// rows.
			if(mFacilityInfoList.size()==0||mFacilityInfoList.size()>1000){
				fdb.deleteByWhere(FacilityInfo.class, "");
				DatabaseHelper databaseHelper = new DatabaseHelper();
				List<FacilityInfo> l = databaseHelper.getAllFacilityInfo();
				for (int i = 0; i < l.size(); i++) {
					FacilityInfo facilityInfo = l.get(i);
					fdb.save(facilityInfo);
				}
			}
			
			// Facility types are loaded only when none are stored.
			if(mFacilityTypeList.size()==0){
				fdb.deleteByWhere(FacilityType.class, "");
				DatabaseHelper databaseHelper = new DatabaseHelper();
				List<FacilityType> l = databaseHelper.getAllFacilityType();
				for (int i = 0; i < l.size(); i++) {
					FacilityType facilityType = l.get(i);
					fdb.save(facilityType);
				}
			}		
			
			DatabaseHelper databaseHelper = new DatabaseHelper();
			ArrayList<StationPointF> mArrayList = databaseHelper.getStationForNet();
			// The shared station map in AppContext is filled only while it is empty, keyed by
			// stat_id, although getStationForNet is queried on every load.
			if(AppContext.mStationPointFMap.size()==0){
				for (int i = 0; i < mArrayList.size(); i++) {
					StationPointF sPointF = mArrayList.get(i);
					AppContext.mStationPointFMap.put(sPointF.stat_id, sPointF);
				}
			}
	}catch(Exception e){
		
	}
		
   }
}
