/*
 * Draws the head of a station column: two thick Bezier curves enter from above the view and sweep
 * right to x = width, then two full-height vertical bars centered on the dimension w get white
 * chevrons at their top. All horizontal positions come from dimension resources and the bitmap
 * size; the bitmap is decoded only to be measured and is never drawn. setColors supplies color
 * resource ids, two for the curves and two for the bars, resolved at the next draw.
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

public class StationAccessHeadView1 extends View {
	private Bitmap station_image;
	/**
	 * Bar colors: index 0 for the left bar, 1 for the right bar.
	 */
	private int[] colors = new int[] {
			R.color.station_green_color,
			R.color.station_green_color, };
	private Paint mPaint;
	/**
	 * Curve colors: index 0 for the left curve, 1 for the right curve.
	 */
	private int[] colorsAccess = new int[] { R.color.station_green_color,
			R.color.station_green_color };
	/**
	 * The lb_ constants index the first curve's points and the rb_ constants the second's; the
	 * array is refilled on every draw.
	 */
	private Point[] mPoints = new Point[8];
	private static final int lb_START = 0;
	private static final int lb_END = 1;
	private static final int lb_CONTROL_1 = 2;
	private static final int lb_CONTROL_2 = 3;
	private static final int rb_START = 4;
	private static final int rb_END = 5;
	private static final int rb_CONTROL_1 = 6;
	private static final int rb_CONTROL_2 = 7;
	
	public StationAccessHeadView1(Context context) {
		super(context);
		init();
	}

	public StationAccessHeadView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	

	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(0xffff0000);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(3);
		station_image = BitmapFactory.decodeResource(getResources(),
				R.mipmap.station_green_img);
		
	}
	
	/**
	 * colorsBg feeds the curves and colorsHeard the bars, and each needs at least two entries. No
	 * redraw is requested here.
	 */
	public void setColors(int[] colorsBg, int[] colorsHeard){
		this.colorsAccess = colorsBg;
		this.colors = colorsHeard;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// Curve stroke width: half the bitmap width minus 11, so 9 for a bitmap 40 wide.
		int imgWidth = station_image.getWidth()/2-11;
		int w = getResources().getDimensionPixelSize(R.dimen.line_station_item_autoimg_width);
		int width = getResources().getDimensionPixelSize(R.dimen.line_station_access_head1_width);
		int h = getResources().getDimensionPixelSize(R.dimen.line_station_item_heigh);
		// The left curve starts half an item height above the top, and its first control point
		// lies on the top edge, so the stroke enters the view already bent. With h 100 and
		// imgWidth 9, it ends at (width, 50+6+4 = 60) and arrives horizontally, because the second
		// control point shares that y.
		mPoints[lb_START] = new Point(w/2-imgWidth/2-5, -h/2);
		mPoints[lb_END] = new Point(width, h/2+6+imgWidth/2);
		mPoints[lb_CONTROL_1] = new Point(width/2 - width/10, 0);
		mPoints[lb_CONTROL_2] = new Point(width/2, h/2+6+imgWidth/2);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(getResources().getColor(colorsAccess[0]));
		paint.setStrokeWidth(imgWidth);
		paint.setStyle(Paint.Style.STROKE);
		
		Path path1 = new Path();
		path1.moveTo(mPoints[lb_START].x, mPoints[lb_START].y);
		path1.cubicTo(mPoints[lb_CONTROL_1].x, mPoints[lb_CONTROL_1].y, mPoints[lb_CONTROL_2].x, mPoints[lb_CONTROL_2].y, mPoints[lb_END].x, mPoints[lb_END].y);
		canvas.drawPath(path1, paint);
		
		paint.setColor(getResources().getColor(colorsAccess[1]));
		// The right curve starts right of w/2 and ends higher, at y 50-20+3+4 = 37 for a bitmap 40
		// high, above the left curve's end at 60.
		mPoints[rb_START] = new Point(w/2+imgWidth/2+5, -h/2);
		mPoints[rb_END] = new Point(width, h/2-station_image.getHeight()/2+3+imgWidth/2);
		mPoints[rb_CONTROL_1] = new Point(width/2+width/8, 0);
		mPoints[rb_CONTROL_2] = new Point(width/2+width/3, h/2-station_image.getHeight()/2+3+imgWidth/2);
		Path path2 = new Path();
		path2.moveTo(mPoints[rb_START].x, mPoints[rb_START].y);
		path2.cubicTo(mPoints[rb_CONTROL_1].x, mPoints[rb_CONTROL_1].y, mPoints[rb_CONTROL_2].x, mPoints[rb_CONTROL_2].y, mPoints[rb_END].x, mPoints[rb_END].y);
		canvas.drawPath(path2, paint);
		
	
		// Full-height bars drawn after the curves, so they cover them where they overlap. Their
		// inner edges are w/2 ± 7 and their outer edges half the bitmap width less 4 from w/2.
		mPaint.setColor(getResources().getColor(colors[0]));
		canvas.drawRect(w / 2 - station_image.getWidth() / 2 + 4,
				0,
				w / 2 - 7,
				getHeight(), mPaint);
		
		// Chevrons take w, so they line up with the bars and not with the view's center.
		drawDownDirection(canvas, w);
		
		mPaint.setColor(getResources().getColor(colors[1]));
		canvas.drawRect(w / 2 + 7, 0,
				w / 2 + station_image.getWidth() / 2 - 4,
				 getHeight(), mPaint);
		drawUpDirection(canvas, w);
	}
	
	
	/**
	 * Same density scaling with 0.5 rounding as the driver view's dip2px.
	 */
	public static int dip2px(Resources res, float dpValue) {
	    final float scale = res.getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Three upward chevrons at fixed y 1 to 13 in the right bar. The shared path is never reset,
	 * so each drawPath strokes the earlier chevrons again.
	 */
	private void drawUpDirection(Canvas canvas, int w){
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		Path path=  new Path();
		
		int imgWidth = station_image.getWidth()/2-11;
		
		int psX1 = w/2+7;
		int peX1 = w/2 + station_image.getWidth() / 2 - 4;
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
	 * Downward counterpart in the left bar, with apexes at y 5, 9 and 13.
	 */
	private void drawDownDirection(Canvas canvas, int w){
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		Path path=  new Path();
		
		int imgWidth = station_image.getWidth()/2-11;
		
		int psX1 = w / 2 - station_image.getWidth() / 2 + 4;
		int peX1 = w/2 - 7;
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
