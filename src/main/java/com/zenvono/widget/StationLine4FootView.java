/*
 * Draws one end or middle piece of a two-lane route strip: two coloured lanes that either bend
 * from the top edge into the side (left or right pieces) or run straight across with white
 * chevrons (middle piece). onDraw picks the piece from the position string, and the lane colours
 * come from the two resource ids held in colorsAccess. Sizes are derived from a station bitmap
 * that is decoded once in init and only measured, never drawn, plus two dimension resources. The
 * setters only store values, so a change appears on the next redraw of the view.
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

public class StationLine4FootView extends View {
	/**
	 * Only "left", "middle" and "right" select a drawing in onDraw; any other value, including
	 * this initial one, leaves the view blank.
	 */
	private String position = "left_up";// middle,left,right
	/**
	 * Colour resource ids, not colour ints: each is passed through getColor. At least two entries
	 * are required, since index 0 and index 1 are both read by every drawing branch.
	 */
	private int[] colorsAccess = { R.color.station_green_color, R.color.station_green_color };
	/**
	 * Scratch slots for the left curves' Bezier points; they are rebuilt on every draw, so nothing
	 * carries over between frames.
	 */
	private Point[] mPoints = new Point[8];
	private Point[] mPointsRight = new Point[8];
	/**
	 * The lt_ indices (0-3) and the lb_ indices (4-7) split one 8-slot array between the two left
	 * curves, in start, end, control 1, control 2 order; the rt_/rb_ indices do the same for
	 * mPointsRight.
	 */
	private static final int lt_START = 0;
	private static final int lt_END = 1;
	private static final int lt_CONTROL_1 = 2;
	private static final int lt_CONTROL_2 = 3;

	private static final int lb_START = 4;
	private static final int lb_END = 5;
	private static final int lb_CONTROL_1 = 6;
	private static final int lb_CONTROL_2 = 7;
	// 右侧曲线描 线起点点Point
	private static final int rt_START = 0;
	private static final int rt_END = 1;
	private static final int rt_CONTROL_1 = 2;
	private static final int rt_CONTROL_2 = 3;
	// 右侧曲线描 线下端绘制点Point
	private static final int rb_START = 4;
	private static final int rb_END = 5;
	private static final int rb_CONTROL_1 = 6;
	private static final int rb_CONTROL_2 = 7;
	private Paint mPaint;
	private Bitmap station_image;

	public StationLine4FootView(Context context) {
		super(context);
		init();
	}

	public StationLine4FootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The bitmap is decoded here once, so its width and height are fixed for the life of the view;
	 * the red colour of mPaint is always overwritten before mPaint is used.
	 */
	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);// 设置画笔抗锯齿
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(3f);
		station_image = BitmapFactory.decodeResource(this.getResources(), R.mipmap.station_green_img);
	}

	/**
	 * Must be one of "left", "middle" or "right" to draw anything; a null value throws in onDraw
	 * because equals is called on it.
	 */
	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * The array is kept by reference, so later changes to its contents by the caller affect the
	 * next draw.
	 */
	public void setColors(int[] colorsAccess) {
		this.colorsAccess = colorsAccess;
	}

	/**
	 * The save/restore pair brackets whichever branch runs.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		if (position.equals("left")) {
			drawArcLeft(canvas);
		} else if (position.equals("middle")) {
			drawArcMiddle(canvas);
		} else if (position.equals("right")) {
			drawArcRight(canvas);
		}
		canvas.restore();
	}

	// 绘制左侧两条曲线
	private void drawArcLeft(Canvas canvas) {
		// Used as the stroke width of both curves, e.g. a 60 px wide bitmap gives 60/2 - 11 = 19
		// px.
		int diameter = station_image.getWidth() / 2 - 11;// 圆心半径
		Paint mPaintCont = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintCont.setStrokeWidth(diameter);
		mPaintCont.setStyle(Paint.Style.STROKE);
		mPaintCont.setAntiAlias(true);// 设置画笔抗锯齿
		// left_center and right_center both come from the same dimension, so the curves end at the
		// x position given by that value.
		int headerHigh = getResources().getDimensionPixelSize(R.dimen.line_station_item_autoimg_width);
		int left_center = getResources().getDimensionPixelSize(R.dimen.line4_head_foot_heigh);
		int right_center = getResources().getDimensionPixelSize(R.dimen.line4_head_foot_heigh);
		mPaintCont.setColor(this.getResources().getColor(colorsAccess[0]));
		int conSizeX = headerHigh / 2;// item图片宽度的一半
		int conSizeY = right_center / 2;// 左侧线路图画笔中心点
		// Worked numbers: with a dimension of 80 px and diameter 19, conSizeY = 40 and endY = 40 +
		// 6 + 9 = 55.
		int endY = conSizeY + 6 + diameter / 2;
		int startX = conSizeX - station_image.getWidth() / 2 + 4 + diameter / 2;
		mPoints[lt_START] = new Point(startX, 0);
		mPoints[lt_END] = new Point(left_center, endY);
		// Control 1 sits straight below the start and control 2 sits level with the end, so the
		// curve leaves the top edge heading downward and arrives horizontally, a rounded quarter
		// turn.
		mPoints[lt_CONTROL_1] = new Point(startX, (endY + 0) / 2 + diameter);
		mPoints[lt_CONTROL_2] = new Point(startX + (left_center - startX) / 2 - diameter, endY);
		// 绘制左上圆弧
		Path mPathLeftTop = new Path();
		// 为绘图路径准备3阶贝塞尔曲线
		mPathLeftTop.moveTo(mPoints[lt_START].x, mPoints[lt_START].y);
		mPathLeftTop.cubicTo(mPoints[lt_CONTROL_1].x, mPoints[lt_CONTROL_1].y, mPoints[lt_CONTROL_2].x, mPoints[lt_CONTROL_2].y, mPoints[lt_END].x, mPoints[lt_END].y);// 绘制3阶贝塞尔曲线
		canvas.drawPath(mPathLeftTop, mPaintCont);// 绘制左侧上部曲线
		mPaintCont.setColor(this.getResources().getColor(colorsAccess[1]));
		// The second lane starts further right and ends higher, nesting inside the first lane's
		// turn without crossing it.
		startX = conSizeX + 7 + diameter / 2;
		int startY = conSizeY - station_image.getHeight() / 2 + 3 + diameter / 2;
		mPoints[lb_START] = new Point(startX, 0);
		mPoints[lb_END] = new Point(left_center, startY);
		mPoints[lb_CONTROL_1] = new Point(startX, (startY + 0) / 2 + diameter);
		mPoints[lb_CONTROL_2] = new Point(startX + (left_center - startX) / 2 - diameter, startY);
		// 绘制左下上圆弧
		Path mPathLeftBottom = new Path();
		// 为绘图路径准备3阶贝塞尔曲线
		mPathLeftBottom.moveTo(mPoints[lb_START].x, mPoints[lb_START].y);
		mPathLeftBottom.cubicTo(mPoints[lb_CONTROL_1].x, mPoints[lb_CONTROL_1].y, mPoints[lb_CONTROL_2].x, mPoints[lb_CONTROL_2].y, mPoints[lb_END].x, mPoints[lb_END].y);// 绘制3阶贝塞尔曲线
		canvas.drawPath(mPathLeftBottom, mPaintCont);// 绘制左侧下部曲线
	}

	// 绘制中间两条直线路段
	private void drawArcMiddle(Canvas canvas) {
		// Upper straight lane: filled from the top of the bitmap-height band (plus 3 px) down to 8
		// px above the vertical centre; the arrow bounds in drawLeftDirection reuse these same
		// edges.
		mPaint.setColor(this.getResources().getColor(colorsAccess[1]));
		canvas.drawRect(0, getHeight() / 2 - station_image.getHeight() / 2 + 3, getWidth(), getHeight() / 2 - 8, mPaint);// 画线路
		drawLeftDirection(canvas);
		mPaint.setColor(this.getResources().getColor(colorsAccess[0]));
		// Lower lane runs from 6 px below the centre to the bottom of the band minus 5 px,
		// matching the arrow bounds in drawRightDirection.
		canvas.drawRect(0, getHeight() / 2 + 6, getWidth(), getHeight() / 2 + station_image.getHeight() / 2 - 5, mPaint);// 画线路
		drawRightDirection(canvas);
	}

	// 绘制右侧两条曲线
	private void drawArcRight(Canvas canvas) {
		// Mirror of drawArcLeft: each curve starts on the left edge and rises to the top edge.
		int diameter = station_image.getWidth() / 2 - 11;// 圆心半径
		// This local Paint shadows the field of the same name, so the shared mPaint is left
		// unchanged by this method.
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStrokeWidth(diameter);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);// 设置画笔抗锯齿
		int headerHigh = getResources().getDimensionPixelSize(R.dimen.line_station_item_autoimg_width);
		int left_center = getResources().getDimensionPixelSize(R.dimen.line4_head_foot_heigh);
		int right_center = getResources().getDimensionPixelSize(R.dimen.line4_head_foot_heigh);
		mPaint.setColor(this.getResources().getColor(colorsAccess[0]));
		// 箭头指向右侧 底部曲线
		int conSizeX = headerHigh / 2;// 图片宽度的一半
		int conSizeY = right_center / 2;// 画笔中心点
		int endY = conSizeY + 6 + diameter / 2;
		int startX = conSizeX + 7 + diameter / 2;
		// 为定义曲线及其控制点设定4个点
		mPointsRight[rb_START] = new Point(0, endY);
		mPointsRight[rb_END] = new Point(startX, 0);
		mPointsRight[rb_CONTROL_1] = new Point((startX + 0) / 2 + diameter, endY);
		mPointsRight[rb_CONTROL_2] = new Point(startX, (endY - 0) / 2 - diameter);
		// 绘制右下圆弧
		Path mPathRightBottom = new Path();
		// 为绘图路径准备3阶贝塞尔曲线
		mPathRightBottom.moveTo(mPointsRight[rb_START].x, mPointsRight[rb_START].y);
		mPathRightBottom.cubicTo(mPointsRight[rb_CONTROL_1].x, mPointsRight[rb_CONTROL_1].y, mPointsRight[rb_CONTROL_2].x, mPointsRight[rb_CONTROL_2].y, mPointsRight[rb_END].x, mPointsRight[rb_END].y);// 绘制3阶贝塞尔曲线
		canvas.drawPath(mPathRightBottom, mPaint);// 绘制右侧下部曲线
		mPaint.setColor(this.getResources().getColor(colorsAccess[1]));
		// The upper lane uses a smaller y and a smaller x than the lower one, so it turns inside
		// the lower lane's curve.
		int startY = conSizeY - station_image.getHeight() / 2 + 3 + diameter / 2;
		startX = conSizeX - station_image.getWidth() / 2 + 4 + diameter / 2;
		mPointsRight[rt_START] = new Point(0, startY);
		mPointsRight[rt_END] = new Point(startX, 0);
		mPointsRight[rt_CONTROL_1] = new Point((startX + 0) / 2 + diameter, startY);
		mPointsRight[rt_CONTROL_2] = new Point(startX, (startY - 0) / 2 - diameter);
		// 绘制右上上圆弧
		Path mPathRightTop = new Path();
		// 为绘图路径准备3阶贝塞尔曲线
		mPathRightTop.moveTo(mPointsRight[rt_START].x, mPointsRight[rt_START].y);
		mPathRightTop.cubicTo(mPointsRight[rt_CONTROL_1].x, mPointsRight[rt_CONTROL_1].y, mPointsRight[rt_CONTROL_2].x, mPointsRight[rt_CONTROL_2].y, mPointsRight[rt_END].x, mPointsRight[rt_END].y);// 绘制3阶贝塞尔曲线
		canvas.drawPath(mPathRightTop, mPaint);// 绘制右侧上部曲线
	}

	private void drawLeftDirection(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);

		Path path = new Path();
		int StationItemTopViewHeight = station_image.getHeight();
		int mStationRadius = station_image.getHeight() / 2 - 11; // 上圆点半径
		int arrow_top = getHeight() / 2 - StationItemTopViewHeight / 2 + 3;
		int arrow_bottom = getHeight() / 2 - 8;
		int width = getWidth();
		// Horizontal chevron tip sits this far below arrow_top, e.g. a 60 px tall bitmap gives (30
		// - 11) / 2 = 9 px.
		int heigh = (mStationRadius) / 2;
		// 左端箭头
		path.moveTo(5, arrow_top);
		path.lineTo(5 - 4, arrow_top + heigh);
		path.lineTo(5, arrow_bottom);
		canvas.drawPath(path, paint);
		path.moveTo(5 + 4, arrow_top);
		path.lineTo(5, arrow_top + heigh);
		path.lineTo(5 + 4, arrow_bottom);
		canvas.drawPath(path, paint);
		path.moveTo(5 + 4 + 4, arrow_top);
		path.lineTo(5 + 4, arrow_top + heigh);
		path.lineTo(5 + 4 + 4, arrow_bottom);
		canvas.drawPath(path, paint);
		// 中间箭头
		path.moveTo(width / 2 + 5, arrow_top);
		path.lineTo(width / 2 + 5 - 4, arrow_top + heigh);
		path.lineTo(width / 2 + 5, arrow_bottom);
		canvas.drawPath(path, paint);
		path.moveTo(width / 2 + 5 + 4, arrow_top);
		path.lineTo(width / 2 + 5, arrow_top + heigh);
		path.lineTo(width / 2 + 5 + 4, arrow_bottom);
		canvas.drawPath(path, paint);
		path.moveTo(width / 2 + 5 + 4 + 4, arrow_top);
		path.lineTo(width / 2 + 5 + 4, arrow_top + heigh);
		path.lineTo(width / 2 + 5 + 4 + 4, arrow_bottom);
		canvas.drawPath(path, paint);
		// 右端箭头
		path.moveTo(width - 1, arrow_top);
		path.lineTo(width - 1 - 4, arrow_top + heigh);
		path.lineTo(width - 1, arrow_bottom);
		canvas.drawPath(path, paint);
		path.moveTo(width - 1 - 4, arrow_top);
		path.lineTo(width - 1 - 4 - 4, arrow_top + heigh);
		path.lineTo(width - 1 - 4, arrow_bottom);
		canvas.drawPath(path, paint);
		path.moveTo(width - 1 - 4 - 4, arrow_top);
		path.lineTo(width - 1 - 4 - 4 - 4, arrow_top + heigh);
		path.lineTo(width - 1 - 4 - 4, arrow_bottom);
		canvas.drawPath(path, paint);
	}

	private void drawRightDirection(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		Path path = new Path();
		int StationItemTopViewHeight = station_image.getHeight();
		int mStationRadius = station_image.getHeight() / 2 - 11; // 上圆点半径
		int width = getWidth();
		int heigh = (mStationRadius) / 2;
		// Bounds equal the lower lane's rectangle edges from drawArcMiddle, so the chevrons span
		// that lane's full height.
		int arrow_top = getHeight() / 2 + 6;
		int arrow_bottom = getHeight() / 2 + StationItemTopViewHeight / 2 - 5;
		// 左端箭头
		path.moveTo(1, arrow_top);
		path.lineTo(1 + 4, arrow_top + heigh);
		path.lineTo(1, arrow_bottom);
		canvas.drawPath(path, paint);
		path.moveTo(1 + 4, arrow_top);
		path.lineTo(1 + 4 + 4, arrow_top + heigh);
		path.lineTo(1 + 4, arrow_bottom);
		canvas.drawPath(path, paint);
		path.moveTo(1 + 4 + 4, arrow_top);
		path.lineTo(1 + 4 + 4 + 4, arrow_top + heigh);
		path.lineTo(1 + 4 + 4, arrow_bottom);
		canvas.drawPath(path, paint);
		// 中间箭头
		path.moveTo(width / 2 + 1, arrow_top);
		path.lineTo(width / 2 + 5, arrow_top + heigh);
		path.lineTo(width / 2 + 1, arrow_bottom);
		canvas.drawPath(path, paint);
		path.moveTo(width / 2 + 5, arrow_top);
		path.lineTo(width / 2 + 5 + 4, arrow_top + heigh);
		path.lineTo(width / 2 + 5, arrow_bottom);
		canvas.drawPath(path, paint);
		path.moveTo(width / 2 + 5 + 4, arrow_top);
		path.lineTo(width / 2 + 5 + 4 + 4, arrow_top + heigh);
		path.lineTo(width / 2 + 5 + 4, arrow_bottom);
		canvas.drawPath(path, paint);
		// 右端箭头
		path.moveTo(width - 5, arrow_top);
		path.lineTo(width - 5 + 4, arrow_top + heigh);
		path.lineTo(width - 5, arrow_bottom);
		canvas.drawPath(path, paint);
		path.moveTo(width - 5 - 4, arrow_top);
		path.lineTo(width - 5, arrow_top + heigh);
		path.lineTo(width - 5 - 4, arrow_bottom);
		canvas.drawPath(path, paint);
		path.moveTo(width - 5 - 4 - 4, arrow_top);
		path.lineTo(width - 5 - 4, arrow_top + heigh);
		path.lineTo(width - 5 - 4 - 4, arrow_bottom);
		canvas.drawPath(path, paint);
	}

	/**
	 * Rounds by adding 0.5 before truncation, which is correct for non-negative input, e.g. 10.3
	 * dp at density 2.0 gives 20.6 + 0.5 = 21.1, returned as 21.
	 */
	public  static int dip2px(Resources res, float dpValue) {
		float scale = res.getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
