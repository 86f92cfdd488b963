/*
 * Draws a pair of horizontal colored bars, one above and one below the vertical center. Each bar
 * carries three groups of white chevrons: one at the left edge, one just right of the middle and
 * one at the right edge. The upper bar's chevrons point left and the lower bar's point right. Bar
 * thickness and placement come from the height of a bitmap decoded once in init; the bitmap itself
 * is never drawn here. onDraw fills each bar with a color resolved from the colors array, then
 * strokes that bar's chevrons over it.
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
import android.util.AttributeSet;
import android.view.View;

import com.zenvono.R;

//站进出口列车头
public class StationAccessHeadView2 extends View {
    /**
     * Fill paint shared by both bars. onDraw sets its color before each rectangle, so the red set
     * in init never reaches the screen.
     */
    private Paint mPaint;
    /**
     * Decoded once in init, and only its height is read, to size and place both bars and their
     * chevrons.
     */
    private Bitmap station_image;
    /**
     * Color resource IDs, not color values. Index 0 colors the upper bar and index 1 the lower
     * one, each resolved through getResources().getColor at draw time.
     */
    private int[] colors = {R.color.station_green_color, R.color.station_green_color};

    public StationAccessHeadView2(Context context) {
        super(context);
        init();
    }

    public StationAccessHeadView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Called from both constructors, so the bitmap exists before the first onDraw, which reads its
     * height without a null check.
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(3);
        station_image = BitmapFactory.decodeResource(getResources(),  R.mipmap.station_green_img);
    }

    /**
     * Expects at least two resource IDs, read at indices 0 and 1. The new colors only appear at
     * the next redraw, because this setter does not invalidate the view.
     */
    public void setColor(int[] colors) {
        this.colors = colors;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //上下行两条直线
        canvas.save();
        mPaint.setColor(getResources().getColor(colors[0]));
        // Take a view 100 px high and a 60 px bitmap: the upper bar spans y = 50 - 30 + 3 = 23 to
        // 50 - 8 = 42, which is img.h/2 - 11 = 19 px thick.
        canvas.drawRect(0, getHeight() / 2 - station_image.getHeight() / 2 + 3, getWidth(), getHeight() / 2 - 8, mPaint);
        // The chevrons are stroked after the bar is filled, so they are drawn on top of it.
        drawLeftDirection(canvas);
        mPaint.setColor(getResources().getColor(colors[1]));
        // Same example: the lower bar spans y = 50 + 6 = 56 to 50 + 30 - 5 = 75, also 19 px thick,
        // leaving a 14 px gap (42 to 56) around the center.
        canvas.drawRect(0, getHeight() / 2 + 6, getWidth(), getHeight() / 2 + station_image.getHeight() / 2 - 5, mPaint);
        drawRightDirection(canvas);
        canvas.restore();
    }

    /**
     * Converts density-independent pixels to pixels, adding 0.5 before the int cast to round to
     * nearest. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Resources r, float dipValue) {
        final float scale = r.getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * @param canvas 绘制左箭头
     */
    private void drawLeftDirection(Canvas canvas) {
        // A separate 1 px white stroke paint, so the fill paint used by onDraw keeps its own style
        // and color.
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1);
        Path path = new Path();
        // Half the upper bar's thickness. With a 60 px bitmap this is (30 - 11) / 2 = 9, so each
        // tip lands at y = 23 + 9 = 32, near the center of the 23 to 42 span.
        int height = (station_image.getHeight() / 2 - 11) / 2;
        // Each chevron runs from the bar's top edge at x, to a tip 4 px to the left at mid-height,
        // and back to the bottom edge, forming a left-pointing mark. The three start at x = 5, 9
        // and 13, so they sit 4 px apart.
        path.moveTo(5, getHeight() / 2 - station_image.getHeight() / 2 + 3);//第一个箭头
        path.lineTo(1, getHeight() / 2 - station_image.getHeight() / 2 + 3 + height);
        path.lineTo(5, getHeight() / 2 - 8);
        canvas.drawPath(path, p);
        path.moveTo(9, getHeight() / 2 - station_image.getHeight() / 2 + 3);//第二个箭头
        path.lineTo(5, getHeight() / 2 - station_image.getHeight() / 2 + 3 + height);
        path.lineTo(9, getHeight() / 2 - 8);
        canvas.drawPath(path, p);
        path.moveTo(13, getHeight() / 2 - station_image.getHeight() / 2 + 3);//第三个箭头
        path.lineTo(9, getHeight() / 2 - station_image.getHeight() / 2 + 3 + height);
        path.lineTo(13, getHeight() / 2 - 8);
        canvas.drawPath(path, p);
        // The same three left-pointing chevrons, repeated starting just right of the horizontal
        // center.
        path.moveTo(getWidth() / 2 + 5, getHeight() / 2 - station_image.getHeight() / 2 + 3);//第一个箭头
        path.lineTo(getWidth() / 2 + 1, getHeight() / 2 - station_image.getHeight() / 2 + 3 + height);
        path.lineTo(getWidth() / 2 + 5, getHeight() / 2 - 8);
        canvas.drawPath(path, p);
        path.moveTo(getWidth() / 2 + 9, getHeight() / 2 - station_image.getHeight() / 2 + 3);//第二个箭头
        path.lineTo(getWidth() / 2 + 5, getHeight() / 2 - station_image.getHeight() / 2 + 3 + height);
        path.lineTo(getWidth() / 2 + 9, getHeight() / 2 - 8);
        canvas.drawPath(path, p);
        path.moveTo(getWidth() / 2 + 13, getHeight() / 2 - station_image.getHeight() / 2 + 3);//第三个箭头
        path.lineTo(getWidth() / 2 + 9, getHeight() / 2 - station_image.getHeight() / 2 + 3 + height);
        path.lineTo(getWidth() / 2 + 13, getHeight() / 2 - 8);
        canvas.drawPath(path, p);

        // The right-edge group counts inward from getWidth() - 1 and still points left.
        path.moveTo(getWidth() - 1, getHeight() / 2 - station_image.getHeight() / 2 + 3);//第一个箭头
        path.lineTo(getWidth() - 5, getHeight() / 2 - station_image.getHeight() / 2 + 3 + height);
        path.lineTo(getWidth() - 1, getHeight() / 2 - 8);
        canvas.drawPath(path, p);
        path.moveTo(getWidth() - 5, getHeight() / 2 - station_image.getHeight() / 2 + 3);//第二个箭头
        path.lineTo(getWidth() - 9, getHeight() / 2 - station_image.getHeight() / 2 + 3 + height);
        path.lineTo(getWidth() - 5, getHeight() / 2 - 8);
        canvas.drawPath(path, p);
        path.moveTo(getWidth() - 9, getHeight() / 2 - station_image.getHeight() / 2 + 3);//第三个箭头
        path.lineTo(getWidth() - 13, getHeight() / 2 - station_image.getHeight() / 2 + 3 + height);
        path.lineTo(getWidth() - 9, getHeight() / 2 - 8);
        canvas.drawPath(path, p);
    }

    /**
     * @param canvas 绘制右箭头
     */
    private void drawRightDirection(Canvas canvas) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1);
        Path path = new Path();
        // The lower bar is also img.h/2 - 11 thick, so this is its half. With a 60 px bitmap the
        // tips fall at y = 50 + 9 + 6 = 65, within 56 to 75.
        int height = (station_image.getHeight() / 2 - 11) / 2;

        // Right-pointing chevrons: each goes from the lower bar's top edge at x, to a tip 4 px
        // further right, and back to the bottom edge.
        path.moveTo(1, getHeight() / 2 + 6);//第一个箭头
        path.lineTo(5, getHeight() / 2 + height + 6);
        path.lineTo(1, getHeight() / 2 + station_image.getHeight() / 2 - 5);
        canvas.drawPath(path, p);

        path.moveTo(5, getHeight() / 2 + 6);//第二个箭头
        path.lineTo(9, getHeight() / 2 + height + 6);
        path.lineTo(5, getHeight() / 2 + station_image.getHeight() / 2 - 5);
        canvas.drawPath(path, p);

        path.moveTo(9, getHeight() / 2 + 6);//第三个箭头
        path.lineTo(13, getHeight() / 2 + height + 6);
        path.lineTo(9, getHeight() / 2 + station_image.getHeight() / 2 - 5);
        canvas.drawPath(path, p);

        // The middle group, starting just right of center as in the upper bar.
        path.moveTo(getWidth() / 2 + 1, getHeight() / 2 + 6);//第一个箭头
        path.lineTo(getWidth() / 2 + 5, getHeight() / 2 + height + 6);
        path.lineTo(getWidth() / 2 + 1, getHeight() / 2 + station_image.getHeight() / 2 - 5);
        canvas.drawPath(path, p);

        path.moveTo(getWidth() / 2 + 5, getHeight() / 2 + 6);//第二个箭头
        path.lineTo(getWidth() / 2 + 9, getHeight() / 2 + height + 6);
        path.lineTo(getWidth() / 2 + 5, getHeight() / 2 + station_image.getHeight() / 2 - 5);
        canvas.drawPath(path, p);

        path.moveTo(getWidth() / 2 + 9, getHeight() / 2 + 6);//第三个箭头
        path.lineTo(getWidth() / 2 + 13, getHeight() / 2 + height + 6);
        path.lineTo(getWidth() / 2 + 9, getHeight() / 2 + station_image.getHeight() / 2 - 5);
        canvas.drawPath(path, p);

        // The right-edge group, whose outermost tip sits at getWidth() - 1.
        path.moveTo(getWidth() - 5, getHeight() / 2 + 6);//第一个箭头
        path.lineTo(getWidth() - 1, getHeight() / 2 + height + 6);
        path.lineTo(getWidth() - 5, getHeight() / 2 + station_image.getHeight() / 2 - 5);
        canvas.drawPath(path, p);

        path.moveTo(getWidth() - 9, getHeight() / 2 + 6);//第二个箭头
        path.lineTo(getWidth() - 5, getHeight() / 2 + height + 6);
        path.lineTo(getWidth() - 9, getHeight() / 2 + station_image.getHeight() / 2 - 5);
        canvas.drawPath(path, p);

        path.moveTo(getWidth() - 13, getHeight() / 2 + 6);//第三个箭头
        path.lineTo(getWidth() - 9, getHeight() / 2 + height + 6);
        path.lineTo(getWidth() - 13, getHeight() / 2 + station_image.getHeight() / 2 - 5);
        canvas.drawPath(path, p);
    }
}
