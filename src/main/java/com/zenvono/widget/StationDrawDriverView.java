/*
 * Draws one station of a vertical line diagram: two parallel colored columns meet at a station
 * bitmap centered in the view. The position string decides which halves appear. "top" draws only
 * the columns below the center, "bottom" only those above it, "middle" draws both, and any other
 * value draws nothing. Column placement and width derive from the bitmap's width. White chevrons
 * near the top edge mark direction in the upper halves, and the bitmap is drawn after the columns.
 */
package com.zenvono.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zenvono.R;

//站详情线路图
public class StationDrawDriverView extends View {
    private Paint mPaint;
    private Bitmap station_image;
    /**
     * Compared with equals in onDraw, so it must not be null. It must match "top", "middle" or
     * "bottom" exactly for anything to be drawn.
     */
    private String position = "bottom";
    /**
     * Four color resource IDs: index 0 is the upper right column, 1 the lower right, 2 the lower
     * left and 3 the upper left.
     */
    private int[] colors = {R.color.station_green_color,R.color.station_yellow_color,R.color.station_green_color,R.color.station_yellow_color};

    public StationDrawDriverView(Context context) {
        super(context);
        init();
    }

    public StationDrawDriverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setStationPosition(String position) {
        this.position = position;
    }

    /**
     * Replaces the bitmap that sets the column geometry and is drawn at the center; onDraw
     * dereferences it, so it must not be null. None of the setters invalidates the view, so each
     * change shows at the next redraw.
     */
    public void setStataionImage(Bitmap station_image) {
        this.station_image = station_image;
    }

    public void setStationColor(int[] colors) {
        this.colors = colors;
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(3);
        station_image = BitmapFactory.decodeResource(getResources(), R.mipmap.station_green_img);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (position.equals("top")) { //最上的站
            mPaint.setColor(getResources().getColor(colors[2]));//绿色
            // Take a 60 px bitmap: the left column spans x = w/2 - 26 to w/2 - 7 and the right one
            // spans w/2 + 7 to w/2 + 26. Each is 19 px wide, with a 14 px gap between them.
            canvas.drawRect(getWidth()/2 - station_image.getWidth()/2 + 4, getHeight()/2, getWidth()/2 - 7, getHeight(), mPaint);
            mPaint.setColor(getResources().getColor(colors[1]));
            canvas.drawRect(getWidth()/2 + 7, getHeight()/2, getWidth()/2 + station_image.getWidth()/2 - 4, getHeight(), mPaint);
            // Drawn last, so the bitmap covers the point where the column ends meet at the center.
            canvas.drawBitmap(station_image, getWidth() / 2 - station_image.getWidth() / 2, getHeight() / 2 - station_image.getHeight() / 2, null);
        } else if (position.equals("middle")) {
            mPaint.setColor(getResources().getColor(colors[2]));//绿色
            canvas.drawRect(getWidth()/2 - station_image.getWidth()/2 + 4, getHeight()/2, getWidth()/2 - 7, getHeight(), mPaint);
            mPaint.setColor(getResources().getColor(colors[1]));
            canvas.drawRect(getWidth()/2 + 7, getHeight()/2, getWidth()/2 + station_image.getWidth()/2 - 4, getHeight(), mPaint);

            mPaint.setColor(getResources().getColor(colors[3]));//黄色
            canvas.drawRect(getWidth()/2 - station_image.getWidth()/2 + 4, 0, getWidth()/2 - 7, getHeight()/2, mPaint);
            // The down arrows lie in the left column, so they follow its fill. The up arrows
            // follow the right column's fill the same way.
            drawDownDirection(canvas);//下行的
            mPaint.setColor(getResources().getColor(colors[0]));//绿色
            canvas.drawRect(getWidth()/2 + 7, 0, getWidth()/2 + station_image.getWidth()/2 - 4, getHeight()/2, mPaint);
            drawUpDirection(canvas);//上行的
            canvas.drawBitmap(station_image, getWidth()/2 - station_image.getWidth()/2, getHeight()/2 - station_image.getHeight()/2, null);
        } else if (position.equals("bottom")) {
            mPaint.setColor(getResources().getColor(colors[3]));//黄色
            canvas.drawRect(getWidth()/2 - station_image.getWidth()/2 + 4, 0, getWidth()/2 - 7, getHeight()/2, mPaint);
            drawDownDirection(canvas);
            mPaint.setColor(getResources().getColor(colors[0]));//绿色
            canvas.drawRect(getWidth()/2 + 7, 0, getWidth()/2 + station_image.getWidth()/2 - 4, getHeight()/2, mPaint);
            drawUpDirection(canvas);
            canvas.drawBitmap(station_image, getWidth()/2 - station_image.getWidth()/2, getHeight()/2 - station_image.getHeight()/2, null);
        }
    }

    //画出上行箭头
    private void drawUpDirection(Canvas canvas) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1);
        Path path = new Path();
        // Half a column's width, which is img.w/2 - 11. With a 60 px bitmap this is (30 - 11) / 2
        // = 9, putting each tip at x = w/2 + 16, near the center of the right column.
        int width = (station_image.getWidth() / 2 - 11) / 2;
        // Each chevron rises from the column's left edge to a tip 4 px higher and falls back to
        // its right edge, so it points up. The three are stacked at y = 5, 9 and 13, near the
        // view's top.
        path.moveTo(getWidth()/2 + 7, 5);//第一个箭头
        path.lineTo(getWidth()/2 + 7 + width, 1);
        path.lineTo(getWidth()/2 + station_image.getWidth()/2 - 4, 5);
        canvas.drawPath(path, p);
        path.moveTo(getWidth()/2 + 7, 9);//第二个箭头
        path.lineTo(getWidth()/2 + 7 + width, 5);
        path.lineTo(getWidth()/2 + station_image.getWidth()/2 - 4, 9);
        canvas.drawPath(path, p);
        path.moveTo(getWidth()/2 + 7, 13);//第三个箭头
        path.lineTo(getWidth()/2 + 7 + width, 9);
        path.lineTo(getWidth()/2 + station_image.getWidth()/2 - 4, 13);
        canvas.drawPath(path, p);
    }

    private void drawDownDirection(Canvas canvas) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1);
        Path path = new Path();
        int width = (station_image.getWidth() / 2 - 11) / 2;
        // Mirror of the up arrows, in the left column: the tip is 4 px below the edges, so each
        // chevron points down. They start at y = 1, 5 and 9.
        path.moveTo(getWidth()/2 - station_image.getWidth()/2 + 4, 1);//第一个箭头
        path.lineTo(getWidth()/2 - station_image.getWidth()/2 + 4 + width, 5);
        path.lineTo(getWidth()/2 - 7, 1);
        canvas.drawPath(path, p);
        path.moveTo(getWidth()/2 - station_image.getWidth()/2 + 4, 5);//第二个箭头
        path.lineTo(getWidth()/2 - station_image.getWidth()/2 + 4 + width, 9);
        path.lineTo(getWidth()/2 - 7, 5);
        canvas.drawPath(path, p);
        path.moveTo(getWidth()/2 - station_image.getWidth()/2 + 4, 9);//第三个箭头
        path.lineTo(getWidth()/2 - station_image.getWidth()/2 + 4 + width, 13);
        path.lineTo(getWidth()/2 - 7, 9);
        canvas.drawPath(path, p);
    }
}
