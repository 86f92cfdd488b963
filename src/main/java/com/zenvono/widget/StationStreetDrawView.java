/*
 * Builds the station street view the same way StationDrawView builds its plan, but from the
 * "_1.txt" asset, and publishes the result as AppCommonData.bitmapStreet. The two-argument
 * constructor parses the asset into a StationDraw and allocates a bitmap of that size. Each onDraw
 * paints the areas and then the markers into that bitmap, stores a decoded copy in the shared
 * field, and recycles the working bitmap. The context-only constructor skips loading, so such a
 * view draws no street.
 */
package com.zenvono.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenvono.AppCommonData;
import com.zenvono.bean.Area;
import com.zenvono.bean.StationDraw;
import com.zenvono.bean.TextImg;
import com.zenvono.operations.DoStationDraw;
import com.zenvono.utils.AssetsTxt2String;
import com.zenvono.utils.BitmapUtils;
import com.zenvono.utils.ColorUtils;
import com.zenvono.utils.DrawTextUtils;

import java.util.ArrayList;

public class StationStreetDrawView extends TextView {

	private Paint paint;
	private Context context;

	private float x1;
	private float y1;
	private float x2;
	private float y2;
	private Bitmap bitmap;
	private Canvas canvas;
	private StationDraw stationDraw;	

	/**
	 * Built during field initialization, so AppCommonData.currStation must already be set or
	 * creating the view throws NullPointerException.
	 */
	String fileName = "station_" + AppCommonData.currStation.stat_id + "_1.txt";

	public StationStreetDrawView(Context context) {
		super(context);
		this.context = context;

	}

	public StationStreetDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setDrawingCacheEnabled(true);
		
		
		// This read is not wrapped in a try, so a runtime exception from it escapes the
		// constructor.
		String content = AssetsTxt2String.getString(context, fileName);
		
	    // Null or empty content leaves stationDraw null, and onDraw then draws only the TextView
	    // content.
	    if (content!= null && !content.equals("")) {	    	
	    	stationDraw = DoStationDraw.getStationDraw(content);
	    	if (stationDraw != null) {
	    		int width = stationDraw.getWidth();
				int height = stationDraw.getHeight();
				bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
	    	}else {
	    		// On parse failure this releases the street bitmap if one is set.
	    		if (AppCommonData.bitmapStreet != null) {
	    			AppCommonData.bitmapStreet.recycle();
	    			AppCommonData.bitmapStreet = null;
	    		}
			}			
			} 
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (stationDraw != null) {

			// The bitmap is recreated on every draw after the first, because the end of onDraw
			// recycles and nulls it.
			if (bitmap == null) {				
				int width = stationDraw.getWidth();				
				int height = stationDraw.getHeight();				
				bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
			}			

			ArrayList<Area> areaList = stationDraw.getAreaList();
			ArrayList<TextImg> textImgList = stationDraw.getTextImgList();

			Canvas tempCanvas = new Canvas(bitmap);
			tempCanvas.drawColor(Color.WHITE);

			Path path = new Path();

			// Each area is outlined in black at 3 px and then filled along the same path with its
			// ARGB colour, so a later area overlaps earlier ones.
			for (Area area : areaList) {
				path.reset();

				ArrayList<Point> pointList = area.getPointList();
				for (int i = 0; i < pointList.size(); i++) {
					Point point = pointList.get(i);

					if (i == 0) 
						path.moveTo(point.x, point.y);
					else
						path.lineTo(point.x, point.y);
				}
				path.close(); 

				paint = new Paint();
				paint.setStrokeWidth(3); 
				paint.setAntiAlias(true); 
				paint.setColor(Color.BLACK);
				paint.setStyle(Paint.Style.STROKE); 
				tempCanvas.drawPath(path, paint); // 画一个由path描绘出来的面,这个面只有边框线
				tempCanvas.save(Canvas.ALL_SAVE_FLAG); // 保存纪录
				tempCanvas.restore();

				paint = new Paint(); // Paint的新建 画笔
				paint.setAntiAlias(true); // 设置抗锯齿
				paint.setARGB(area.getAlpha(), area.getRed(), area.getGreen(),
						area.getBlue()); // 设置此画笔颜色
				paint.setStyle(Paint.Style.FILL); // 设置此画笔样式:填充
				tempCanvas.drawPath(path, paint); // 画一个由path描绘出来的面,这是用画笔paint填满了面
				tempCanvas.save(Canvas.ALL_SAVE_FLAG); // 保存纪录
				tempCanvas.restore();
			}

			// Drawn after every area, so text, circles and flags appear above the fills.
			for (TextImg textImg : textImgList) {
				Point point = textImg.getPoint();
				paint = new Paint();
				paint.setAntiAlias(true);

				if (textImg.getModelType() == 1)
				{
					paint.setARGB(textImg.getAlpha(), textImg.getRed(),textImg.getGreen(), textImg.getBlue());
					paint.setTextSize(textImg.getFontSize()); 
					
					int textFlag = 0;
					int TextColor = ColorUtils.toColor(textImg.getRed(),textImg.getGreen(), textImg.getBlue());
					// The text goes 12 px right of and 18 px below the point. DrawTextUtils draws
					// it with its own colour and size, not with the paint above.
					DrawTextUtils mTextUtils = new DrawTextUtils(textImg.getText(),point.x + 12, point.y + 18, 300, 300, textFlag,TextColor, 255, (int) textImg.getFontSize());
					mTextUtils.InitText();
					mTextUtils.DrawText(tempCanvas);					

					tempCanvas.save(Canvas.ALL_SAVE_FLAG); 
					tempCanvas.restore(); 
				} 
				else if (textImg.getModelType() == 2) {
					paint.setARGB(textImg.getAlpha(), textImg.getRed(),textImg.getGreen(), textImg.getBlue()); 
					// This overrides the ARGB just set, so every type-2 marker is a black circle
					// of radius 10 with white text.
					paint.setColor(Color.BLACK);
					tempCanvas.drawCircle(point.x, point.y, 10, paint); // 画圆
					paint.setColor(Color.WHITE);
					paint.setTextSize(textImg.getFontSize()); 
					tempCanvas.drawText(textImg.getModelName(), point.x - 5,point.y + 5, paint); 

					tempCanvas.save(Canvas.ALL_SAVE_FLAG); 
					tempCanvas.restore(); 
				} 
				else 					
				{
					// Other types map to the drawable "flag" plus the type number. When no bitmap
					// is decoded, nothing is drawn for that marker.
					String path_name = "flag" + textImg.getModelType();
					int id = getResources().getIdentifier(path_name,
							"drawable", context.getPackageName());
					Bitmap mBitmap = BitmapFactory.decodeResource(
							this.getResources(), id);

					if (mBitmap != null) {
						tempCanvas.drawBitmap(mBitmap, point.x, point.y, paint);
						tempCanvas.save(Canvas.ALL_SAVE_FLAG); 
						tempCanvas.restore(); 
					}
				}
			}
	
			System.gc();						
			// The round trip through bytes produces an independent bitmap for the shared field, so
			// recycling the working bitmap afterwards leaves it usable.
			byte[] data = BitmapUtils.Bitmap2Bytes(bitmap);   
					
			BitmapFactory.Options options = new BitmapFactory.Options();  
		    options.inTempStorage = new byte[data.length];  
		    // The decode scratch buffer matches the encoded size.
		    AppCommonData.bitmapStreet = BitmapFactory.decodeByteArray(data, 0, data.length, options);  
					
		    System.out.println(bitmap.getHeight() + "  =wdith StationStreetDrawView bitmap hight=  " + bitmap.getWidth());
			System.out.println(tempCanvas.getHeight() + " =wdith StationStreetDrawView canvas hight= " + tempCanvas.getHeight());
			// The recycle and null force reallocation on the next draw.
			bitmap.recycle();
	    	bitmap = null;
		}
	}

	
}
