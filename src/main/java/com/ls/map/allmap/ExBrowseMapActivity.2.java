package com.ls.map.allmap;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.amap.api.location.AMapLocationListener;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.model.MapObject;
import com.ls.widgets.map.utils.PivotFactory;
import com.zenvono.AppContext;
import com.zenvono.R;
import com.zenvono.bean.StationPointF;
import com.zenvono.bean.TosBean;
import com.zenvono.bean.TosDateObj;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.util.ToastUtil;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ExBrowseMapActivity extends Activity implements AMapLocationListener {
	
    private List<String> mObject;
    
    private List<String> fisrtPointMany = new ArrayList<>();
    private List<String> fisrtPointMany2 = new ArrayList<>();
    
    private String fisrtPoint;
    private String secondPoint;
    
    private LinearLayout resultPager_ll;
    private BitmapDrawable imagePoint3;
    
    private LinearLayout map_search_start_ll;
   
    private PopupWindow pop;
    private ViewPager resultPager;
    private TextView map_message_close;
    private TextView map_message_close2;// 关闭
    private TextView map_message_fangan;
    private LinearLayout map_message_ll;
    private TextView map_message_text;// 信息提示
    
    
    private LinearLayout extend_message_ll;// 车站信息布局
    private Integer selected_statid;// 选中的车站
    private MapWidget mapWidget;
  
   
    private TextView tv_statInfo;

    private TextView tv_favadd;
    private ImageView iv_favadd;


    private boolean isStartThreads;// 上一次计算是否已完成
    
    private List<MapObject> routeAccessList;

    DatabaseHelper mDatabaseHelper;
    
    /**
     * 清除地图上选中的站点标记
     */
    private void clearMap() {
        // Layer 11 holds the station markers. Every id read below is parsed as an int, so a
        // non-numeric id throws.
        AppContext.mLayer = mapWidget.getLayerById(11L);
        if (fisrtPoint != null) {
            AppContext.mLayer.getMapObject(
                    Integer.parseInt(fisrtPoint)).setDrawable(imagePoint3);
        }
        if (secondPoint != null) {
            AppContext.mLayer.getMapObject(
                    Integer.parseInt(secondPoint)).setDrawable(imagePoint3);
        }
        if (mObject != null) {
            Integer cost = 0;
            // The route list is reset from index 1 onward, and index 0 is left untouched.
            // setEndPointView starts from index 2.
            for (int i = 1; i < mObject.size(); i++) {
                if (mObject.get(i) != null) {
                    int stationId = Integer.parseInt(mObject.get(i));
                    MapObject mapObject = AppContext.mLayer
                            .getMapObject(stationId);
                    if (mapObject != null)  {
                        mapObject.setDrawable(imagePoint3);

                    }
                    
                }
            }
        }
        // Clearing both points makes the next selection begin a new start/end pair.
        fisrtPoint = null;
        secondPoint = null;
	
    }
    
 
    /**
     * 修改为起始站点图标 并处理 UI控件
     */
    public void setStartPointView() {
    	// isStartThreads is a gate for a pending calculation. When it is false, the call shows a
    	// toast and re-opens the gate, so a second tap goes through.
    	if(!isStartThreads) {
			ToastUtil.showToastView(this, "上一次还未计算完成", Toast.LENGTH_SHORT);
			isStartThreads = true;
			return;
		}
        extend_message_ll.setVisibility(View.GONE);

        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }

        // The old start, end and route markers must be reset before the new start is marked.
        // Otherwise the new start icon would be overwritten or stale icons left behind.
        clearMap();

        // selected_statid must be set and present in layer 11. If it is not, getMapObject returns
        // a null that is dereferenced on the next line.
        fisrtPoint = String.valueOf(selected_statid);
        MapObject mapObject = AppContext.mLayer.getMapObject(selected_statid);
        mapObject.setDrawable((BitmapDrawable) getResources().getDrawable(
                R.mipmap.ic_start));

        fisrtPointMany.clear();
        fisrtPointMany.addAll(fisrtPointMany2);

        // 显示地图上方线路渲染
        map_message_ll.setVisibility(View.VISIBLE);
        map_message_close.setVisibility(View.GONE);
        map_message_close2.setVisibility(View.GONE);
        map_message_fangan.setVisibility(View.GONE);

        // The station map is keyed by four-digit ids, so a three-digit id such as 123 becomes
        // "0123".
        String selectid = "" + selected_statid;
        if (selectid.length() == 3) {
            selectid = "0" + selectid;
        }
        String lines = AppContext.mStationPointFMap.get(selectid).lines;
        String[] split = lines.split(",");
        // The first two children of the start layout are fixed. Only the line badges after them
        // are rebuilt, one per comma-separated line number.
        map_search_start_ll.removeViews(2, map_search_start_ll.getChildCount() - 2);
        for (int i = 0; i < split.length; i++) {
            map_search_start_ll.addView(addImageToStationLineLayout(Integer
                    .parseInt(split[i])));
        }

        map_message_text.setText("从"
                + AppContext.mStationPointFMap.get(selectid).name_cn
                + "到哪儿?");
        map_message_text.setVisibility(View.VISIBLE);
        // 隐藏地图下方方案
        resultPager.setVisibility(View.GONE);
        resultPager_ll.setVisibility(View.GONE);
        
        
     // 地图移动到起点站

        mapWidget.scrollMapTo(mapObject.getX(), mapObject.getY());	
    }

   
    /**
     * 设置终到点站点图标 并执行线路分析算法 设置UI
     */
    public void setEndPointView() {
    	// This uses the same gate as setStartPointView. A blocked call only toasts and re-opens
    	// the gate.
    	if(!isStartThreads) {
			ToastUtil.showToastView(this, "上一次还未计算完成", Toast.LENGTH_SHORT);
			isStartThreads = true;
			return;
		}
        secondPoint = String.valueOf(selected_statid);

        String tempString = this.fisrtPoint;
        String tempString2 = secondPoint;
        if (tempString2 != null && tempString != null) {
            String key2 = tempString2;
            if (key2.length() == 3) {
                key2 = "0" + key2;
            }
            String key1 = tempString;
            if (key1.length() == 3) {
                key1 = "0" + key1;
            }
            StationPointF mStationPointF = AppContext.mStationPointFMap.get(key2);
            StationPointF mStationPointF2 = AppContext.mStationPointFMap.get(key1);
            // Start and end are compared by Chinese name, not by id. Interchange stations with
            // several ids therefore count as the same station.
            if (mStationPointF.name_cn.equals(mStationPointF2.name_cn)){
            	ToastUtil.showToastView(this, "起点和终点不能相同", Toast.LENGTH_SHORT);
            	return;
            }
            extend_message_ll.setVisibility(View.GONE);

            if (pop != null && pop.isShowing()) {
                pop.dismiss();
            }
            AppContext.mLayer = mapWidget.getLayerById(11L);
            if (secondPoint != null) {
                AppContext.mLayer.getMapObject(Integer.parseInt(secondPoint))
                        .setDrawable(imagePoint3);
            }

            // Object 10000 is given a translucent black fill. The alpha of 170 replaces the 0xb0
            // in the colour.
            MapObject mapObject = AppContext.mLayer.getMapObject(10000);
            ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
            colorDrawable.setAlpha(170);
            mapObject.setDrawable(colorDrawable);


            if (mObject != null) {
                Integer cost = 0;
                for (int i = 2; i < mObject.size(); i++) {
                    if (mObject.get(i) != null) {
                        int stationId = Integer.parseInt(mObject.get(i));
                        MapObject mapObject2 = AppContext.mLayer
                                .getMapObject(stationId);
                        if (mapObject2 != null) {
                            mapObject2.setDrawable(imagePoint3);
                        }
                    }
                }
            }
            if (secondPoint != null) {
                AppContext.mLayer.getMapObject(Integer.parseInt(secondPoint))
                        .setDrawable(imagePoint3);
            }
          //获取起点对应的车站名称
            String replace_fisrtPoint=fisrtPoint;
            // The start id is padded so the name lookup uses the four-digit key.
            if(replace_fisrtPoint.length() == 3){
            	replace_fisrtPoint = "0" + replace_fisrtPoint;
            }
            String fisrtPoint_name="";
            StationPointF mStationPointF1 = AppContext.mStationPointFMap.get(replace_fisrtPoint);
            if(mStationPointF1.name_cn != null)
            	fisrtPoint_name=mStationPointF1.name_cn;
           
            //将线路上的车站赋予渲染
            if (mObject != null) {
            	Integer cost = 0;
            	for (int i = 2; i < mObject.size(); i++) {
            		if (mObject.get(i) != null) {
            			String replace_fisrtPointId=  mObject.get(i);
            			if(replace_fisrtPointId.length() == 3){
            				replace_fisrtPointId = "0" + replace_fisrtPointId;
            			}
            			StationPointF mStationPointF3 = AppContext.mStationPointFMap.get(replace_fisrtPointId);
            			String linestation_name="";
            			// This reads the start station's name, not mStationPointF3. As a result
            			// linestation_name always equals fisrtPoint_name, and the loop body never
            			// resets a marker.
            			if(mStationPointF1.name_cn != null)
            				linestation_name=mStationPointF1.name_cn;
            			
            			if(!linestation_name.equals(fisrtPoint_name)){
	            			int stationId = Integer.parseInt(mObject.get(i));
	            			MapObject mapObject2 = AppContext.mLayer
	            					.getMapObject(stationId);
	            			if (mapObject2 != null) {
	            				mapObject2.setDrawable(imagePoint3);
	            			} 
            			}
            		}
            	}
            }
            
            // This is compared before padding, so ids differing only by a leading zero are not
            // caught here. The name check above covers that case.
            if (fisrtPoint.equals(secondPoint)) {
                Toast.makeText(this, "起始站与终点站不能相同！",
                        Toast.LENGTH_SHORT).show();
            } else {
                ArrayList<String> spade = new ArrayList<String>();
                // Both points are padded in place, so from here on the fields hold four-digit
                // keys. The further padding checks below are then no-ops.
                if(fisrtPoint.length() == 3){
                	fisrtPoint = "0" + fisrtPoint;
                }
                 if(secondPoint.length() == 3){
                	secondPoint = "0" + secondPoint;
                }
                if (isNetworkAvailable(ExBrowseMapActivity.this)) {
                    String key = fisrtPoint;
                    if (key != null && secondPoint != null) {
                        String key11 = key;
                        if (key11.length() == 3) {
                        	key11 = "0" + fisrtPoint;
                        }
                        String	key21 =secondPoint;
                        if(key21.length() == 3){
                        	key21 = "0" + secondPoint;
                        }
                        
                        // The previous route overlay on layer 13 is removed before a new search
                        // starts, so two results are never shown at once.
                        if (routeAccessList != null && routeAccessList.size() > 0) {
                            removeMapObjects(AppContext.layertosError, routeAccessList);
                            routeAccessList.clear();
                        }
                        // The search runs on the shared thread pool, so it does not queue behind
                        // other AsyncTasks on the serial executor.
                        new GetPathAlgorithmByCondition(key11, key21, getWeek1())
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    } else {
                        Toast.makeText(this, "起始站与终点站不能为空！",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请检查网络设置", Toast.LENGTH_SHORT)
                            .show();

                }
            }

        }
    }

    /**
     * 在可达图层上绘制可达线路与站点
     * @param spotIds 当前车站编号
     * @param list 可达区段
     */
    private void setAccessLine(String spotIds,List<TosBean> list) {
		// Layer 13 holds the reachability overlay. It is cleared together with the shared
		// tosAccessLists before rebuilding, so markers from an earlier query do not pile up.
		AppContext.layertosError = mapWidget.createLayer(13L);
		AppContext.layertosError.clearAll();
    	AppContext.tosAccessLists.clear();
    	
    	
    	ArrayList<TosDateObj> tosLists = new ArrayList<TosDateObj>();
    	for(int i=0;i<list.size();i++){
    		String string = list.get(i).getBs();
    		String string2 = list.get(i).getEs();
    		// Station ids are used as four-digit keys. A three-digit id is padded with one leading
    		// zero, and other lengths are left unchanged.
    		if(string.length()==3){
    			list.get(i).setBs("0" + string);
    		}
    		if(string2.length()==3){
    			list.get(i).setEs("0" + string2);
    		}
    		
    		// A row whose begin and end stations are equal has no segment image, so it gets a bare
    		// TosDateObj with no database lookup. Otherwise the image title is the two four-digit
    		// ids joined plus ".png". For example, bs "123" and es "0456" give "01230456.png".
    		if(!list.get(i).getBs().equals(list.get(i).getEs())){
    			String titles = list.get(i).getBs()+list.get(i).getEs()+".png";
    			TosDateObj tosDateObjById = mDatabaseHelper.getTosDateObjById(titles);
    			// Ids are stored back without the leading zero (Integer.parseInt("0123") gives
    			// "123"), so later lookups in mStationPointFMap must pad them again.
    			tosDateObjById.setBs(""+Integer.parseInt(list.get(i).getBs()));
    			tosDateObjById.setEs(""+Integer.parseInt(list.get(i).getEs()));
    			tosDateObjById.setType(list.get(i).getType());
    			tosLists.add(tosDateObjById);
    		}else{
    			TosDateObj tem = new TosDateObj();
    			tem.setBs(""+Integer.parseInt(list.get(i).getBs()));
    			tem.setEs(""+Integer.parseInt(list.get(i).getEs()));
    			tem.setType(list.get(i).getType());
    			tosLists.add(tem);
    		}


    	}
    	
            for (int j = 0; j < tosLists.size(); j++) {
            	TosDateObj tosDateObj = tosLists.get(j);
            	
            	if(tosDateObj.equals("2")){
            		
            	}else{
	            	String type = tosDateObj.getType();
	            	MapObject mapObject = null;
	            	String url = null;
            		if(type.equals("green")){
            			url="tos_g/";
            			BitmapDrawable drawablePoint;
            			String replace = tosDateObj.getBs().toString();
            			String replace2 = tosDateObj.getEs().toString();
            			if(replace.length() ==3){
            				replace = "0" + replace;
            			}
            			StationPointF mStationPointF = AppContext.mStationPointFMap
            					.get(replace);
            			drawablePoint = (BitmapDrawable) getResources()
            					.getDrawable(R.mipmap.tos_sta_green);

            			// Rows whose start station is unknown are skipped entirely, so that
            			// segment draws neither its image nor any marker.
            			if (mStationPointF == null || mStationPointF.stat_id == null) {
            				continue;
            			} 

            			mapObject = new MapObject(
            					Integer.valueOf(mStationPointF.stat_id),
            					drawablePoint,
            					new Point(mStationPointF.x, mStationPointF.y),
            					PivotFactory.createPivotPoint(drawablePoint,
            							PivotFactory.PivotPosition.PIVOT_CENTER), true,
            							true);
            			
            			MapObject mapObject2 = null;
            			if (!tosDateObj.getBs().equals(tosDateObj.getEs())) {

            				if(replace2.length() ==3){
            					replace2 = "0" + replace2;
            				}
            				 mStationPointF = AppContext.mStationPointFMap
            						.get(replace2);
            				 
            				 drawablePoint = (BitmapDrawable) getResources()
                					.getDrawable(R.mipmap.tos_sta_green);
            				 
            				// If the end station is missing from the map, creating mapObject2
            				// throws a NullPointerException. It is swallowed and mapObject2 stays
            				// null, so only the start marker is drawn.
            				try {
            					mapObject2 = new MapObject(
            							Integer.valueOf(mStationPointF.stat_id),
            							drawablePoint,
            							new Point(mStationPointF.x,
            									mStationPointF.y),
            									PivotFactory.createPivotPoint(
            											drawablePoint,
            											PivotFactory.PivotPosition.PIVOT_CENTER),
            											true, true);
            				} catch (Exception e) {
            					// 终点站无法创建时不绘制
            				}     

            			} else {
            				try {
            					mapObject2 = new MapObject(
            							Integer.valueOf(mStationPointF.stat_id),
            							drawablePoint,
            							new Point(mStationPointF.x,
            									mStationPointF.y),
            									PivotFactory.createPivotPoint(
            											drawablePoint,
            											PivotFactory.PivotPosition.PIVOT_CENTER),
            											true, true);
            				} catch (Exception e) {
            					// 终点站无法创建时不绘制
            				}
            			}
            			
            			
            			 // For a single-station row only the second marker is added, and it is the
            			 // same station as mapObject.
            			 if (tosDateObj.getEs().equals(tosDateObj.getBs())) {
            				
                             if (mapObject2 != null) {
                            	 AppContext.tosAccessLists.add(mapObject2);
                             }
                       

                         }else{
                           
                             try {
                                     AssetManager asset = getAssets();
                                     BitmapFactory.Options options = new BitmapFactory.Options();
                                     options.inDither = false;
                                     options.inPreferredConfig = null;
                                     options.inPurgeable = true;
                                     options.inInputShareable = true;
                                     String lineId2 = tosDateObj.getBs() ;
   	     						 String lineId3 = tosDateObj.getEs() ;
    	     						
                                     if (lineId2.length() == 3) {
                                         lineId2 = "0" + lineId2;
                                     }
    	     						
                                     if (lineId3.length() == 3) {
                                         lineId3 = "0" + lineId3;
                                     }

                                     // Green segments load their image from the GR_ asset folder,
                                     // but the MapObject id below is built from url ("tos_g/").
                                     // The drawn image and the object id therefore come from
                                     // different prefixes.
                                     InputStream is= asset.open("toserror3/GR_"+lineId2 + lineId3+".png");
                                     Bitmap bitmap = BitmapFactory.decodeStream(is,null,options);
                                     is.close();
                                     drawablePoint= new BitmapDrawable(getResources(), bitmap);
                                     
                                     // Each bitmap is placed at the tos station X/Y, shifted so it
                                     // sits centred in the station's W×H box. For example, W=100
                                     // with a 60-wide bitmap gives an x offset of -(100-60)/2 =
                                     // -20. Float.parseFloat then a cast to int truncates
                                     // fractional coordinates. A missing asset or a bad number
                                     // throws, and the catch below only logs it, so the segment
                                     // image is skipped but the station markers are still added.
                                     MapObject mapObject_v = new MapObject(url+lineId2 + lineId3+".png", drawablePoint, (int)Float.parseFloat(tosDateObj.getTosStationX()), (int)Float.parseFloat(tosDateObj.getTosStationY()), -((int)Float.parseFloat(tosDateObj.getTosStationW())-bitmap.getWidth())/2, -((int)Float.parseFloat(tosDateObj.getTosStationH())-bitmap.getHeight())/2);

                                     AppContext.tosAccessLists.add(mapObject_v);
                                 
                             } catch (Exception e) {
                                 e.printStackTrace();
                             }

                             // The start marker is added after the segment image, so it is drawn
                             // above it. The end marker follows for the same reason.
                             AppContext.tosAccessLists.add(mapObject);

                          
                             if (!tosDateObj.getBs().equals(tosDateObj.getEs())) {

                                 if (mapObject2 != null) {
                                     AppContext.tosAccessLists.add(mapObject2);
                                 }

                             }                             
                        }
            		}else if(type.equals("yellow")){
            			url="toserror2/Y_"; 
            			BitmapDrawable drawablePoint;
            			String replace = tosDateObj.getBs().toString();
            			String replace2 = tosDateObj.getEs().toString();
            			if(replace.length() ==3){
            				replace = "0" + replace;
            			}
            			StationPointF mStationPointF = AppContext.mStationPointFMap
            					.get(replace);
            			drawablePoint = (BitmapDrawable) getResources()
            					.getDrawable(R.mipmap.tos_sta_y);
         
            			if (mStationPointF == null || mStationPointF.stat_id == null) {
            				continue;
            			} 
            			
            			mapObject = new MapObject(
            					Integer.valueOf(mStationPointF.stat_id),
            					drawablePoint,
            					new Point(mStationPointF.x, mStationPointF.y),
            					PivotFactory.createPivotPoint(drawablePoint,
            							PivotFactory.PivotPosition.PIVOT_CENTER), true,
            							true);
            			MapObject mapObject2 = null;
            			if (!tosDateObj.getBs().equals(tosDateObj.getEs())) {

            				if(replace2.length() ==3){
            					replace2 = "0" + replace2;
            				}
            				 mStationPointF = AppContext.mStationPointFMap
            						.get(replace2);
            				 
            				 drawablePoint = (BitmapDrawable) getResources()
                					.getDrawable(R.mipmap.tos_sta_y);
            			
            				try {
            					mapObject2 = new MapObject(
            							Integer.valueOf(mStationPointF.stat_id),
            							drawablePoint,
            							new Point(mStationPointF.x,
            									mStationPointF.y),
            									PivotFactory.createPivotPoint(
            											drawablePoint,
            											PivotFactory.PivotPosition.PIVOT_CENTER),
            											true, true);
            				} catch (Exception e) {
            					// 终点站无法创建时不绘制
            				}     

            			} else {
            				try {
            					mapObject2 = new MapObject(
            							Integer.valueOf(mStationPointF.stat_id),
            							drawablePoint,
            							new Point(mStationPointF.x,
            									mStationPointF.y),
            									PivotFactory.createPivotPoint(
            											drawablePoint,
            											PivotFactory.PivotPosition.PIVOT_CENTER),
            											true, true);
            				} catch (Exception e) {
            					// 终点站无法创建时不绘制
            				}
            			}
            			
            			if (tosDateObj.getEs().equals(tosDateObj.getBs())) {
          				
                            if (mapObject2 != null) {
                           	 AppContext.tosAccessLists.add(mapObject2);
                            }
                      
            		 }else{
                         
                            try {
                                    AssetManager asset = getAssets();
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inDither = false;
                                    options.inPreferredConfig = null;
                                    options.inPurgeable = true;
                                    options.inInputShareable = true;
                                    
                                    String lineId2 = tosDateObj.getBs() ;
     						        String lineId3 = tosDateObj.getEs() ;
	     						
                                    if (lineId2.length() == 3) {
                                        lineId2 = "0" + lineId2;
                                    }
	     						
                                    if (lineId3.length() == 3) {
                                        lineId3 = "0" + lineId3;
                                    }
	
                                    // Yellow segments also read the GR_ image, while the object id
                                    // uses the Y_ prefix held in url.
                                    InputStream is= asset.open("toserror3/GR_"+lineId2 + lineId3+".png");
                                    Bitmap bitmap = BitmapFactory.decodeStream(is,null,options);
                                    is.close();
                                    drawablePoint= new BitmapDrawable(getResources(), bitmap);
                                    MapObject mapObject_v = new MapObject(url+lineId2 + lineId3+".png", drawablePoint, (int)Float.parseFloat(tosDateObj.getTosStationX()), (int)Float.parseFloat(tosDateObj.getTosStationY()), -((int)Float.parseFloat(tosDateObj.getTosStationW())-bitmap.getWidth())/2, -((int)Float.parseFloat(tosDateObj.getTosStationH())-bitmap.getHeight())/2);
	                                    AppContext.tosAccessLists.add(mapObject_v);
                                
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                                AppContext.tosAccessLists.add(mapObject);

                             
                                if (!tosDateObj.getBs().equals(tosDateObj.getEs())) {

                                    if (mapObject2 != null) {
                                        AppContext.tosAccessLists.add(mapObject2);
                                    }

                                }
                        
            		}
            		}else{
            			url="toserror3/GR_"; 
            			BitmapDrawable drawablePoint;
            			String replace = tosDateObj.getBs().toString();
            			String replace2 = tosDateObj.getEs().toString();
            			if(replace.length() ==3){
            				replace = "0" + replace;
            			}
            			StationPointF mStationPointF = AppContext.mStationPointFMap
            					.get(replace);
            			drawablePoint = (BitmapDrawable) getResources()
            					.getDrawable(R.mipmap.tos_sta_gray);
         
            			if (mStationPointF == null || mStationPointF.stat_id == null) {
            				continue;
            			} 
            			
            			mapObject = new MapObject(
            					Integer.valueOf(mStationPointF.stat_id),
            					drawablePoint,
            					new Point(mStationPointF.x, mStationPointF.y),
            					PivotFactory.createPivotPoint(drawablePoint,
            							PivotFactory.PivotPosition.PIVOT_CENTER), true,
            							true);
            			// The gray branch looks up the end station even when bs equals es, because
            			// replace2 then names the same station.
            			MapObject mapObject2 = null;
            			 	if(replace2.length() ==3){
            					replace2 = "0" + replace2;
            				}
            			
            				 mStationPointF = AppContext.mStationPointFMap
            						.get(replace2);
            				 
            				 drawablePoint = (BitmapDrawable) getResources()
                					.getDrawable(R.mipmap.tos_sta_gray);
            				    				 
             				try {
             					mapObject2 = new MapObject(
             							Integer.valueOf(mStationPointF.stat_id),
             							drawablePoint,
             							new Point(mStationPointF.x,
             									mStationPointF.y),
             									PivotFactory.createPivotPoint(
             											drawablePoint,
             											PivotFactory.PivotPosition.PIVOT_CENTER),
             											true, true);
             				} catch (Exception e) {
             					// 终点站无法创建时不绘制
             				}
             			
            			if (tosDateObj.getEs().equals(tosDateObj.getBs())) {

                            if (mapObject2 != null) {
                           	 AppContext.tosAccessLists.add(mapObject2);
                            }

            			}else{
            			try {
                             AssetManager asset = getAssets();
                             BitmapFactory.Options options = new BitmapFactory.Options();
                             options.inDither = false;
                             options.inPreferredConfig = null;
                             options.inPurgeable = true;
                             options.inInputShareable = true;
                         
                             String lineId2 = tosDateObj.getBs() ;
	     						String lineId3 = tosDateObj.getEs() ;
    	     						
                             if (lineId2.length() == 3) {
                                 lineId2 = "0" + lineId2;
                             }
    	     						
                             if (lineId3.length() == 3) {
                                 lineId3 = "0" + lineId3;
                             }
                             
                             
                             // Only this branch opens the asset through url, so the id and the
                             // image path match here.
                             InputStream is= asset.open(url+lineId2 + lineId3+".png");
                             Bitmap bitmap = BitmapFactory.decodeStream(is,null,options);
                             is.close();
                             drawablePoint= new BitmapDrawable(getResources(), bitmap);
                             MapObject mapObject_v = new MapObject(url+lineId2 + lineId3+".png", drawablePoint, (int)Float.parseFloat(tosDateObj.getTosStationX()), (int)Float.parseFloat(tosDateObj.getTosStationY()), -((int)Float.parseFloat(tosDateObj.getTosStationW())-bitmap.getWidth())/2, -((int)Float.parseFloat(tosDateObj.getTosStationH())-bitmap.getHeight())/2);

                             	     	 AppContext.tosAccessLists.add(mapObject_v);
                             
                         } catch (Exception e) {
                             e.printStackTrace();
                         }
                    	    AppContext.tosAccessLists.add(mapObject);
                        
                            if (!tosDateObj.getBs().equals(tosDateObj.getEs())) {

                                if (mapObject2 != null) {
                                    AppContext.tosAccessLists.add(mapObject2);
                                }

                            }
            			}
                       
            		}
            	}
            }

            	// spotIds must already be a padded map key. The selected station gets the red
            	// marker under fixed id 11167, and it is added both directly to the layer and
            	// through the list.
            	StationPointF mStationPointF = AppContext.mStationPointFMap
    					.get(spotIds);
    			BitmapDrawable drawablePoint = (BitmapDrawable) getResources()
    					.getDrawable(R.mipmap.tos_sta_r);

    			MapObject mapObject = new MapObject(
    					Integer.valueOf("11167"),
    					drawablePoint,
    					new Point(mStationPointF.x, mStationPointF.y),
    					PivotFactory.createPivotPoint(drawablePoint,
    							PivotFactory.PivotPosition.PIVOT_CENTER), true,
    							true);
            AppContext.layertosError.addMapObject(mapObject);
                AppContext.tosAccessLists.add(mapObject);
                // Every object collected in tosAccessLists is pushed to layer 13 in a single call
                // at the end.
                addMapObjects(AppContext.layertosError, AppContext.tosAccessLists);
    	
    }

   

    /**
     * @param isLable 是否切换为可达站点模式
     */
    private void changeDialogConfirm(boolean isLable) {
        // true switches the station dialog labels and icon to reachable-station mode, and false
        // restores the station info and favourite labels.
        if (isLable) {
        	tv_statInfo.setText("本站可达站点");
        	tv_favadd.setText("可达时间选择");
        	iv_favadd.setImageResource(R.mipmap.btn_kd_time);          
        } else {
        	tv_statInfo.setText("车站信息");
        	tv_favadd.setText("加入收藏");
        	iv_favadd.setImageResource(R.mipmap.btn_favadd);
        }
    }
}
