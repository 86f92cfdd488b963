package com.ls.map.allmap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.events.MapTouchedEvent;
import com.ls.widgets.map.events.ObjectTouchEvent;
import com.ls.widgets.map.interfaces.MapEventsListener;
import com.ls.widgets.map.interfaces.OnMapTilesFinishedLoadingListener;
import com.ls.widgets.map.interfaces.OnMapTouchListener;
import com.ls.widgets.map.model.MapObject;
import com.zenvono.AppContext;
import com.zenvono.R;
import com.zenvono.activity.LifeStationInfoActivity;
import com.zenvono.activity.SearchActivity;
import com.zenvono.activity.TravelPlanResultActivity;
import com.zenvono.bean.CollectionStation;
import com.zenvono.bean.StationPointF;
import com.zenvono.db.FinalDb;
import com.zenvono.util.ToastUtil;
import com.zenvono.view.View_Util;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ExBrowseMapActivity extends Activity implements AMapLocationListener {

	/** Android view **/
	private MapWidget mapWidget;
	private Dialog mmDialog;
	private TextView tv_wangluotu;
	private ImageView iv_wangluotu;
	private LinearLayout dialog_addfar;
	private LinearLayout dialog_start;
	private LinearLayout dialog_end;
	private TextView dialog_title;
	private LinearLayout dialog_line_img;
	private LinearLayout dialog_stationinfo;
	private View littleView;
	private TextView map_message_fangan;
	private TextView map_message_close;
	private LinearLayout map_message_ll;
	private LinearLayout mainLayout2;
	private Button btn_cx;
	private ImageView main_back;
	private ImageView main_tos;
	private ImageView main_info;
	private ImageView main_location;
	private ImageView main_search;
	private ImageView map_key;
	private TextView map_search_start;
	private TextView map_search_end;
	private LinearLayout map_search_ll;
	private TextView tv_mapStatus;
	private ViewPager resultPager;

	/** Popup */
	private PopupWindow pop;
	private PopupWindow popTime = null;

	/** List **/
	private List<String> fisrtPointMany2 = new ArrayList<String>();
	private List<String> kdbsesRoute;
	private List<MapObject> routeAccessList;
	
	/** AMap */
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	private SimpleDateFormat kdTime;

	/** Ohter */
	private int witchSelcetd;
	private int pathSelect;
	private Map<String, String> mMapLinePath;
	private Map<String, String> mMapLineTimePass;
	public int stutusTosMap;
	private boolean isfirst;
	private Integer selected_statid;
	private String fisrtPoint;
	private String secondPoint;
	private String endTime;
	private String shour;
	private String smineutes;
	private String sweek;
	
	private FinalDb fdb;

	/**
	 * Wires every listener on the map screen. The fields it dereferences (mapWidget,
	 * map_search_start, mainLayout2, pop and the dialog views) must already be assigned, because
	 * nothing here checks them for null.
	 */
	public void setListener() {
		mapWidget.setOnMapTilesFinishLoadingListener(new OnMapTilesFinishedLoadingListener() {

			@Override
			public void onMapTilesFinishedLoading() {
				// isfirst gates the work so the start point is read from the intent and the map is
				// centred only on the first completed tile load. Later tile loads, such as after
				// zooming, leave the view where the user put it.
				if (isfirst) {
					isfirst = false;
					getStartPoint(getIntent());
					mapWidget.centerMap();
				}
			}
		});
		map_search_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("name", "选择起始站");
				intent.putExtra("type", 1);
				intent.putExtra("title", "起点");
				intent.setClass(ExBrowseMapActivity.this, SearchActivity.class);
				startActivityForResult(intent, 1);

			}
		});
		map_search_end.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("name", "选择到达站");
				intent.putExtra("type", 2);
				intent.putExtra("title", "终点");
				intent.setClass(ExBrowseMapActivity.this, SearchActivity.class);
				startActivityForResult(intent, 2);

			}
		});
		mapWidget.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the MapWidget keep handling the event, so panning and
				// zooming still work. The touch only resets the toolbar panels to their default
				// visibility.
				event.getAction();
				mainLayout2.setVisibility(View.VISIBLE);
				map_search_ll.setVisibility(View.GONE);
				map_key.setVisibility(View.GONE);

				return false;
			}
		});

		mapWidget.setOnMapTouchListener(new OnMapTouchListener() {
			@Override
			public void onTouch(MapWidget mapWidget, MapTouchedEvent event) {
				try {
					ArrayList<ObjectTouchEvent> touchObjs = event
							.getTouchedObjectIds();
					// setDefult runs before the empty check, so any touch resets the toolbar
					// state, even one that misses every object.
					setDefult();
					if (touchObjs.size() <= 0) {
						if (pop != null && pop.isShowing()) {
							pop.dismiss();
						}
						return;
					}
					// The station shown in the popup is always the first touched object. The loop
					// below walks the list in reverse, so fisrtPointMany2 holds the same ids
					// last-to-first.
					ObjectTouchEvent obj = event.getTouchedObjectIds().get(0);
					long tag = obj.getLayerId();

					fisrtPointMany2.clear();
					for (int i = touchObjs.size() - 1; i >= 0; i--) {
						String objID = String.valueOf(touchObjs.get(i)
								.getObjectId());
						// Station ids are keyed as four-character strings in
						// AppContext.mStationPointFMap. A numeric id such as 123 loses its leading
						// zero and must be padded back to "0123".
						if (objID.length() == 3) {
							objID = "0" + objID;
						}
						fisrtPointMany2.add(objID);
					}

					Integer obj_id = (Integer) obj.getObjectId();
					AppContext.mLayer = mapWidget.getLayerById((int) tag);
					MapObject mapObject = AppContext.mLayer.getMapObject(obj_id);
					if (mapObject == null){
						return;
					}
					// The first two children of dialog_line_img are kept as fixed content. Only
					// the line icons added by a previous touch are removed, so icons never pile up
					// across touches.
					dialog_line_img.removeViews(2,
							dialog_line_img.getChildCount() - 2);
					selected_statid = (Integer) mapObject.getId();
					String idStr = String.valueOf(mapObject.getId());
					if (idStr.length() == 3) {
						idStr = "0" + idStr;
					}
					StationPointF stationPoint = null;
					stationPoint = AppContext.mStationPointFMap.get(idStr);
					dialog_title
							.setText(stationPoint.name_cn == null ? ""
									: stationPoint.name_cn);

					String station_Lines = stationPoint.lines;
					// stationPoint.lines is either one line number or a comma-separated list, such
					// as "1,2,4". A non-numeric entry throws and is swallowed by the catch below,
					// so no popup is shown.
					if (station_Lines.contains(",")) {
						String[] strings = station_Lines.split(",");
						for (int i = 0; i < strings.length; i++) {
							int line_index = Integer.parseInt(strings[i]);
							dialog_line_img.addView(addImageToStationLineLayout(line_index));
						}
					} else {
						dialog_line_img.addView(addImageToStationLineLayout(Integer.parseInt(station_Lines)));
					}
					// x shifts the scroll target so the popup does not cover the station. At scale
					// 2 the shift is 50 / 2 = 25 map units.
					float mapCurrentZoom = mapWidget.getScale();  
					double x = 50.0 / mapCurrentZoom;

					// horizontal popup offset depends on the current zoom level
					int dis = 700;
					// The horizontal popup offset has a fixed value for each known zoom level. At
					// 4 it is 2800, at 3 it is 233, at 2 it is 1400, and at 0.5 it is 700 / 0.5 =
					// 1400. Any other scale keeps 700.
					if (mapCurrentZoom == 4) {
						dis = 700*(int) mapCurrentZoom;
					} else if (mapCurrentZoom == 3) {
						dis = 700 / (int) mapCurrentZoom;
					} else if (mapCurrentZoom == 2) {
						dis = (int) mapCurrentZoom*700;
					} else if (mapCurrentZoom == 0.5) {
						// BigDecimal.divide without a scale throws ArithmeticException on a
						// non-terminating quotient. It is only reached when the scale is 0.5,
						// where 700 / 0.5 gives exactly 1400.
						BigDecimal bg1 = new BigDecimal(Integer.toString(700));
						BigDecimal bg2 = new BigDecimal(
								Float.toString(mapCurrentZoom));
						dis = bg1.divide(bg2).intValue();
					}
					// witchSelcetd 3 with stutusTosMap 2 is the reachability mode.
					// changeDialogConfirm(true) switches the popup actions to reachability queries
					// instead of collection and route planning.
					if (witchSelcetd == 3 && stutusTosMap == 2) {
						if (pop != null && pop.isShowing()) {
							
							pop.dismiss();
						}
						changeDialogConfirm(true);
						// This assumes pop is non-null. A null pop throws here and the touch is
						// silently dropped by the catch.
						if (!pop.isShowing()) {
							pop.showAtLocation(mapWidget, Gravity.CENTER, -dis,
									-280);
						}
						mapWidget.scrollMapTo(event.getMapX() + (int) x,
								event.getMapY());
					} else {
						if (popTime != null && popTime.isShowing()) {
							popTime.dismiss();
						}
						changeDialogConfirm(false);
						if (!pop.isShowing()) {
							pop.showAtLocation(mapWidget, Gravity.CENTER, -dis,
									-280);
						}
						mapWidget.scrollMapTo(event.getMapX() + (int) x,
								event.getMapY());
					}
				} catch (Exception e) {
					return;
				}
			}
		});
		btn_cx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popTime != null && popTime.isShowing()) {
					popTime.dismiss();
				}
				String id = String.valueOf(selected_statid);
				// A station id is padded to four characters, and so are the minutes to two. For
				// example, a station 123 at 9:5 with the query time built as "9:05:00".
				// Integer.parseInt removes any leading zero from the hour.
				if (id.length() < 4) {
					id = "0" + id;
				}
				if (smineutes.length() < 2) {
					smineutes = "0" + smineutes;
				}
				iv_wangluotu.setVisibility(View.GONE);
				String time = Integer.parseInt(shour) + ":" + smineutes + ":" + "00";
				String weekNumn = getNewWeek(sweek);
				// This runs on the thread pool rather than the default serial executor, so a query
				// is not queued behind other AsyncTasks.
				new GetReachableStation(id, "", time, weekNumn).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			}
		});

		mapWidget.addMapEventsListener(new MapEventsListener() {

			@Override
			public void onPreZoomOut() {
				Log.i("BrowseMapActivity", "On Map will zoom out");
			}

			@Override
			public void onPreZoomIn() {
				Log.i("BrowseMapActivity", "On Map will zoom in");
			}

			@Override
			public void onPostZoomOut() {
				Log.i("BrowseMapActivity", "On Map did zoom out");
			}

			@Override
			public void onPostZoomIn() {
				Log.i("BrowseMapActivity", "On Map did zoom in");
			}
		});

		main_back = (ImageView) findViewById(R.id.main_back);
		main_tos = (ImageView) findViewById(R.id.main_tos);
		main_info = (ImageView) findViewById(R.id.main_info);
		main_location = (ImageView) findViewById(R.id.main_location);
		main_search = (ImageView) findViewById(R.id.main_search);
		main_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		main_tos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The layers are looked up by fixed ids each time the button is pressed. This
				// keeps AppContext's shared layer references pointing at this widget's layers
				// before their visibility is changed.
				AppContext.layertos = mapWidget.getLayerById(12);
				AppContext.layertosError = mapWidget.getLayerById(13);
				AppContext.layerstaname = mapWidget.getLayerById(14);
				AppContext.mLayerflow = mapWidget.getLayerById(16);
				AppContext.layerline = mapWidget.getLayerById(15);
				AppContext.mLayerCanAccess = mapWidget.getLayerById(10);
				// main_tos cycles the modes in order: normal, then real-time passenger flow
				// (stutusTosMap 1), then reachability (stutusTosMap 2), then back to normal.
				// witchSelcetd 3 marks that this cycle is active.
				if (witchSelcetd == 3) {
					if (stutusTosMap == 2) {
						stutusTosMap = 0;
						setDefult();
						main_tos.setImageResource(R.mipmap.btn_layer_unselected);
						main_tos.setBackgroundResource(0);
						witchSelcetd = -1;
						tv_mapStatus.setText("上海地铁\n全网络图");

						AppContext.layertos.setVisible(false);
						AppContext.layerline.setVisible(true);
						AppContext.layertosError.setVisible(false);
						AppContext.mLayerCanAccess.setVisible(false);
						mapWidget.invalidate();

						tv_wangluotu.setVisibility(View.GONE);
						iv_wangluotu.setVisibility(View.GONE);
					} else {
						// Re-entering reachability rebuilds layertosError from scratch. Clearing
						// first prevents markers from being duplicated, and any route markers from
						// the last query are laid on top.
						AppContext.layertosError.clearAll();
						addMapObjects(AppContext.layertosError,
								AppContext.tosAccessLists);
						if (routeAccessList != null && routeAccessList.size() > 0) {
							addMapObjects(AppContext.layertosError, routeAccessList);
						}

						stutusTosMap = 2;
						setDefult();
						map_key.setVisibility(View.GONE);
						main_tos.setImageResource(R.mipmap.btn_layer_selected);
						main_tos.setBackgroundResource(R.mipmap.btn_bg_selected);
						tv_mapStatus.setText("上海地铁\n网络可达性查询");
						AppContext.mLayerCanAccess.setVisible(true);
						AppContext.layertos.setVisible(false);
						AppContext.layerline.setVisible(false);
						AppContext.layertosError.setVisible(true);
						mapWidget.invalidate();

						tv_wangluotu.setVisibility(View.VISIBLE);
						iv_wangluotu.setVisibility(View.GONE);
					}
					return;
				}
				witchSelcetd = 3;
				// The first press from normal mode fills layertosError with the error markers and
				// shows the passenger-flow layer.
				if (stutusTosMap == 0) {
					AppContext.layertosError.clearAll();
					addMapObjects(AppContext.layertosError,
							AppContext.tosErrorLists);
					stutusTosMap = 1;
					setDefult();
					map_key.setVisibility(View.GONE);
					main_tos.setImageResource(R.mipmap.btn_layer_selected);
					main_tos.setBackgroundResource(R.mipmap.btn_bg_selected);
					tv_mapStatus.setText("上海地铁\n客流实时信息显示系统");

					AppContext.layertos.setVisible(true);
					AppContext.mLayerCanAccess.setVisible(false);
					AppContext.layerline.setVisible(false);
					AppContext.layertosError.setVisible(true);
					tv_wangluotu.setVisibility(View.GONE);
					iv_wangluotu.setVisibility(View.GONE);
				} else if (stutusTosMap == 1) {
					stutusTosMap = 2;
					setDefult();
					map_key.setVisibility(View.GONE);
					main_tos.setImageResource(R.mipmap.btn_layer_selected);
					main_tos.setBackgroundResource(R.mipmap.btn_bg_selected);
					tv_mapStatus.setText("上海地铁\n网络可达性查询");

					AppContext.mLayerCanAccess.setVisible(true);
					AppContext.layertos.setVisible(false);
					AppContext.layerline.setVisible(false);
					AppContext.layertosError.setVisible(false);
					tv_wangluotu.setVisibility(View.VISIBLE);
					iv_wangluotu.setVisibility(View.GONE);

				}
				mapWidget.invalidate();
			}
		});
		main_info.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Pressing info a second time while it is selected toggles it off and clears the
				// selection.
				if (witchSelcetd == 5) {
					setDefult();
					witchSelcetd = -1;
					return;
				}
				setDefult();
				witchSelcetd = 5;
				if (map_key.getVisibility() == View.VISIBLE) {
					map_key.setVisibility(View.GONE);
				} else {
					map_key.setVisibility(View.VISIBLE);
					main_info.setImageResource(R.mipmap.btn_i_selected);
					main_info.setBackgroundResource(R.mipmap.btn_bg_selected);
				}

			}
		});
		main_location.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (witchSelcetd == 4) {
					setDefult();
					witchSelcetd = -1;
					return;
				}
				witchSelcetd = 4;
				setDefult();
				map_key.setVisibility(View.GONE);
				main_location.setImageResource(R.mipmap.btn_loc_unselected);
				main_location.setBackgroundResource(R.mipmap.btn_bg_selected);
				mmDialog = View_Util.createLoadingDialog(
						ExBrowseMapActivity.this, "最近车站...");
				if (mmDialog != null && !mmDialog.isShowing()) {
					mmDialog.show();
				}
				// The option is reapplied before every start, so each press triggers a fresh
				// locate. The loading dialog is expected to be closed by the location callback.
				locationClient.setLocationOption(locationOption);
				locationClient.startLocation();

			}
		});
		main_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setDefult();
				map_key.setVisibility(View.GONE);
				main_search
						.setImageResource(R.mipmap.btn_search_selected);
				main_search.setBackgroundResource(R.mipmap.btn_bg_selected);
				map_search_ll.setVisibility(View.VISIBLE);
				mainLayout2.setVisibility(View.GONE);
			}
		});
		dialog_stationinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In reachability mode, this button runs a query from the touched station at the
				// current time instead of opening the station info page.
				if (witchSelcetd == 3 && stutusTosMap == 2) {
					String id = String.valueOf(selected_statid);
					if (id.length() < 4) {
						id = "0" + id;
					}
					if (pop != null && pop.isShowing()) {
						pop.dismiss();
					}
					map_message_close.performClick();
					new GetReachableStation(id,"",  kdTime.format(new Date()), getNewWeek(""))
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					Intent intent = new Intent();
					String statid = String.valueOf(selected_statid);
					intent.putExtra("id", (Serializable) (statid.length() == 3 ? ("0" + statid)
							: statid));
					intent.putExtra("isExBrowse", true);
					intent.setClass(ExBrowseMapActivity.this,
							LifeStationInfoActivity.class);
					startActivityForResult(intent, 3);
				}
			}
		});
		dialog_addfar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (witchSelcetd == 3 && stutusTosMap == 2) {
					map_message_close.performClick();
					if (pop != null && pop.isShowing()) {
						pop.dismiss();
					}
					if (popTime != null) {
						popTime.showAtLocation(v, Gravity.TOP, 20, 50);
					}
				} else {
					String id = String.valueOf(selected_statid);
					if (id.length() == 3) {
						id = "0" + id;
					}
					// The id is spliced into the where clause. It comes from a numeric station id,
					// so it holds only digits.
					List<CollectionStation> coll_list = fdb.findAllByWhere(
							CollectionStation.class, "statId='" + id + "'");
					// A station that is already collected is never saved twice. The user is told
					// instead.
					if (coll_list.size() > 0) {
						ToastUtil.showToastView(ExBrowseMapActivity.this,
								"已经加入收藏", Toast.LENGTH_SHORT);
					} else {
						CollectionStation station = new CollectionStation();
						station.setStatId(id);
						station.setName_cn(AppContext.mStationPointFMap.get(id).name_cn);
						fdb.save(station);
						ToastUtil.showToastView(ExBrowseMapActivity.this, "收藏成功",
								Toast.LENGTH_SHORT);
					}
				}

			}
		});
		dialog_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In reachability mode, choosing a start resets layertosError to the base
				// accessibility markers, so the previous start's results do not remain visible.
				if (witchSelcetd == 3 && stutusTosMap == 2) {
					AppContext.layertosError.clearAll();
					AppContext.tosAccessLists.clear();
					initTosAccess();
					iv_wangluotu.setVisibility(View.GONE);
					addMapObjects(AppContext.layertosError,
							AppContext.tosAccessLists);
				}

				pathSelect = 0;
				resultPager.setCurrentItem(0);
				map_message_fangan.setText("路径1");
				setStartPointView();

			}
		});
		dialog_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An end point needs a start point first, because route planning uses fisrtPoint.
				if (fisrtPoint == null) {
					ToastUtil.showToastView(ExBrowseMapActivity.this,
							"请先选择一个起点", Toast.LENGTH_SHORT);
					return;
				}
				kdbsesRoute.clear();
				map_message_fangan.setText("路径1");
				pathSelect = 0;
				resultPager.setCurrentItem(0);
				setEndPointView();
			}
		});
		setTosBottom();
		littleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pop != null && pop.isShowing()) {
					pop.dismiss();

				}
				// map_message_close is visible only while a route result is on screen. Without a
				// result there are no start and end points to plan with, so the tap does nothing.
				if (map_message_close.getVisibility() == View.GONE) {
					return;
				}
				mMapLinePath.clear();
				mMapLineTimePass.clear();
				mainLayout2.setVisibility(View.VISIBLE);
				map_search_ll.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.putExtra("startId", fisrtPoint);
				intent.putExtra("endId", secondPoint);
				String reStartId = fisrtPoint;
				// The ids are padded only for the name lookup. The intent's startId and endId
				// carry the unpadded values.
				if (reStartId.length() == 3) {
					reStartId = "0" + reStartId;
				}
				String reEndId = secondPoint;
				if (reEndId.length() == 3) {
					reEndId = "0" + reEndId;
				}
				intent.putExtra("startName", AppContext.mStationPointFMap
						.get(reStartId).name_cn);
				intent.putExtra("endName", AppContext.mStationPointFMap
						.get(reEndId).name_cn);
				intent.putExtra("endTime", endTime);
				intent.putExtra("title", "线路规划");
				intent.putExtra("pathSelect", pathSelect);
				intent.putExtra("type", "ex");
				intent.setClass(ExBrowseMapActivity.this,
						TravelPlanResultActivity.class);
				startActivity(intent);
			}
		});
		map_message_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
				try {
					removeMapObjects(AppContext
							.layertosError, routeAccessList);
					routeAccessList.clear();
					// Object 10000 in mLayer is the overlay that is hidden here by making it fully
					// transparent. If it is missing, the resulting exception is swallowed, and
					// because it comes after clearMap the panel stays visible.
					MapObject mapOjbect = AppContext.mLayer.getMapObject(10000);
					ColorDrawable colorTransparent = new ColorDrawable(
							0xb0000000);
					colorTransparent.setAlpha(0);
					clearMap();
					mapOjbect.setDrawable(colorTransparent);
					mapWidget.invalidate();
					map_message_ll.setVisibility(View.GONE);
				} catch (Exception e) {

				}
			}
		});
	}
}
