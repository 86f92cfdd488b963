/*
 * Renders a station plan, read from an asset text file, into an offscreen bitmap and publishes a
 * decoded copy as AppCommonData.bitmapStation; the view's own canvas gets only normal TextView
 * drawing. The two-argument constructor reads and parses the plan and allocates a bitmap of the
 * parsed size. onDraw paints the filled areas first, then text, circle markers and flag images,
 * publishes the copy and recycles its working bitmap. A view built with the context-only
 * constructor never loads a plan, so it draws nothing extra.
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

public class StationDrawView extends TextView {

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
	 * Field initializers run before the constructor bodies, so AppCommonData.currStation must be
	 * non-null when the view is created, or this throws NullPointerException.
	 */
	String fileName = "station_" + AppCommonData.currStation.stat_id + "_2.txt";

	public StationDrawView(Context context) {
		super(context);
		this.context = context;

	}

	public StationDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setDrawingCacheEnabled(true);
		
		
		// If reading throws, content stays empty and parsing below is skipped, leaving stationDraw
		// null.
		String content = "";
		 try {								
			 content = AssetsTxt2String.getString(context, fileName);
			} catch (Exception e) {
					e.printStackTrace();
			}			
		
	    if (content!= null && !content.equals("")) {	    	
	    	stationDraw = DoStationDraw.getStationDraw(content);
	    	if (stationDraw != null) {
	    		int width = stationDraw.getWidth();
				int height = stationDraw.getHeight();
				// The bitmap is sized from the parsed plan, not from the view's measured size.
				bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
	    	}else {
	    		// When the text cannot be parsed, the previously shared station bitmap, if any,
	    		// is released.
	    		if (AppCommonData.bitmapStation != null) {
	    			AppCommonData.bitmapStation.recycle();
	    		}
	    		AppCommonData.bitmapStation = null;	
			}			
		}	
	}


	@Override   
    protected void onDraw(Canvas canvas) {   
        super.onDraw(canvas);  		
        
       if (stationDraw != null) {

			// The working bitmap is nulled at the end of every draw, so each draw after the first
			// allocates a new one here.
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

			// Each area is stroked with a black 3 px outline and then filled with its own ARGB
			// colour along the same path. An opaque fill therefore covers the inner half of the
			// outline.
			for (Area area : areaList) { // 循环所有的面
				path.reset(); // Path 清空内容

				ArrayList<Point> pointList = area.getPointList();
				// Points are joined in list order, and close() then links the last point back to
				// the first.
				for (int i = 0; i < pointList.size(); i++) {
					Point point = pointList.get(i);

					if (i == 0)
						path.moveTo(point.x, point.y);
					else
						path.lineTo(point.x, point.y);
				}
				path.close(); // Path的 封面.将Path封闭起来.

				paint = new Paint(); // Paint的 新建. 画笔
				paint.setStrokeWidth(3); // 设置此画笔 粗细
				paint.setAntiAlias(true); // 设置抗锯齿
				paint.setColor(Color.BLACK); // 设置此画笔 颜色
				paint.setStyle(Paint.Style.STROKE); // 设置此画笔 样式 这里是画线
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

			// Markers are drawn after all areas so they sit on top of the fills.
			for (TextImg textImg : textImgList) {
				Point point = textImg.getPoint();
				paint = new Paint();
				paint.setAntiAlias(true); // 设置抗锯齿

				if (textImg.getModelType() == 1)// 模式为1画文字
				{
					paint.setARGB(textImg.getAlpha(), textImg.getRed(),
							textImg.getGreen(), textImg.getBlue()); // 设置此画笔颜色
					paint.setTextSize(textImg.getFontSize()); // 设置此画笔的绘画出的字的面积大小

					int textFlag = 0;
					int TextColor = ColorUtils.toColor(textImg.getRed(),
							textImg.getGreen(), textImg.getBlue());
					// The text is placed 12 px right of and 18 px below the point and drawn by
					// DrawTextUtils. The paint set up above is not passed to it.
					DrawTextUtils mTextUtils = new DrawTextUtils(textImg.getText(),
							point.x + 12, point.y + 18, 300, 300, textFlag,
							TextColor, 255, (int) textImg.getFontSize());
					mTextUtils.InitText();
					mTextUtils.DrawText(tempCanvas);

					tempCanvas.save(Canvas.ALL_SAVE_FLAG); // 保存纪录
					tempCanvas.restore();
				} else if (textImg.getModelType() == 2)// 模式为2画圆+文字
				{
					// This ARGB is overwritten by the black colour on the next line. The result is
					// a black circle of radius 10 with the model name in white, offset by -5, +5.
					paint.setARGB(textImg.getAlpha(), textImg.getRed(),
							textImg.getGreen(), textImg.getBlue()); // 设置此画笔颜色
					paint.setColor(Color.BLACK);
					tempCanvas.drawCircle(point.x, point.y, 10, paint); // 画圆
					paint.setColor(Color.WHITE);
					paint.setTextSize(textImg.getFontSize()); // 设置此画笔的绘画出的字的面积大小
					tempCanvas.drawText(textImg.getModelName(), point.x - 5,
							point.y + 5, paint);

					tempCanvas.save(Canvas.ALL_SAVE_FLAG); // 保存纪录
					tempCanvas.restore();
				} else // 剩下的 图片模式
				{
					// Any other model type loads the drawable named "flag" plus the type, for
					// example type 7 gives "flag7". A null decode result skips the marker.
					String path_name = "flag" + textImg.getModelType();
					int id = getResources().getIdentifier(path_name,
							"drawable", context.getPackageName());
					Bitmap mBitmap = BitmapFactory.decodeResource(
							this.getResources(), id);

					if (mBitmap != null) {
						tempCanvas.drawBitmap(mBitmap, point.x, point.y, paint);

						tempCanvas.save(Canvas.ALL_SAVE_FLAG); // 保存纪录
						tempCanvas.restore();
					}
				}
			}

			System.gc();						
			// The drawing is turned into bytes and decoded again, so the published bitmap is a
			// separate object that survives the recycle below.
			byte[] data = BitmapUtils.Bitmap2Bytes(bitmap);   
					
			BitmapFactory.Options options = new BitmapFactory.Options();  
		    // The decode scratch buffer is sized to the encoded data length.
		    options.inTempStorage = new byte[data.length];  
		    AppCommonData.bitmapStation = BitmapFactory.decodeByteArray(data, 0, data.length, options);  
					
			System.out.println(bitmap.getHeight() + "  =wdith StationDrawView bitmap hight=  " + bitmap.getWidth());
			System.out.println(tempCanvas.getHeight() + " =wdith StationDrawView canvas hight= " + tempCanvas.getHeight());
			// Recycling and nulling here is what makes the next onDraw allocate a fresh bitmap.
			bitmap.recycle();
	    	bitmap = null;
		}			
    } 
}
