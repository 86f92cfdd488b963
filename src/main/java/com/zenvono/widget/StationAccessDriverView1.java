/*
 * Draws a station marker: a centered bitmap with two vertical color bars beside its middle, each
 * bar split at mid-height into an upper and a lower segment, white chevrons at the top of the
 * upper segments, and in some layouts extra side bars or connecting curves. onDraw picks one
 * drawing routine from the position and type strings, and each routine paints its bars first and
 * the bitmap last, so the bitmap covers the place where the segments meet. Colors are resource ids
 * resolved at draw time from colors and colorsAccess. setBitmapImage and setAccessColors replace
 * them without requesting a redraw, so changes show on the next draw.
 */
package com.zenvono.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.zenvono.R;

public class StationAccessDriverView1 extends View {
	private String type = "main";
	private String position = "bottom";
	private Bitmap station_image;
	/**
	 * Color resource ids indexed by bar: 0 upper-right, 1 lower-right, 2 lower-left, 3 upper-left,
	 * with setTop2 also using 0 and 3 for its horizontal bars. setCenter, setTop2 and
	 * setBottomMain read all four indexes, so a replacement array needs at least four entries.
	 */
	private int[] colors = new int[] { R.color.station_green_color,
			R.color.station_yellow_color, R.color.station_green_color,
			R.color.station_yellow_color, };
	private Paint mPaint;
	/**
	 * Color resource ids for the two curves in setBottomMain: index 0 for the left curve, 1 for
	 * the right curve.
	 */
	private int[] colorsAccess = new int[] { R.color.station_green_color,
			R.color.station_green_color };
	/**
	 * Scratch points rebuilt on every setBottomMain call; the lt_ constants index the first
	 * curve's start, end and two control points, and the rt_ constants the second curve's.
	 */
	private Point[] mPoints = new Point[8];
	private static final int lt_START = 0;
	private static final int lt_END = 1;
	private static final int lt_CONTROL_1 = 2;
	private static final int lt_CONTROL_2 = 3;
	private static final int rt_START = 4;
	private static final int rt_END = 5;
	private static final int rt_CONTROL_1 = 6;
	private static final int rt_CONTROL_2 = 7;
	
	public StationAccessDriverView1(Context context) {
		super(context);
		init();
	}

	public StationAccessDriverView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Replaces all four values together. img must be non-null because every drawing routine reads
	 * its size, and a null position throws when onDraw calls equals on it.
	 */
	public void setBitmapImage(Bitmap img, int[] colors, String position, String type){
		this.station_image = img;
		this.position = position;
		this.type = type;
		this.colors = colors;
	}
	
	public void setAccessColors(int[] colors){
		this.colorsAccess = colors;
	}

	/**
	 * Fill paint shared by all bar rectangles; its red starting color is always overwritten before
	 * a fill. The default bitmap decoded here stays until setBitmapImage replaces it.
	 */
	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(0xffff0000);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(3);
		station_image = BitmapFactory.decodeResource(getResources(),
				R.mipmap.station_green_img);
		
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// top+main draws only the lower bars, top+access1 and middle draw all four segments,
		// top+access2 adds left side bars, bottom+main adds curves, and any other bottom type
		// draws only the upper bars. A position or top type that matches none of these draws
		// nothing.
		canvas.save();
		if(position.equals("top")){
			if(type.equals("main")){
				setTop(canvas);
			}else if(type.equals("access1")){
				setCenter(canvas);
			}else if(type.equals("access2")){
				setTop2(canvas);
			}
		}else if(position.equals("middle")){
			setCenter(canvas);
		}else if(position.equals("bottom")){
			if(type.equals("main")){
				setBottomMain(canvas);
			}else{
				setBottom(canvas);
			}
		}
		canvas.restore();
	}

	/**
	 * Bars fill only the lower half, from getHeight()/2 down. They leave a 14-pixel gap around the
	 * center and sit 4 pixels inside the bitmap's edges: a view 100 wide with a bitmap 40 wide
	 * gives a left bar from 34 to 43 and a right bar from 57 to 66.
	 */
	private void setTop(Canvas canvas) {
		mPaint.setColor(getResources().getColor(colors[2]));
		canvas.drawRect(getWidth() / 2 - station_image.getWidth() / 2 + 4,
				getHeight() / 2,
				getWidth() / 2 - 7,
				getHeight(), mPaint);
		mPaint.setColor(getResources().getColor(colors[1]));
		canvas.drawRect(getWidth() / 2 + 7, getHeight() / 2,
				getWidth() / 2 + station_image.getWidth() / 2 - 4,
				getHeight(), mPaint);
		
		canvas.drawBitmap(station_image, getWidth() / 2
				- station_image.getWidth() / 2, getHeight() / 2
				- station_image.getHeight() / 2,
				null);
	}
	
	/**
	 * Adds two horizontal bars across the left half of the view, from x 0 to the center, one just
	 * above and one just below the center line and both within half the bitmap height of it, then
	 * draws the same lower vertical bars as setTop.
	 */
	private void setTop2(Canvas canvas) {
		 
		mPaint.setColor(getResources().getColor(colors[0]));
		canvas.drawRect(0,
				getHeight() / 2 - station_image.getHeight() / 2 +3,
				getWidth() / 2,
				getHeight() / 2 -8, mPaint);
		
		mPaint.setColor(getResources().getColor(colors[3]));
		canvas.drawRect(0, getHeight() / 2 + 6,
				getWidth() / 2,
				getHeight() / 2 + station_image.getHeight() / 2 - 5, mPaint);
		
		mPaint.setColor(getResources().getColor(colors[2]));
		canvas.drawRect(getWidth() / 2 - station_image.getWidth() / 2 + 4,
				getHeight() / 2,
				getWidth() / 2 - 7,
				getHeight(), mPaint);
		mPaint.setColor(getResources().getColor(colors[1]));
		canvas.drawRect(getWidth() / 2 + 7, getHeight() / 2,
				getWidth() / 2 + station_image.getWidth() / 2 - 4,
				getHeight(), mPaint);
		
		canvas.drawBitmap(station_image, getWidth() / 2
				- station_image.getWidth() / 2, getHeight() / 2
				- station_image.getHeight() / 2,
				null);
	}
	
	/**
	 * Draws all four segments; each upper segment is followed by its chevrons, so the white lines
	 * lie on top of the bar just filled.
	 */
	private void setCenter(Canvas canvas) {
		mPaint.setColor(getResources().getColor(colors[2]));
		canvas.drawRect(getWidth() / 2 - station_image.getWidth() / 2 + 4,
				getHeight() / 2,
				getWidth() / 2 - 7,
				getHeight(), mPaint);
		mPaint.setColor(getResources().getColor(colors[1]));
		canvas.drawRect(getWidth() / 2 + 7, getHeight() / 2,
				getWidth() / 2 + station_image.getWidth() / 2 - 4,
				getHeight(), mPaint);
		
		mPaint.setColor(getResources().getColor(colors[3]));
		canvas.drawRect(getWidth() / 2 - station_image.getWidth() / 2 + 4,
				0,
				getWidth() / 2 - 7,
				getHeight() / 2, mPaint);
		drawDownDirection(canvas);
		mPaint.setColor(getResources().getColor(colors[0]));
		canvas.drawRect(getWidth() / 2 + 7, 0,
				getWidth() / 2 + station_image.getWidth() / 2 - 4,
				getHeight() / 2, mPaint);
		drawUpDirection(canvas);
		
		
		canvas.drawBitmap(station_image, getWidth() / 2
				- station_image.getWidth() / 2, getHeight() / 2
				- station_image.getHeight() / 2,
				null);
	}

	private void setBottomMain(Canvas canvas) {
		// Half the bitmap width less 11, used as the curves' stroke width; a bitmap 40 wide gives
		// 9.
		int imgWidth = station_image.getWidth()/2-11;
		// The curve geometry comes from these dimension resources, not from getWidth() or
		// getHeight(), so it does not follow the view's measured size.
		int w = getResources().getDimensionPixelSize(R.dimen.line_station_item_autoimg_width);
		int h = getResources().getDimensionPixelSize(R.dimen.line_station_item_heigh);
		int width = getResources().getDimensionPixelSize(R.dimen.line_station_access_head1_width);
		
		// The left curve starts left of w/2 at half the item height and ends at x = width one item
		// height lower. The second control point shares the end's y, so the curve arrives
		// horizontally. With h 100 and imgWidth 9, the end y is 50+6+100+4 = 160.
		mPoints[lt_START] = new Point(w/2-imgWidth/2-5, h/2);
		mPoints[lt_END] = new Point(width, h/2+6+h+imgWidth/2);
		mPoints[lt_CONTROL_1] = new Point(width/2 - width/10, h);
		mPoints[lt_CONTROL_2] = new Point(width/2, h/2+6+h+imgWidth/2);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(getResources().getColor(colorsAccess[0]));
		paint.setStrokeWidth(imgWidth);
		paint.setStyle(Paint.Style.STROKE);
		
		Path path1 = new Path();
		path1.moveTo(mPoints[lt_START].x, mPoints[lt_START].y);
		path1.cubicTo(mPoints[lt_CONTROL_1].x, mPoints[lt_CONTROL_1].y, mPoints[lt_CONTROL_2].x, mPoints[lt_CONTROL_2].y, mPoints[lt_END].x, mPoints[lt_END].y);
		canvas.drawPath(path1, paint);
		
		paint.setColor(getResources().getColor(colorsAccess[1]));
		// The right curve starts right of w/2 and ends higher at the same x: with h 100, bitmap
		// height 40 and imgWidth 9, its end y is 50-20+3+4+100 = 137, against 160 for the left
		// curve.
		mPoints[rt_START] = new Point(w/2+imgWidth/2+5, h/2);
		mPoints[rt_END] = new Point(width, h/2-station_image.getHeight()/2+3+imgWidth/2+h);
		mPoints[rt_CONTROL_1] = new Point(width/2+width/8, h);
		mPoints[rt_CONTROL_2] = new Point(width/2+width/3, h/2-station_image.getHeight()/2+3+imgWidth/2+h);
		Path path2 = new Path();
		path2.moveTo(mPoints[rt_START].x, mPoints[rt_START].y);
		path2.cubicTo(mPoints[rt_CONTROL_1].x, mPoints[rt_CONTROL_1].y, mPoints[rt_CONTROL_2].x, mPoints[rt_CONTROL_2].y, mPoints[rt_END].x, mPoints[rt_END].y);
		canvas.drawPath(path2, paint);
		
		// The bars and bitmap are drawn after the curves, so they paint over the curves wherever
		// they overlap.
		mPaint.setColor(getResources().getColor(colors[2]));
		canvas.drawRect(getWidth() / 2 - station_image.getWidth() / 2 + 4,
				getHeight() / 2,
				getWidth() / 2 - 7,
				getHeight(), mPaint);
		mPaint.setColor(getResources().getColor(colors[1]));
		canvas.drawRect(getWidth() / 2 + 7, getHeight() / 2,
				getWidth() / 2 + station_image.getWidth() / 2 - 4,
				getHeight(), mPaint);
		
		mPaint.setColor(getResources().getColor(colors[3]));
		canvas.drawRect(getWidth() / 2 - station_image.getWidth() / 2 + 4,
				0,
				getWidth() / 2 - 7,
				getHeight() / 2, mPaint);
		drawDownDirection(canvas);
		mPaint.setColor(getResources().getColor(colors[0]));
		canvas.drawRect(getWidth() / 2 + 7, 0,
				getWidth() / 2 + station_image.getWidth() / 2 - 4,
				getHeight() / 2, mPaint);
		drawUpDirection(canvas);
		
		
		canvas.drawBitmap(station_image, getWidth() / 2
				- station_image.getWidth() / 2, getHeight() / 2
				- station_image.getHeight() / 2,
				null);
		
		
	}

	/**
	 * Only the upper half gets bars and chevrons; below the bitmap the view stays empty.
	 */
	private void setBottom(Canvas canvas) {
		
		mPaint.setColor(getResources().getColor(colors[3]));
		canvas.drawRect(getWidth() / 2 - station_image.getWidth() / 2 +4,
				0,
				getWidth() / 2 - 7,
				getHeight() / 2, mPaint);
		drawDownDirection(canvas);
		mPaint.setColor(getResources().getColor(colors[0]));
		canvas.drawRect(getWidth() / 2 + 7, 0,
				getWidth() / 2 + station_image.getWidth() / 2 - 4,
				getHeight() / 2, mPaint);
		drawUpDirection(canvas);
		
		
		canvas.drawBitmap(station_image, getWidth() / 2
				- station_image.getWidth() / 2, getHeight() / 2
				- station_image.getHeight() / 2,
				null);
		
	}
	
	
	/**
	 * Scales dp by the display density and rounds by adding 0.5 before truncating: 10 dp at
	 * density 2.75 gives 27.5 + 0.5, which becomes 28.
	 */
	public static int dip2px(Resources res, float dpValue) {
	    final float scale = res.getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Three stacked upward chevrons in the upper-right bar, at fixed y 5→1, 9→5 and 13→9 from the
	 * view's top. Each runs from the bar's left edge to an apex imgWidth/2 to its right and down
	 * to the right edge; with a bitmap 40 wide, the apex is 4 pixels in. The path is never reset,
	 * so each drawPath strokes the earlier chevrons again.
	 */
	private void drawUpDirection(Canvas canvas){
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		Path path=  new Path();
		
		int imgWidth = station_image.getWidth()/2-11;
		
		int psX1 = getWidth()/2+7;
		int peX1 = getWidth()/2 + station_image.getWidth() / 2 - 4;
		path.moveTo(psX1, 5);
		path.lineTo(1*imgWidth/2+psX1,1);
		path.lineTo(peX1, 5);
		canvas.drawPath(path, paint);
		
		path.moveTo(psX1, 9);
		path.lineTo(1*imgWidth/2+psX1,5);
		path.lineTo(peX1, 9);
		canvas.drawPath(path, paint);
		
		path.moveTo(psX1, 13);
		path.lineTo(1*imgWidth/2+psX1,9);
		path.lineTo(peX1, 13);
		canvas.drawPath(path, paint);
		
	}
	
	/**
	 * Mirror of drawUpDirection for the upper-left bar, with apexes pointing down (y 1→5, 5→9,
	 * 9→13) and the same unreset path.
	 */
	private void drawDownDirection(Canvas canvas){
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		Path path=  new Path();
		
		int imgWidth = station_image.getWidth()/2-11;
		
		int psX1 = getWidth() / 2 - station_image.getWidth() / 2 + 4;
		int peX1 = getWidth()/2 - 7;
		path.moveTo(psX1, 1);
		path.lineTo(1*imgWidth/2+psX1,5);
		path.lineTo(peX1, 1);
		canvas.drawPath(path, paint);
		
		path.moveTo(psX1, 5);
		path.lineTo(1*imgWidth/2+psX1,9);
		path.lineTo(peX1, 5);
		canvas.drawPath(path, paint);
		
		path.moveTo(psX1, 9);
		path.lineTo(1*imgWidth/2+psX1,13);
		path.lineTo(peX1, 9);
		canvas.drawPath(path, paint);
		
	}
}
