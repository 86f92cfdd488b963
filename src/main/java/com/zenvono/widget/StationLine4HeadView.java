/*
 * Draws the head piece of a station line as a custom view, in one of three shapes picked by a
 * position string: "left" and "right" stroke two curved bands with cubic Bezier paths, while
 * "middle" fills two horizontal bars and lays white chevrons over them. Colors come from a
 * two-entry array of color resource ids, the first for the upper band and the second for the
 * lower. Band widths and offsets come from the size of a bitmap decoded at construction, from two
 * dimension resources and from fixed pixel tweaks. setPosition and setColors only store values,
 * which the view reads on its next onDraw.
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

public class StationLine4HeadView extends View {

	private Paint mPaint;
	/**
	 * No branch in onDraw matches this value, so the view draws nothing until setPosition stores
	 * "left", "middle" or "right"; a null value would make onDraw throw.
	 */
	private String position = "left_up";
    /**
     * Only its width and height are read; they set the stroke width, bar heights and offsets of
     * every shape.
     */
    private Bitmap station_image ;

    /**
     * Slots in mPoints for the upper curve: start and end first, then the two Bezier control
     * points.
     */
    private static final int lt_START = 0;
    private static final int lt_CONTROL_1 = 2;
    private static final int lt_CONTROL_2 = 3;
    private static final int lt_END = 1;

    /**
     * The lower curve uses slots 4 to 7 of the same array in the same order, so the two curves
     * fill its eight entries.
     */
    private static final int lb_START = 4;
    private static final int lb_CONTROL_1 = 6;
    private static final int lb_CONTROL_2 = 7;
    private static final int lb_END = 5;

    /**
     * The right-hand curves repeat the same slot layout in mPointsRight.
     */
    private static final int rt_START = 0;
    private static final int rt_CONTROL_1 = 2;
    private static final int rt_CONTROL_2 = 3;
    private static final int rt_END = 1;

    private static final int rb_START = 4;
    private static final int rb_CONTROL_1 = 6;
    private static final int rb_CONTROL_2 = 7;
    private static final int rb_END = 5;

	/**
	 * Holds color resource ids, not color values; index 0 colors the upper band and index 1 the
	 * lower, and getColor resolves them on each draw.
	 */
	private int[] colorsAccess = {R.color.station_green_color,R.color.station_green_color}; //默认都是绿色
	/**
	 * Filled with new points on every drawArcLeft call and read nowhere else.
	 */
	private Point[] mPoints = new Point[8];				// 左侧第一个点数组
	private Point[] mPointsRight = new Point[8];   //右侧第一个点数组

	public StationLine4HeadView(Context context) {
		super(context);
		init();
	}
	
	public StationLine4HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.RED);  //默认，无效
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(3);
        // Every draw method divides this bitmap's size, so it must be decoded before the first
        // draw.
        station_image = BitmapFactory.decodeResource(getResources(),R.mipmap.station_green_img);
	}
	
	public void setPosition(String position){
		this.position = position;
	}
	
	//设置左右部分的颜色组
	public void setColors(int[] colors){
		// Keeps the caller's array itself, so later changes to it show on the next draw; it needs
		// at least two entries or drawing throws ArrayIndexOutOfBoundsException.
		this.colorsAccess = colors;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		if(position.equals("left")){
			drawArcLeft(canvas);
		}else if(position.equals("middle")){
			drawArcMiddle(canvas);
		}else if(position.equals("right")){
			drawArcRight(canvas);	
		}
		canvas.restore();
	}
	
	//画左侧的箭头
	private void drawArcLeft(Canvas canvas) {
        // The curves are strokes centered on their paths, so this is the band thickness; a
        // 60-px-wide image gives 60/2 - 11 = 19.
        int strokeWidth = station_image.getWidth() /2 - 11; //11 调整出的，和图片宽度、轮廓间距有关


        Paint cPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  
        cPaint.setStrokeWidth(strokeWidth);  
        cPaint.setStyle(Paint.Style.STROKE);  
        cPaint.setAntiAlias(true);


	    int width = getResources().getDimensionPixelSize(R.dimen.line_station_item_autoimg_width);
        // The same dimension serves as h, the x of the curve ends, and below as height, the y of
        // the bottom edge.
        int h = getResources().getDimensionPixelSize(R.dimen.line4_head_foot_heigh);

        //中心竖线的X坐标是 width/2

        //上半部分（绿色）
        int height = getResources().getDimensionPixelSize(R.dimen.line4_head_foot_heigh);

        cPaint.setColor(getResources().getColor(colorsAccess[0]));
        // Left edge of the outer band, 4 px inside an image centered on width/2; width 100 and a
        // 60-px image give 50 - 30 + 4 = 24.
        int position_up_xstart = width/2 - station_image.getWidth()/2 + 4;  //4是调整出来的
        // Half the stroke moves the path to the band's middle so its outer edge lands on that x:
        // 24 + 19/2 = 33.
        int position_up_xstart_start = position_up_xstart + strokeWidth/2; //减小画点出现的缺口
        // Top edge of the band, aligned to the image centered in height; height 80 and image
        // height 60 give 40 - 30 + 3 = 13, then 13 + 9 = 22 for the path.
        int position_up_ystart = height/2 - station_image.getHeight()/2 +3;  //3是调整出来的
        int position_up_ystart_start = position_up_ystart + strokeWidth/2;

        mPoints[lt_START] = new Point(position_up_xstart_start, height);    //起始点：底部中心
        mPoints[lt_END] = new Point(h, position_up_ystart_start);    //结束点：顶部最右侧
        // Control 1 sits straight above the start, so the curve leaves the bottom vertically; its
        // y is midway between height and the end y, lifted by strokeWidth: (80 - 22)/2 + 22 - 19 =
        // 32.
        mPoints[lt_CONTROL_1] = new Point(position_up_xstart_start, (height-position_up_ystart_start)/2 + position_up_ystart_start - strokeWidth); //实际位置打到的点
        // Control 2 is level with the end, so the curve meets the right side horizontally; its x
        // is halfway from start to h, pulled back by strokeWidth.
        mPoints[lt_CONTROL_2] = new Point(position_up_xstart_start + (h-position_up_xstart_start)/2 - strokeWidth,position_up_ystart_start);  //路径的弯曲点

        Path path = new Path();
        path.moveTo(mPoints[lt_START].x, mPoints[lt_START].y);
        path.cubicTo(mPoints[lt_CONTROL_1].x, mPoints[lt_CONTROL_1].y, mPoints[lt_CONTROL_2].x, mPoints[lt_CONTROL_2].y, mPoints[lt_END].x, mPoints[lt_END].y);
        canvas.drawPath(path, cPaint);

        //下半部分（浅橘色）
        cPaint.setColor(getResources().getColor(colorsAccess[1]));
        // The inner band starts right of width/2 and ends below center, so it runs inside the
        // outer arc; with the numbers above its path starts at x 50 + 7 + 9 = 66.
        int position_down_xstart = width/2 + 7 + strokeWidth/2; //减小画点出现的缺口 //7是修正直线位置的
        // This y uses the view's measured height while the upper band uses the dimension, so the
        // bands line up only when the view is laid out at that height.
        int position_down_ystart = this.getHeight()/2 + 6+ strokeWidth/2; ////减小画点出现的缺口 //6是调出来的

        mPoints[lb_START] = new Point(position_down_xstart, height);    //起始点：底部中心
        mPoints[lb_END] = new Point(h, position_down_ystart);    //结束点：中心最右侧
        // Same control-point rule as the upper curve, giving the same turn from vertical to
        // horizontal.
        mPoints[lb_CONTROL_1] = new Point(position_down_xstart, (height-position_down_ystart)/2 + position_down_ystart - strokeWidth); //实际位置打到的点
        mPoints[lb_CONTROL_2] = new Point(position_down_xstart + (h-position_down_xstart)/2 - strokeWidth,position_down_ystart);  //路径的弯曲点

        Path path_middle = new Path();
        path_middle.moveTo(mPoints[lb_START].x, mPoints[lb_START].y);
        path_middle.cubicTo(mPoints[lb_CONTROL_1].x, mPoints[lb_CONTROL_1].y, mPoints[lb_CONTROL_2].x, mPoints[lb_CONTROL_2].y, mPoints[lb_END].x, mPoints[lb_END].y);
        canvas.drawPath(path_middle, cPaint);

	}
	
	//画中间的箭头
	private void drawArcMiddle(Canvas canvas) {
		
		//画绿色条
		mPaint.setColor(getResources().getColor(colorsAccess[0]));
		// The top edge matches the curves' image-based top and the bottom is 8 px above center, so
		// the bar is imageHeight/2 - 11 px thick; drawLeftDirection uses the same two y values.
		canvas.drawRect(0, this.getHeight()/2-station_image.getHeight()/2+3, this.getWidth(), this.getHeight()/2-8, mPaint); //3 6 8是调整出来的
		// Chevrons are drawn after the bar so they sit on top of its fill.
		drawLeftDirection(canvas);
		
		//画浅橙色条
		mPaint.setColor(getResources().getColor(colorsAccess[1]));
		// Spans from 6 px below center to imageHeight/2 - 5 below it, the same imageHeight/2 - 11
		// thickness as the upper bar.
		canvas.drawRect(0, this.getHeight()/2 + 6, this.getWidth(), this.getHeight()/2+station_image.getHeight()/2-5, mPaint);
		drawRightDirection(canvas);
	}
	
	//画右侧的箭头
	private void drawArcRight(Canvas canvas) {
        int strokeWidth = station_image.getWidth() /2 - 11; //11 调整出的，和图片宽度、轮廓间距有关


        Paint cPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cPaint.setStrokeWidth(strokeWidth);
        cPaint.setStyle(Paint.Style.STROKE);
        cPaint.setAntiAlias(true);


        int width = getResources().getDimensionPixelSize(R.dimen.line_station_item_autoimg_width);
        int h = getResources().getDimensionPixelSize(R.dimen.line4_head_foot_heigh);

        //中心竖线的X坐标是 width/2

        //上半部分（绿色）
        int height = getResources().getDimensionPixelSize(R.dimen.line4_head_foot_heigh);

        cPaint.setColor(getResources().getColor(colorsAccess[0]));
        // Same top-edge rule as the left shape, but these curves run the mirror way, from the
        // view's left edge down to the bottom.
        int position_up_ystart = height/2 - station_image.getHeight()/2 +3;  //3是调整出来的
        int position_up_ystart_start = position_up_ystart + strokeWidth/2;

        int position_up_xstart = width/2 + 7 + strokeWidth/2; //减小画点出现的缺口 //7是修正直线位置的
        // The outer curve starts at x 0 and ends at the bottom right of center, so it wraps around
        // the inner one, which ends left of center.
        mPointsRight[rt_START] = new Point(0, position_up_ystart_start);    //起始点：顶部中心
        mPointsRight[rt_END] = new Point(position_up_xstart, height);    //结束点：底部最右侧
        // Control 1 is level with the start, so the curve leaves the left edge horizontally; its x
        // is half the end x plus strokeWidth.
        mPointsRight[rt_CONTROL_1] = new Point((position_up_xstart + 0)/2 + strokeWidth, position_up_ystart_start); //实际位置打到的点
        // Control 2 is straight above the end, so the curve meets the bottom vertically.
        mPointsRight[rt_CONTROL_2] = new Point(position_up_xstart ,position_up_ystart_start + (height-position_up_ystart_start)/2 - strokeWidth);  //路径的弯曲点



        Path path = new Path();
        path.moveTo(mPointsRight[rt_START].x, mPointsRight[rt_START].y);
        path.cubicTo(mPointsRight[rt_CONTROL_1].x, mPointsRight[rt_CONTROL_1].y, mPointsRight[rt_CONTROL_2].x, mPointsRight[rt_CONTROL_2].y, mPointsRight[rt_END].x, mPointsRight[rt_END].y);
        canvas.drawPath(path, cPaint);

        //下半部分（浅橘色）
        cPaint.setColor(getResources().getColor(colorsAccess[1]));
        // Here the lower band's start uses the dimension height, not the measured view height that
        // drawArcLeft uses.
        int position_down_ystart = height/2 + 6+ strokeWidth/2; ////减小画点出现的缺口 //6是调出来的

        mPointsRight[rb_START] = new Point(0, position_down_ystart);    //起始点：中心
        // Ends at the same x where drawArcLeft's outer band starts: 4 px inside the centered
        // image's left edge plus half the stroke.
        mPointsRight[rb_END] = new Point(width/2-station_image.getWidth()/2+4 + strokeWidth/2, height);    //结束点：底部最右侧
        mPointsRight[rb_CONTROL_1] = new Point((width/2-station_image.getWidth()/2+4 + strokeWidth/2 + 0)/2 + strokeWidth, position_down_ystart); //实际位置打到的点
        mPointsRight[rb_CONTROL_2] = new Point(width/2-station_image.getWidth()/2+4 + strokeWidth/2 ,position_down_ystart + (height-position_down_ystart)/2 - strokeWidth);  //路径的弯曲点

        Path path_middle = new Path();
        path_middle.moveTo(mPointsRight[rb_START].x, mPointsRight[rb_START].y);
        path_middle.cubicTo(mPointsRight[rb_CONTROL_1].x, mPointsRight[rb_CONTROL_1].y, mPointsRight[rb_CONTROL_2].x, mPointsRight[rb_CONTROL_2].y, mPointsRight[rb_END].x, mPointsRight[rb_END].y);
        canvas.drawPath(path_middle, cPaint);

	}
	
	//整条左边为绿色的情况图，砍箭头分支	
	private void drawLeftDirection(Canvas canvas) {
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		
		Path pathLeft = new Path();

        // Half the bar thickness: y2 - y1 = imageHeight/2 - 11, so the tip lands midway; a 60-px
        // image gives (30 - 11)/2 = 9.
        int triaHeight = (station_image.getHeight()/2 - 11)/2;
        int y1 = this.getHeight()/2-station_image.getHeight()/2+3;
        int y2 = this.getHeight()/2-8;

        // Each tip is 4 px left of its ends, so the chevrons point left; three groups of three, 4
        // px apart, sit at the left edge, the center and the right edge.
        pathLeft.moveTo(5, y1);
        pathLeft.lineTo(1, y1+triaHeight);
        pathLeft.lineTo(5, y2);
        canvas.drawPath(pathLeft, paint);

        // pathLeft is never reset, so each drawPath also strokes every chevron added before it.
        pathLeft.moveTo(9, y1);
        pathLeft.lineTo(5, y1+triaHeight);
        pathLeft.lineTo(9, y2);
        canvas.drawPath(pathLeft, paint);

        pathLeft.moveTo(13, y1);
        pathLeft.lineTo(9, y1+triaHeight);
        pathLeft.lineTo(13, y2);
        canvas.drawPath(pathLeft, paint);

        pathLeft.moveTo(this.getWidth()/2+5, y1);
        pathLeft.lineTo(this.getWidth()/2+1, y1+triaHeight);
        pathLeft.lineTo(this.getWidth()/2+5, y2);
        canvas.drawPath(pathLeft, paint);

        pathLeft.moveTo(this.getWidth()/2+9, y1);
        pathLeft.lineTo(this.getWidth()/2+5, y1+triaHeight);
        pathLeft.lineTo(this.getWidth()/2+9, y2);
        canvas.drawPath(pathLeft, paint);

        pathLeft.moveTo(this.getWidth()/2+13, y1);
        pathLeft.lineTo(this.getWidth()/2+9, y1+triaHeight);
        pathLeft.lineTo(this.getWidth()/2+13, y2);
        canvas.drawPath(pathLeft, paint);

        // The right-edge group starts at getWidth()-1 so the outermost stroke stays inside the
        // view.
        pathLeft.moveTo(this.getWidth()-1, y1);
        pathLeft.lineTo(this.getWidth()-5, y1+triaHeight);
        pathLeft.lineTo(this.getWidth()-1, y2);
        canvas.drawPath(pathLeft, paint);

        pathLeft.moveTo(this.getWidth()-5, y1);
        pathLeft.lineTo(this.getWidth()-9, y1+triaHeight);
        pathLeft.lineTo(this.getWidth()-5, y2);
        canvas.drawPath(pathLeft, paint);

        pathLeft.moveTo(this.getWidth()-9, y1);
        pathLeft.lineTo(this.getWidth()-13, y1+triaHeight);
        pathLeft.lineTo(this.getWidth()-9, y2);
        canvas.drawPath(pathLeft, paint);

	}
	
	//整条右边为橘色的情况图，砍箭头分支	
	private void drawRightDirection(Canvas canvas) {
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		
		Path pathRight = new Path();

        int triaHeight = (station_image.getHeight()/2 - 11)/2;
        int y1 = this.getHeight()/2+6;
        int y2 = this.getHeight()/2+station_image.getHeight()/2-5;

        // Mirror of drawLeftDirection on the lower bar: tips 4 px right of the ends make the
        // chevrons point right, and pathRight likewise keeps every subpath added so far.
        pathRight.moveTo(1, y1);
        pathRight.lineTo(5, y1+triaHeight);
        pathRight.lineTo(1, y2);
        canvas.drawPath(pathRight, paint);

        pathRight.moveTo(5, y1);
        pathRight.lineTo(9, y1+triaHeight);
        pathRight.lineTo(5, y2);
        canvas.drawPath(pathRight, paint);

        pathRight.moveTo(9, y1);
        pathRight.lineTo(13, y1+triaHeight);
        pathRight.lineTo(9, y2);
        canvas.drawPath(pathRight, paint);

        pathRight.moveTo(this.getWidth()/2+1, y1);
        pathRight.lineTo(this.getWidth()/2+5, y1+triaHeight);
        pathRight.lineTo(this.getWidth()/2+1, y2);
        canvas.drawPath(pathRight, paint);
        
        pathRight.moveTo(this.getWidth()/2+5, y1);
        pathRight.lineTo(this.getWidth()/2+9, y1+triaHeight);
        pathRight.lineTo(this.getWidth()/2+5, y2);
        canvas.drawPath(pathRight, paint);
        
        pathRight.moveTo(this.getWidth()/2+9, y1);
        pathRight.lineTo(this.getWidth()/2+13, y1+triaHeight);
        pathRight.lineTo(this.getWidth()/2+9, y2);
        canvas.drawPath(pathRight, paint);
        
        pathRight.moveTo(this.getWidth()-5, y1);
        pathRight.lineTo(this.getWidth()-1, y1+triaHeight);
        pathRight.lineTo(this.getWidth()-5, y2);
        canvas.drawPath(pathRight, paint);

        pathRight.moveTo(this.getWidth()-9, y1);
        pathRight.lineTo(this.getWidth()-5, y1+triaHeight);
        pathRight.lineTo(this.getWidth()-9, y2);
        canvas.drawPath(pathRight, paint);

        pathRight.moveTo(this.getWidth()-13, y1);
        pathRight.lineTo(this.getWidth()-9, y1+triaHeight);
        pathRight.lineTo(this.getWidth()-13, y2);
        canvas.drawPath(pathRight, paint);

	}

    /**
     * Converts dp to pixels by display density, adding 0.5 before the int cast to round to
     * nearest: 5 dp at density 1.5 gives 7.5 + 0.5 = 8.
     */
    public static int dip2px(Resources res, float dipValue) {
        final float scale = res.getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }




}
