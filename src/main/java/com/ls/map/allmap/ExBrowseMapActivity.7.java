package com.ls.map.allmap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.amap.api.location.AMapLocationListener;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.model.MapObject;
import com.zenvono.AppContext;
import com.zenvono.R;
import com.zenvono.bean.Station;
import com.zenvono.bean.StationPointF;
import com.zenvono.bean.flowBEan;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.util.CommonUtils;
import com.zenvono.util.ToastUtil;
import com.zenvono.util.Util;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExBrowseMapActivity extends Activity implements AMapLocationListener {

	private ViewPager resultPager;

	private LinearLayout resultPager_ll;

	private TextView[] map_message_text_pagers;
	private TextView[] map_message_text_moneys;
	private TextView[] map_message_text_times;
	private TextView[] map_message_text_details;

	private Dialog mmDialog;

	double longitude = 0;
	double latitude = 0;
	
	private List<Station> mLatelyStationList = new ArrayList<Station>();

	private int witchSelcetd;

	private MapWidget mapWidget;

	private BitmapDrawable ic_routetransfer;



	private BitmapDrawable ic_routepass;

	private int flowW;

	private int flowH;

	

	private int pathSelect;

	DatabaseHelper mDatabaseHelper;

	private List<String> mObject;

	private boolean isStartThreads;
	private TextView map_message_text;
	private TextView map_message_fangan;
	private TextView map_message_close;
	private TextView map_message_close2;

	private String oLastTime;

	private Integer selected_statid;
	
	public int stutusTosMap;
	// 故障时用，存放故障站的进站口
	private List<MapObject> routeAccessList;
	public class MyThread1 extends Thread {

		private Integer stat_id;

		public MyThread1(Integer stat_id) {
			this.stat_id = stat_id;
		}

		@Override
		public void run() {

			for (int i = 1; i < 70; i++) {
				Message message = new Message();
				try {
					// 休眠10毫秒
					Thread.sleep(10);
					if (i < 20) {
						message.arg1 = 1;
					} else if (i >= 20 && i < 55) {
						message.arg1 = 2;
					} else {
						message.arg1 = 1;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				message.what = i + 1000;
				message.obj = stat_id;
				// 获取handler对象 判断是否可用
				if (handler.obtainMessage(message.what, message.obj) == null) {
					continue;
				}
				// 发送消息
				handler.sendMessage(message);// 触发callback
			}

			Message message = new Message();
			message.what = 9999;
			message.obj = stat_id;

			// 获取handler对象 判断是否可用
			if (handler.obtainMessage(message.what, message.obj) == null) {
				return;
			}
			// 发送消息
			handler.sendMessage(message);// 触发callback

		}
	}

	class MyHandler extends Handler {
		MapObject mStart;
		MapObject mMapObjectTemp = null, mMapObjectEnd;
		public MyHandler() {
			mStart = AppContext.mLayer.getMapObject(Integer.parseInt(mObject.get(1)));
			mMapObjectEnd = AppContext.mLayer.getMapObject(selected_statid);
			first_end_times = new ArrayList<String>();
			if(mObject.size()<2){
				return;
			}
			
			AppContext.mLayer = mapWidget.getLayerById(11);
		}

		public MyHandler(Looper looper) {
			super(looper);
			mStart = AppContext.mLayer.getMapObject(Integer.parseInt(mObject.get(1)));
			mMapObjectEnd = AppContext.mLayer.getMapObject(selected_statid);
			first_end_times = new ArrayList<String>();
		}

		ArrayList<String> first_end_times;
		ArrayList<Integer> timeFromDBList = new ArrayList<Integer>();
		Integer stat_id = 0;
		String startId = "", endId = "";
		int k = 0;
		int totalTimeFootAndDriver = 0;

		@Override
		public void handleMessage(Message msg) {
			// 起点
			if (msg.what == 0) {
				BitmapDrawable start = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_start);
				mStart.setDrawable(start);
			} else if (msg.what >= 1000) {
				Integer station_id = (Integer) msg.obj;
				MapObject object = AppContext.mLayer.getMapObject(station_id);
				if (msg.arg1 == 1) {
					object.setWidth(object.getWidth() - 2);
					object.setHeight(object.getHeight() - 2);
				} else if (msg.arg1 == 2) {
					object.setWidth(object.getWidth() + 2);
					object.setHeight(object.getHeight() + 2);
				} else if(msg.arg1==3){
					object.setWidth(ic_routetransfer.getIntrinsicWidth());
					object.setHeight(ic_routetransfer.getIntrinsicHeight());
				}
				object.reset();
				mapWidget.invalidate();
				// 终点
			} else if (msg.what == 99) {
				
				if (routeAccessList != null && routeAccessList.size() > 0) {
					removeMapObjects(AppContext.layertosError,routeAccessList);
					routeAccessList.clear();
				}
				
				BitmapDrawable end = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_end);
				mMapObjectEnd.setDrawable(end);
				endId = mObject.get(mObject.size() - 1);
				
				if (endId.length() == 3) {
					endId = "0" + endId;
				}
				
				if(!endId.substring(0, 2).equals(startId.substring(0, 2))){
					endId=mObject.get(mObject.size() - 2);
				}
				
				map_message_fangan.setVisibility(View.VISIBLE);
				map_message_close2.setVisibility(View.VISIBLE);
				map_message_close.setVisibility(View.VISIBLE);
				
				String sId="" + fisrtPoint;
				String eId="" + secondPoint;
				if (sId.length() == 3) {
					sId = "0" + sId;
				}
				if (eId.length() == 3) {
					eId = "0" + eId;
				}
				free = mDatabaseHelper.getStartToEndFee(fisrtPoint, secondPoint);
				Integer.valueOf(2359);
				Integer.valueOf(500);
				map_message_text.setVisibility(View.GONE);
				resultPager.setVisibility(View.VISIBLE);
				resultPager_ll.setVisibility(View.VISIBLE);
				
				if("".equals(oLastTime)){
					oLastTime = endTime;
				}else{
					int intValue = Integer.valueOf(oLastTime);
					oLastTime = Util.getTime(intValue);
				}
				
				map_message_text_pagers[pathSelect].setText(AppContext.mStationPointFMap.get(sId).name_cn
				+ " 到 " + AppContext.mStationPointFMap.get(eId).name_cn);		
				
				map_message_text_moneys[pathSelect].setText("¥：" + free+"元");
				
				map_message_text_times[pathSelect].setText("：" + mObject.get(0) + "分钟");
				
				map_message_text_details[pathSelect].setText("最晚" + oLastTime+ "进站乘车");
				
				setTosAccessBsEs();
				
				isStartThreads = true;
				

				map_message_text.setText("从" + AppContext.mStationPointFMap.get(sId).name_cn
				+ "到" + AppContext.mStationPointFMap.get(eId).name_cn + "\n" + mObject.get(0) + "分钟左右,"+ "票价" + free+ "元\n"
				+ "须在"+ oLastTime+ "前"+ "乘坐地铁");

				mapWidget.invalidate();
			} else {

				if(mObject.get(msg.what) != null){
					MapObject mapObject = AppContext.mLayer.getMapObject(Integer.parseInt(mObject.get(msg.what)));
					if (mapObject != null) {
						mapWidget.scrollMapTo(mapObject.getX(), mapObject.getY());
					}
					stat_id = Integer.parseInt(mObject.get(msg.what));
					if (msg.what==1) {
						startId = String.valueOf(stat_id);
						if (startId.length() == 3) {
							startId = "0" + startId;
						}
					}

					MapObject object = AppContext.mLayer.getMapObject(stat_id);
					if (object != null) {
						int i = msg.what + 1;
						if (mMapObjectEnd.getX() == object.getX()
								&& mMapObjectEnd.getY() == object.getY()) {
							return;
						} else if (mMapObjectTemp != null
								&& mMapObjectTemp.getX() == object.getX()
								&& object.getY() == mMapObjectTemp.getY()) {
							if (mObject.size() == i) {
								return;
							}
							String nextStationId = mObject.get(i - 2);
							endTimeRun(startId, nextStationId, first_end_times, timeFromDBList, totalTimeFootAndDriver);
							startId = String.valueOf(stat_id);
							if (startId.length() == 3) {
								startId = "0" + startId;
							}
							MapObject objectNext = AppContext.mLayer.getMapObject(Integer.parseInt(mObject.get(i - 1)));
							Bitmap bitmap = ic_routetransfer.getBitmap();
							BitmapDrawable mBitmapDrawable = new BitmapDrawable(bitmap);
							objectNext.setWidth(ic_routepass.getIntrinsicWidth());
							objectNext.setHeight(ic_routepass.getIntrinsicHeight());
							mMapObjectTemp.setDrawable(mBitmapDrawable);
							objectNext.setDrawable(mBitmapDrawable);
						} else {
							if (mStart.getX() == object.getX()
									&& mStart.getY() == object.getY()) {

							} else {
								Bitmap bitmap = ic_routepass.getBitmap();
								BitmapDrawable mBitmapDrawable = new BitmapDrawable(bitmap);
								object.setWidth(ic_routepass.getIntrinsicWidth());
								object.setHeight(ic_routepass.getIntrinsicHeight());
								object.setDrawable(mBitmapDrawable);
								new MyThread1(stat_id).start();
							}
						}
					}
					
					
					if(witchSelcetd == 3 && stutusTosMap==2){
						if (stat_id<1000) {
							kdbsesRoute.add("0"+stat_id);
						}else {
							kdbsesRoute.add(""+stat_id);
						}
					}

					mMapObjectTemp = object;

				}
				mapWidget.invalidate();

			}

		}

	}

	public class MyThread2 extends Thread {
		boolean suspended = false;// 控制开关
		boolean stop = false;// 用于控制结束线程
		int index, count;

		public MyThread2(int pos, int index, int count) {
			this.index = index;
			this.count = count;
		}

		void suspend1() {// 自定义线程暂停
			suspended = true;
		}

		void stop1() {// 线程stop（）方法有很多弊端多以suspend没有多的替换，stop1()方法在我自定义线程更为完善
			this.interrupt();// 线程被阻塞时精髓
			stop = true;

		}

		synchronized void resume1() {// 线程唤醒
			suspended = false;
			this.notify();
		}

		@Override
		public void run() {
			int end = index + count;
			long delayMillis = index * 100;
			try {
				sleep(delayMillis);
			} catch (Exception e) {

			}
			for (int k = index; k < end; k++) {
				try {
					synchronized (this) {
						while (suspended) {
							wait();
						}
						while (stop) {
							wait();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message message = new Message();
				flowBEan mflowBEan = mflowBEanArray.get(k);
				boolean add = mflowBEan.isAdd();
				Double scale1 = mflowBEan.getScale1();
				int statId = mflowBEan.getStatId();

				double scale;
				if (add) {
					scale = scale1 + 0.1;
				} else {
					scale = scale1 - 0.1;
				}

				if (scale > 3) {
					scale = 3;
					try {
						sleep(500);
					} catch (Exception e) {

					}
					add = false;
				} else if (scale < 0.5) {
					scale = 0.5;
					try {
						sleep(500);
					} catch (Exception e) {

					}
					add = true;
				}

				mflowBEan.setAdd(add);
				mflowBEan.setScale1(scale);

				message.obj = scale;
				message.what = statId;

				if (handler2.obtainMessage(message.what, message.obj) != null) {
					// 发送消息
					handler2.sendMessage(message);// 触发callback
				}
				// 到最后一个后从头循环
				if (k == end - 1) {
					k = index - 1;
					try {
						sleep(50);
					} catch (Exception e) {

					}
				}

			}
		}
	}

	class MyHandler2 extends Handler {
		Integer stat_id = 0;

		public MyHandler2() {

		}

		public MyHandler2(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mapWidget == null) {
				return;
			}
			int index = msg.what;
			double scale = (double) msg.obj;

			initTosMapFlow();
			MapObject object = AppContext.mLayerflow.getMapObject(index);

			int width = (int) (flowW * scale);
			int height = (int) (flowH * scale);

			object.setPivotPoint(new Point(width / 2, height / 2));
			object.setWidth(width);
			object.setHeight(height);
			object.reset();
			mapWidget.invalidate();
		}
	}

	MyHandler handler;

	MyHandler2 handler2;

	private ArrayList<flowBEan> mflowBEanArray;

	private String fisrtPoint;

	private String secondPoint;

	private String endTime;

	private String free;

	private List<String> kdbsesRoute;

	private class GetLatelyStationTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			if(longitude==0){
				return "3";
			}
			AppContext.mStationPointFMap.keySet();
			Iterator<Map.Entry<String, StationPointF>> iterator = AppContext.mStationPointFMap.entrySet().iterator();
			mLatelyStationList.clear();
			while (iterator.hasNext()) {
				Map.Entry<String, StationPointF> next = iterator.next();
				Object key = next.getKey();
				String stat_id;
				if (String.valueOf(key).length() == 3) {
					stat_id = "0" + key;
				} else {
					stat_id = String.valueOf(key);
				}
				Station station = mDatabaseHelper.getStationById(stat_id);
				station.setDistance(CommonUtils.GetDistance(longitude, latitude,
						station.latitude, station.longitude));
				mLatelyStationList.add(station);
			}

			Collections.sort(mLatelyStationList, new Comparator<Station>() {
				@Override
				public int compare(Station lhs, Station rhs) {
					return (int) (lhs.getDistance() - rhs.getDistance());
				}
			});
			return "0";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String s) {
			if (mmDialog != null && mmDialog.isShowing()) {
				mmDialog.dismiss();
			}
			if ("0".equals(s)) {
				Intent data = new Intent();
				data.putExtra("id", mLatelyStationList.get(0).getStat_id());
				data.putExtra("name", mLatelyStationList.get(0).getName_cn());
				getStartPoint(data);
			} else if ("3".equals(s)) {
				ToastUtil.showToastView(ExBrowseMapActivity.this, "定位失败", 0);
			} else {
				ToastUtil.showToastView(ExBrowseMapActivity.this, "与服务器连接请求失败", 0);
			}
			super.onPostExecute(s);
		}
	}

}
