package com.ls.map.allmap;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.model.MapLayer;
import com.ls.widgets.map.model.MapObject;
import com.ls.widgets.map.utils.PivotFactory;
import com.zenvono.AppContext;
import com.zenvono.R;
import com.zenvono.bean.Line_path;
import com.zenvono.bean.Station;
import com.zenvono.bean.StationFirstEnd;
import com.zenvono.bean.TosBean;
import com.zenvono.bean.TosDateObj;
import com.zenvono.config.LinePic;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.db.FinalDb;
import com.zenvono.util.CommonUtils;
import com.zenvono.widget.ScrollTextView;
import com.umeng.analytics.MobclickAgent;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ExBrowseMapActivity extends Activity implements AMapLocationListener{
       private MapWidget mapWidget;
	LinearLayout layoutMain;
	private LinearLayout mainLayout2;
	private int pathSelect;
	double longitude = 0;
	double latitude = 0;
	private ImageView main_search, main_location, main_info;
	
	DatabaseHelper mDatabaseHelper;
	private List<String> mObject;
	
	private boolean isStartThreads;
	private boolean stopThreads;
	private List<MapObject> routeAccessList;
	
	protected int currentPositionBase = 0;
	//ViewPager PageView
	protected View popview2;
	private ImageView main_scroll_logo;
	private ImageView main_scroll_btn_more;
	/**
	 * view列表
	 */
	protected List<View> views;
	protected MyPagerAdapter mMyPagerAdapter;
	private PopupWindow pop2;
	private LayoutInflater mInflater;
	private TextView extend_message;
	private ScrollTextView ats_message;
	
	protected List<View> views2;
	protected int currentPositionBase2=0;
	private ImageView[] dots2;
	private FinalDb fdb;
	
	private void setTosAccessBsEs() {
		AssetManager asset=getAssets();  
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inDither=false;
		options.inPreferredConfig=null;
		options.inPurgeable=true;  
		options.inInputShareable=true;
		if (mObject != null && mObject.size() > 1) {
			// 相邻两站组成一段，依次取 (i, i+1)
			for (int i = 1; i < mObject.size() - 1;) {
				String from = mObject.get(i);
				String to = mObject.get(++i);
				String filename=from+ to +".png";
				TosDateObj dateObj = mDatabaseHelper.getTosDateObjById(filename);
				InputStream bmpStream = null;
				try {
					bmpStream = asset.open("tos_g/"+from+ to+".png");
					Bitmap bitmap=BitmapFactory.decodeStream(bmpStream, null, options);
					BitmapDrawable basedraw = new BitmapDrawable(getResources(),bitmap);
					// The offsets centre the bitmap in the database box: a box 40 wide holding a
					// 30 wide image gives -(40-30)/2 = -5.
					MapObject mMapObject = new MapObject("kd"+"tos_g/"+from+ to+ ".png", basedraw,
							(int)Float.parseFloat(dateObj.getTosStationX()),(int)Float.parseFloat(dateObj.getTosStationY()),
							-((int)Float.parseFloat(dateObj.getTosStationW())-bitmap.getWidth())/2,
							-((int)Float.parseFloat(dateObj.getTosStationH())-bitmap.getHeight())/2);					
					routeAccessList.add(mMapObject);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if (null != bmpStream) {
						try {
							bmpStream.close();
						} catch (Exception e) {
						}
					}
				}			
			}
		}
		
		try {
			// Every collected segment is added in one call once the loop ends, and any failure
			// there is ignored.
			addMapObjects(AppContext.layertosError,routeAccessList);
		} catch (Exception e) {
		}
	}
	
	private void initAccessLine() {
		// 先检查是否已经有数据
		if(AppContext.mLayerCanAccess != null){
			final MapLayer mLayer = (MapLayer) AppContext.mLayerCanAccess;
			mLayer.setScale(mapWidget.getScale());
			mapWidget.addLayer(mLayer);
			return;
		}
		// A new layer starts hidden and empty here; this method adds no objects to it.
		AppContext.mLayerCanAccess = mapWidget.createLayer(10L);
		AppContext.mLayerCanAccess.setVisible(false);
		if (AppContext.mLayerCanAccess.getMapObjectCount() != 0) {
			return;
		}
	}
	
	
	private void initTos() {
		// 先检查是否已经有数据
				if(AppContext.layertos != null){
					final MapLayer mLayer = (MapLayer) AppContext.layertos;
					mLayer.setScale(mapWidget.getScale());
					mapWidget.addLayer(mLayer);
					
					return;
				}
				AppContext.layertos = mapWidget.createLayer(12L);
				AppContext.layertos.setVisible(false);
				if (AppContext.layertos.getMapObjectCount() != 0) {
					return;
				}
				int x=0,y=0;
				Bitmap bitmap=null;BitmapDrawable basedraw=null;
			// Tiles are read row by row from tos_base/i_j.png, at most 10 columns by 15 rows, laid
			// out edge to edge from the top-left corner.
			for(int j=0;j<15;j++){//y
				x=0;
				for(int i=0;i<10;i++){//x
						try {
							AssetManager asset=getAssets();  
							basedraw=null;
							BitmapFactory.Options options=new BitmapFactory.Options();
							options.inDither=false;
							options.inPreferredConfig=null;
							options.inPurgeable=true;  
							options.inInputShareable=true;
							options.inSampleSize=1;//每多少像素取多少像素
							InputStream bmpStream = asset.open("tos_base/"+i+"_"+j+".png");
							bitmap=BitmapFactory.decodeStream(bmpStream, null, options);
							basedraw = new BitmapDrawable(getResources(),bitmap);
							MapObject ErrorLine = new MapObject("tos" + i, basedraw, new Point(x, y),
									PivotFactory.createPivotPoint(basedraw,
											PivotFactory.PivotPosition.PIVOT_TOP_LEFT), false, false);
							// Each tile is drawn at twice its pixel size, and x moves on by that
							// doubled width, so a 256 px tile takes 512 map units.
							ErrorLine.setWidth((int)Math.ceil(bitmap.getWidth()*2));
							ErrorLine.setHeight((int)Math.ceil(bitmap.getHeight()*2));
							AppContext.layertos.addMapObject(ErrorLine);
							x+=Math.ceil(bitmap.getWidth()*2);
						} catch (Exception e) {
							e.printStackTrace();
						}					
				}
				// basedraw holds the result of the last column only; if that tile failed, all
				// later rows are dropped.
				if(null ==basedraw ){
					break;
				}
				// The row height is taken from the last decoded tile, so each row is assumed to
				// have tiles of one height.
				y+=Math.ceil(bitmap.getHeight()*2);
			}
	}
	@Override
	public void onLocationChanged(AMapLocation location) {
		longitude = location.getLongitude();
		latitude = location.getLatitude();
		GetLatelyStationTask task=new GetLatelyStationTask();
		// The nearby-station lookup runs on the shared thread pool, so tasks from several location
		// updates may run in parallel.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * 根据起点站和终点站编号获取线路方向
	 * 
	 * @param startStat_id
	 * @param endStat_id
	 * @return
	 */
	public String getLinePath(String startStat_id, String endStat_id) {
		// The line number comes from the first two digits of the end station id, so ids must have
		// at least two digits, and ids for lines 1 to 9 are expected to carry a leading zero.
		String linepic_id = endStat_id.substring(0, 2);

		String linepath = Integer.parseInt(linepic_id) + "";

		if (Integer.parseInt(linepic_id) == 2) {// 2 号线

			// On line 2, direction is set by where the start lies relative to station 255;
			// starting at 255 itself, the end station decides. A start of 0230 gives "2-1".
			if (Integer.parseInt(startStat_id) == 255) {
				if (Integer.parseInt(endStat_id) > 255) {
					linepath = Integer.parseInt(linepic_id) + "-2";
				} else {
					linepath = Integer.parseInt(linepic_id) + "-1";
				}
			} else {
				if (Integer.parseInt(startStat_id) > 255) {
					linepath = Integer.parseInt(linepic_id) + "-2";
				}
				if (Integer.parseInt(startStat_id) < 255) {
					linepath = Integer.parseInt(linepic_id) + "-1";
				}
			}

		}

		if (startStat_id.substring(0, 2).equals("10")
				&& endStat_id.substring(0, 2).equals("10")) {// 10 号线

			// Line 10 ids from 1045 up and from 1020 down are read as two branches: a start at or
			// above 1045 takes its direction from the end (1010 gives "10-1", 1030 gives "10-2").
			if (Integer.parseInt(startStat_id) >= 1045) {
				if (Integer.parseInt(endStat_id) <= 1020) {
					linepath = Integer.parseInt(linepic_id) + "-1";
				} else if (Integer.parseInt(endStat_id) > 1020) {
					linepath = Integer.parseInt(linepic_id) + "-2";
				}
			} else if (Integer.parseInt(startStat_id) <= 1020) {
				linepath = Integer.parseInt(linepic_id) + "-1";
			} else if (Integer.parseInt(startStat_id) < 1045
					&& Integer.parseInt(startStat_id) > 1020) {
				linepath = Integer.parseInt(linepic_id) + "-2";
			}
		}

		if (startStat_id.substring(0, 2).equals("11")
				&& endStat_id.substring(0, 2).equals("11")) {// 11 号线

			// Line 11 uses the same split rule with 1134 and 1120 as the limits.
			if (Integer.parseInt(startStat_id) >= 1134) {
				if (Integer.parseInt(endStat_id) <= 1120) {
					linepath = Integer.parseInt(linepic_id) + "-1";
				} else if (Integer.parseInt(endStat_id) > 1120) {
					linepath = Integer.parseInt(linepic_id) + "-2";
				}
			} else if (Integer.parseInt(startStat_id) <= 1120) {
				linepath = Integer.parseInt(linepic_id) + "-1";
			} else if (Integer.parseInt(startStat_id) < 1134
					&& Integer.parseInt(startStat_id) > 1120) {
				linepath = Integer.parseInt(linepic_id) + "-2";
			}
		}
		return linepath;

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		

	}
       
	private void setCurrentDot(int position) {
		// This ignores out-of-range pages and repeats of the current page, so the dot array is
		// only indexed inside its bounds.
		if (position < 0 || position > views.size() - 1
				|| currentPositionBase == position) {
			return;
		}
		dots[position].setImageResource(R.mipmap.dot_page_tip_white1);
		dots[currentPositionBase].setImageResource(R.mipmap.dot_page_tip_white2);
		
		currentPositionBase = position;
	}

	/**
	 * 小圆点
	 */
	private ImageView[] dots;

	/**
	 * 初始化底部小圆点
	 */
	private void initDots() {
		LinearLayout ll = (LinearLayout) popview2.findViewById(R.id.ll);
		dots = new ImageView[views.size()];
		ll.removeAllViews();
		for (int i = 0; i < views.size(); i++) {
			dots[i] = new ImageView(this);
			dots[i].setImageResource(R.mipmap.dot_page_tip_white2);
			dots[i].setPadding(0, 10, 10, 0);

			ll.addView(dots[i]);
		}
		// The dots are rebuilt whenever the views change, so the selection goes back to the first
		// page.
		currentPositionBase = 0;
		if (dots.length != 0) {
			dots[0].setImageResource(R.mipmap.dot_page_tip_white1);
		}

	}
       
	private void setCurrentDot2(int position) {
		if (position < 0 || position > views2.size() - 1
				|| currentPositionBase2 == position) {
			return;
		}
	
		dots2[position].setImageResource(R.mipmap.dot_page_tip_white1);
		dots2[currentPositionBase2].setImageResource(R.mipmap.dot_page_tip_white2);
		currentPositionBase2 = position;
		
	}
	

	private void initDots2() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.result_dot_ll);
	
		dots2 = new ImageView[views2.size()];
		ll.removeAllViews();
		for (int i = 0; i < views2.size(); i++) {
			dots2[i] = new ImageView(this);
			dots2[i].setImageResource(R.mipmap.dot_page_tip_white2);
			
			dots2[i].setPadding(0, 10, 10, 0);
			ll.addView(dots2[i]);
		}
		// The highlighted dot starts at pathSelect, which must be less than views2.size() when
		// views2 is not empty.
		currentPositionBase2 =pathSelect;
		if (dots2.length != 0) {
			dots2[currentPositionBase2].setImageResource(R.mipmap.dot_page_tip_white1);
		}

	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		if (AppContext.isOpenTos) {
			ats_message.setVisibility(View.VISIBLE);
		}else{
			ats_message.setVisibility(View.GONE);
		}
		// Blank memos are excluded and duplicate memo/type pairs are merged before the pager pages
		// are rebuilt.
		List<TosBean> findSQL =  fdb.findSQL(TosBean.class, "select distinct memo,type from com_zenvono_bean_TosBean where memo <> ''");
		// The views are cleared first so that repeated onResume calls do not add the same pages
		// again.
		views.clear();	
		AppContext.setScrollView(findSQL, ats_message, getWindowManager(),
				 ExBrowseMapActivity.this, views, mInflater);
		initDots();
		mMyPagerAdapter.notifyDataSetChanged();
		extend_message.setText(AppContext.metorMsg);
		super.onResume();
	}
	
	
	/**
    *设置顶部滚动条的点击事件
    */ 
	protected void setTosBottom() {
		ats_message.setOnClickListener(new View.OnClickListener(){//绑定点击事件
			@Override
			public void onClick(View arg0) {
				if (pop2 != null && pop2.isShowing()) {  
					pop2.dismiss();

		        }   
				// This call runs even when pop2 is null, so the click handler needs pop2 to have
				// been created.
				pop2.showAtLocation(arg0, Gravity.CENTER, 0, 0);
			}

		});
		main_scroll_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ats_message.getVisibility() == View.VISIBLE) {
					main_scroll_btn_more.setImageResource(R.mipmap.btn_tos_off);
					Animation animation  = AnimationUtils.loadAnimation(ExBrowseMapActivity.this,R.anim.scroll_from_left);
					ats_message.setAnimation(animation);
					animation.startNow();
					ats_message.setVisibility(View.GONE);
					AppContext.isOpenTos = false;
				}else{
					main_scroll_btn_more.setImageResource(R.mipmap.btn_tos_on);
					Animation animation  = AnimationUtils.loadAnimation(ExBrowseMapActivity.this,R.anim.scroll_to_right);
					ats_message.setAnimation(animation);
					animation.startNow();
					ats_message.setVisibility(View.VISIBLE);
					AppContext.isOpenTos = true;
				}
			}
		});
	}
	
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	finish();
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }

	private void setDefult() {
		main_search.setImageResource(R.mipmap.btn_search_unselected);
		main_info.setImageResource(R.mipmap.btn_i_unselected);
		main_location.setImageResource(R.mipmap.btn_loc_selected);
		layoutMain.setVisibility(View.VISIBLE);
		mainLayout2.setVisibility(View.VISIBLE);
		main_location.setBackgroundResource(0);
		main_search.setBackgroundResource(0);
		main_info.setBackgroundResource(0);
	}
	
	private ImageView addImageToStationLineLayout(int line) {
		ImageView iv = new ImageView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				CommonUtils
						.dip2px(this.getResources(), 30.0F),
				CommonUtils
						.dip2px(this.getResources(), 30.0F));
		lp.rightMargin = 5;
		iv.setLayoutParams(lp);
		String lineName = line + "";
		// One-digit lines are padded to two digits to match the LinePic constant names, so line 3
		// looks up transferline03.
		if (lineName.length() != 2) {
			lineName = "0" + lineName;
		}
		iv.setImageResource(
				LinePic.valueOf("transferline" + lineName)
						.getLinePic());
		return iv;
	}

	@Override
	protected void onStop() {
		stopThreads = true;
		super.onStop();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		mapWidget.saveState(outState);
		super.onSaveInstanceState(outState);
	}

	private int xToScreenCoords(int mapCoord) {
		return (int) (mapCoord * mapWidget.getScale() - mapWidget.getScrollX());
	}

	private int yToScreenCoords(int mapCoord) {
		return (int) (mapCoord * mapWidget.getScale() - mapWidget.getScrollY());
	}
	
       private void endTimeRun(String lineNo,String stationNo,ArrayList<String> times,ArrayList<Integer> driveLine,int timeoffset){
    	 //末班车到达时间减去时间差
    	 if(stationNo.length()==3){
    		 stationNo = "0"+stationNo;
    	 }
    	 String linePath = mDatabaseHelper.getLinePath(lineNo,stationNo);//取该站所在线路
    	 //根据线路号获取运行方向信息
    	 Line_path  lp=mDatabaseHelper.getLinePathByLineid(linePath);
    	 String planDirection = null;
    	 // 4 号线单独处理
  		if(linePath.equals("4")){
  			 planDirection=mDatabaseHelper.getPlanDirection4(linePath,lineNo,stationNo,lp,"ch");
  			 mDatabaseHelper.getDriveLine4(lineNo, stationNo,driveLine);
  		}else{
  			planDirection = mDatabaseHelper.getPlanDirection(lineNo,stationNo,lp,"ch");
  			mDatabaseHelper.getDriverLineOther(lineNo,stationNo,driveLine);
  		}
  		// A direction suffix such as "2-1" is removed, leaving the bare line number needed for the
  		// station lookup.
  		if(linePath.indexOf("-")>0){
  		    String[] lineids=linePath.split("-");
  		    linePath=lineids[0];
  		}
  		if(linePath.length()==1){
  			linePath = "0"+linePath;
  		}
  		// When a direction lists alternatives with "(或", only the first terminus is used.
  		if(planDirection != null && planDirection.contains("(或")){
  			planDirection = planDirection.split("\\(或")[0];
  		}
  		Station station;
		try {
			station = mDatabaseHelper.getStationsByNameAndLine(planDirection,linePath);
		} catch (Exception e) {
			station = new Station();
		}
  		StationFirstEnd stationfe= mDatabaseHelper.getFirstEndTime2(lineNo,station.stat_id);
  		if(stationfe!=null){
    		Calendar calendar = Calendar.getInstance();
    		String end_run=stationfe.end_run;//取得末班车运行时间
    		String[] timesplit=end_run.split(":");
    		// A leading "次" on the hour is removed before parsing, so "次00:30" becomes hour 0.
    		if(timesplit[0].startsWith("次")){
    			timesplit[0]=timesplit[0].substring(1);
    		}
    	    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timesplit[0]));
    	    calendar.set(Calendar.MINUTE, Integer.parseInt(timesplit[1]));
    	    calendar.set(Calendar.SECOND, 0);
    	    // Calendar rolls over correctly across midnight: 00:05 minus 10 minutes gives 23:55.
    	    calendar.add(Calendar.MINUTE, -timeoffset);//减时间差
    	    
    	    String    validtime = String.valueOf(calendar.get(Calendar.MINUTE));
    		// Only the minutes get a leading zero; the hour is not padded, as in "6:05".
    		validtime = validtime.length()==1?"0"+validtime:validtime;
    	    String othertime=String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))+":"+validtime;
    	    times.add(othertime);
    	    for (Integer u : driveLine) {
    	    	u.intValue();
    	    }
    	  }
       }
       /**
        * 推算星期
        * 
        * @return	周日返回"7"，周六返回"6"，周五返回"5"，其他返回"1"
        */
       private String getWeek1(){
    	   String week="1";
    	   Calendar calendar = Calendar.getInstance();
    	   if(calendar.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){//周日=1
    		   week="7";
    	   }else if(calendar.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY){//周六=7
    		   week="6";
    	   }else if(calendar.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY){//周五=6
    		   week="5";
    	   }
    	   return week;
       }
    
      @Override
      public boolean dispatchTouchEvent(MotionEvent ev){
    	  
      	// All touches are swallowed until isStartThreads is set, so the map cannot be used before
      	// loading finishes.
      	if(!isStartThreads){
      		return true;
      	}
      	
          return super.dispatchTouchEvent(ev);
      }
  	

}
