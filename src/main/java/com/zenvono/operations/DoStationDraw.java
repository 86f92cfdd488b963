/*
 * Builds a StationDraw from a JSON document read through JsonUtils: the canvas size, a list of
 * filled areas given by colour and point lists, and a list of positioned text labels. The
 * top-level fields AreasList, Size and TextImgList must all be present; if any is missing, the two
 * shared bitmaps in AppCommonData are cleared and null is returned. Per-entry faults are handled
 * inside the loops instead, so one bad area or label does not stop the rest from being read.
 */
package com.zenvono.operations;

import android.graphics.Point;

import com.zenvono.AppCommonData;
import com.zenvono.bean.Area;
import com.zenvono.bean.StationDraw;
import com.zenvono.bean.TextImg;
import com.zenvono.net.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoStationDraw {

	// 功能:解析站点绘图数据，失败时返回null
	public static StationDraw getStationDraw(String fileName) {
		StationDraw sd = new StationDraw();
		ArrayList<Area> areaList = new ArrayList<Area>();
		ArrayList<TextImg> TextImgList = new ArrayList<TextImg>();
		String result = JsonUtils.getJsonStr(fileName);
		JSONObject jsonObject = JsonUtils.resolveJson(result);
		JSONArray areasJsonArray = new JSONArray();
		JSONArray TextImgsJsonArray = new JSONArray();
		JSONObject temp = new JSONObject();
		int width, height;
		try {
			areasJsonArray = jsonObject.getJSONArray("AreasList");
			temp = jsonObject.getJSONObject("Size");
			width = temp.getInt("Width");
			height = temp.getInt("Height");
		
			TextImgsJsonArray = jsonObject.getJSONArray("TextImgList");
		} catch (Exception e1) {
			e1.printStackTrace();
			// Both shared bitmaps are cleared whenever a drawing cannot be parsed, so anything
			// reading AppCommonData sees no image instead of one left over from an earlier
			// station.
			AppCommonData.bitmapStreet = null;
			AppCommonData.bitmapStation = null;
			return null;
		}
		
		// An entry that throws partway through is still added with whatever setters ran before the
		// failure, so list positions keep matching the JSON array order.
		for (int i = 0; areasJsonArray.length() > i; i++) {
			
			Area area = new Area();
			try {
				JSONObject areaJsonObject = (JSONObject) areasJsonArray
						.get(i);
				JSONObject jsonObjectColor = areaJsonObject
						.getJSONObject("Color");
				int A = jsonObjectColor.getInt("A");
				int B = jsonObjectColor.getInt("B");
				int G = jsonObjectColor.getInt("G");
				int R = jsonObjectColor.getInt("R");
				// Two hex digits a channel in A, R, G, B order; A=255, R=0, G=32, B=16 gives
				// "ff002010". The numeric channels are stored separately below.
				String color = String.format("%02x%02x%02x%02x", A, R, G, B);
				
				String modelName = areaJsonObject.getString("ModelName");
				int modelType = areaJsonObject.getInt("ModelType");
				// Area entries use the lower-case key layerType, while text entries below read
				// LayerType.
				int layerType = areaJsonObject.getInt("layerType");
				JSONArray pointListTemp = areaJsonObject
						.getJSONArray("PointList");
				ArrayList<Point> pointList = new ArrayList<Point>();
				for (int j = 0; pointListTemp.length() > j; j++) {
					JSONObject pointListTempJsonObject = (JSONObject) pointListTemp
							.get(j);
					int x = pointListTempJsonObject.getInt("x");
					int y = pointListTempJsonObject.getInt("y");
					Point point = new Point(x, y);
					pointList.add(point);
				}
				area.setAlpha(A);
				area.setRed(R);
				area.setBlue(B);
				area.setGreen(G);
				area.setColor(color);
				area.setLayerType(layerType);
				area.setModelName(modelName);
				area.setModelType(modelType);
				area.setPointList(pointList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			areaList.add(area);
			
		}
		sd.setAreaList(areaList);
		
		sd.setHeight(height);
		sd.setWidth(width);
		for (int i = 0; TextImgsJsonArray.length() > i; i++) {
			
			TextImg TextImg = new TextImg();
			try {
				JSONObject areaJsonObject = (JSONObject) TextImgsJsonArray
						.get(i);
				JSONObject jsonObjectColor = areaJsonObject
						.getJSONObject("Color");
				int A = jsonObjectColor.getInt("A");
				int B = jsonObjectColor.getInt("B");
				int G = jsonObjectColor.getInt("G");
				int R = jsonObjectColor.getInt("R");
				String color = Integer.toHexString(A)+Integer.toHexString(R)+Integer.toHexString(B)+Integer.toHexString(G);
				String Description = areaJsonObject
						.getString("Description");
				String modelName = areaJsonObject.getString("ModelName");
				int modelType = areaJsonObject.getInt("ModelType");
				int layerType = areaJsonObject.getInt("LayerType");
				JSONArray pointListTemp = areaJsonObject
						.getJSONArray("pointModelList");
				// Only the first element of pointModelList is read; it supplies the anchor point
				// and, optionally, FontSize and Text.
				JSONObject pointListTempJsonObject = pointListTemp
						.getJSONObject(0);
				JSONObject pointListTempJsonObject_2 = pointListTempJsonObject
						.getJSONObject("point");
				int x = pointListTempJsonObject_2.getInt("x");
				int y = pointListTempJsonObject_2.getInt("y");
				// A label with no FontSize keeps 15; a missing Text leaves an empty string.
				// Neither case drops the label.
				float fontsize = (float) 15.0;
				try{
					fontsize = (float) pointListTempJsonObject.getDouble("FontSize");
				} catch (Exception e){
					
				}
				String text = "";
				try{
					text = pointListTempJsonObject.getString("Text");
				}catch(Exception e){
					
				}
				Point point = new Point(x, y);
				
				TextImg.setAlpha(A);
				TextImg.setRed(R);
				TextImg.setBlue(B);
				TextImg.setGreen(G);
				TextImg.setColor(color);
				TextImg.setDescription(Description);
				TextImg.setLayerType(layerType);
				TextImg.setModelName(modelName);
				TextImg.setModelType(modelType);
				TextImg.setPoint(point);
				TextImg.setFontSize(fontsize);
				TextImg.setText(text);
			} catch (Exception e) {
				e.printStackTrace();
			}
			TextImgList.add(TextImg);
			
		}
		sd.setAreaList(areaList);
		sd.setTextImgList(TextImgList);
		sd.setHeight(height);
		sd.setWidth(width);
		
		return sd;
	}

	public static void main(String[] args) {

	}

}
