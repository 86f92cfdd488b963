/*
 * Small working replacement of the outside library copy com.ls.widgets.map (offline map widget):
 * a view that shows one map image from the app's assets and layers of map objects over it, with
 * zoom by whole levels, scrolling and taps on objects. No tiles: the image
 * assets/<mapName>/<mapName>.png is the map at the initial zoom level (scale 1), and each level up
 * or down doubles or halves it. Without that asset only the layers are drawn.
 */
package com.ls.widgets.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Scroller;

import com.ls.widgets.map.events.MapTouchedEvent;
import com.ls.widgets.map.events.ObjectTouchEvent;
import com.ls.widgets.map.interfaces.Layer;
import com.ls.widgets.map.interfaces.MapEventsListener;
import com.ls.widgets.map.interfaces.OnMapTilesFinishedLoadingListener;
import com.ls.widgets.map.interfaces.OnMapTouchListener;
import com.ls.widgets.map.model.MapLayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MapWidget extends View {

    private static final String STATE_ZOOM = "com.ls.widgets.map.zoom";
    private static final String STATE_CENTER_X = "com.ls.widgets.map.centerX";
    private static final String STATE_CENTER_Y = "com.ls.widgets.map.centerY";

    /** Settings of the widget's gestures. */
    public static class Config {
        private boolean zoomBtnsVisible;
        private boolean pinchZoomEnabled;
        private boolean flingEnabled;

        /** This widget draws no zoom buttons; the setting is kept only. */
        public void setZoomBtnsVisible(boolean visible) {
            zoomBtnsVisible = visible;
        }

        public void setPinchZoomEnabled(boolean enabled) {
            pinchZoomEnabled = enabled;
        }

        public void setFlingEnabled(boolean enabled) {
            flingEnabled = enabled;
        }
    }

    private final int baseZoomLevel;
    private int zoomLevel;
    private int minZoomLevel;
    private int maxZoomLevel;
    private float scale;
    private boolean animationEnabled;
    private boolean useSoftwareZoom;

    private final Bitmap mapBitmap;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF mapRect = new RectF();

    private final List<MapLayer> layers = new ArrayList<MapLayer>();
    private final List<MapEventsListener> mapEventsListeners = new ArrayList<MapEventsListener>();
    private OnMapTouchListener onMapTouchListener;
    private OnMapTilesFinishedLoadingListener onMapTilesFinishedLoadingListener;
    private final Config config = new Config();

    /** Map point to put in the middle once the view has a size. */
    private Point pendingCenter;

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    private float pinchFactor;

    /**
     * @param savedState state written by saveState, or null
     * @param mapName asset folder of the map; the image is read from mapName/mapName.png
     * @param initialZoomLevel the zoom level at which the image is shown at its own size; the
     *            allowed range is this level only until setMinZoomLevel/setMaxZoomLevel widen it
     */
    public MapWidget(Bundle savedState, Context context, String mapName, int initialZoomLevel) {
        super(context);
        baseZoomLevel = initialZoomLevel;
        zoomLevel = initialZoomLevel;
        minZoomLevel = initialZoomLevel;
        maxZoomLevel = initialZoomLevel;
        if (savedState != null && savedState.containsKey(STATE_ZOOM)) {
            zoomLevel = savedState.getInt(STATE_ZOOM);
            pendingCenter = new Point(savedState.getInt(STATE_CENTER_X),
                    savedState.getInt(STATE_CENTER_Y));
        }
        scale = scaleOf(zoomLevel);
        mapBitmap = loadMapImage(context, mapName);

        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scaleGestureDetector.isInProgress()) {
                    scrollBy((int) distanceX, (int) distanceY);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!config.flingEnabled || scaleGestureDetector.isInProgress()) {
                    return false;
                }
                scroller.fling(getScrollX(), getScrollY(), (int) -velocityX, (int) -velocityY,
                        Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                notifyMapTouched(e.getX(), e.getY());
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
        scaleGestureDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        pinchFactor = 1f;
                        return true;
                    }

                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        pinchFactor *= detector.getScaleFactor();
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                        // A pinch zooms by the whole levels nearest to how far the fingers moved.
                        int levels = Math.round((float) (Math.log(pinchFactor) / Math.log(2)));
                        for (int i = 0; i < levels; i++) {
                            zoomIn();
                        }
                        for (int i = 0; i > levels; i--) {
                            zoomOut();
                        }
                    }
                });
    }

    private static Bitmap loadMapImage(Context context, String mapName) {
        try (InputStream is = context.getAssets().open(mapName + "/" + mapName + ".png")) {
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            return null;
        }
    }

    private float scaleOf(int level) {
        return (float) Math.pow(2, level - baseZoomLevel);
    }

    public Config getConfig() {
        return config;
    }

    /** Kept as set; this widget moves and zooms without animation. */
    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    /** Kept as set; this widget always zooms by scaling its one map image. */
    public void setUseSoftwareZoom(boolean useSoftwareZoom) {
        this.useSoftwareZoom = useSoftwareZoom;
    }

    public void setMinZoomLevel(int level) {
        minZoomLevel = level;
    }

    public void setMaxZoomLevel(int level) {
        maxZoomLevel = level;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    /** Screen pixels per map pixel at the current zoom level. */
    public float getScale() {
        return scale;
    }

    public void zoomIn() {
        if (zoomLevel >= maxZoomLevel) {
            return;
        }
        for (MapEventsListener listener : mapEventsListeners) {
            listener.onPreZoomIn();
        }
        changeZoomLevel(zoomLevel + 1);
        for (MapEventsListener listener : mapEventsListeners) {
            listener.onPostZoomIn();
        }
    }

    public void zoomOut() {
        if (zoomLevel <= minZoomLevel) {
            return;
        }
        for (MapEventsListener listener : mapEventsListeners) {
            listener.onPreZoomOut();
        }
        changeZoomLevel(zoomLevel - 1);
        for (MapEventsListener listener : mapEventsListeners) {
            listener.onPostZoomOut();
        }
    }

    /** Changes the level and keeps the map point in the middle of the view where it was. */
    private void changeZoomLevel(int level) {
        Point center = getCenterMapPoint();
        zoomLevel = level;
        scale = scaleOf(level);
        for (MapLayer layer : layers) {
            layer.setScale(scale);
        }
        scrollMapTo(center.x, center.y);
        invalidate();
        notifyMapShown();
    }

    /** Creates an empty visible layer on top of the others, replacing a layer with the same id. */
    public Layer createLayer(long id) {
        MapLayer layer = new MapLayer(id, scale);
        addLayer(layer);
        return layer;
    }

    /** Puts a layer (for example one kept from an earlier widget) on top of the others. */
    public void addLayer(MapLayer layer) {
        MapLayer old = (MapLayer) getLayerById(layer.getId());
        if (old != null) {
            layers.remove(old);
        }
        layers.add(layer);
        invalidate();
    }

    public Layer getLayerById(long id) {
        for (MapLayer layer : layers) {
            if (layer.getId() == id) {
                return layer;
            }
        }
        return null;
    }

    public void addMapEventsListener(MapEventsListener listener) {
        mapEventsListeners.add(listener);
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        onMapTouchListener = listener;
    }

    public void setOnMapTilesFinishLoadingListener(OnMapTilesFinishedLoadingListener listener) {
        onMapTilesFinishedLoadingListener = listener;
    }

    /** Scrolls so that the map point (in map pixels) is in the middle of the view. */
    public void scrollMapTo(int x, int y) {
        if (getWidth() == 0 || getHeight() == 0) {
            pendingCenter = new Point(x, y);
            return;
        }
        pendingCenter = null;
        scroller.forceFinished(true);
        scrollTo(Math.round(x * scale) - getWidth() / 2, Math.round(y * scale) - getHeight() / 2);
    }

    public void scrollMapTo(Point point) {
        scrollMapTo(point.x, point.y);
    }

    /**
     * Puts the middle of the map image in the middle of the view; without an image the map origin
     * goes to the top-left corner.
     */
    public void centerMap() {
        if (mapBitmap == null) {
            pendingCenter = null;
            scrollTo(0, 0);
            return;
        }
        scrollMapTo(mapBitmap.getWidth() / 2, mapBitmap.getHeight() / 2);
    }

    /** Writes the zoom level and the map point in the middle of the view, for the constructor. */
    public void saveState(Bundle outState) {
        Point center = getCenterMapPoint();
        outState.putInt(STATE_ZOOM, zoomLevel);
        outState.putInt(STATE_CENTER_X, center.x);
        outState.putInt(STATE_CENTER_Y, center.y);
    }

    private Point getCenterMapPoint() {
        if (pendingCenter != null) {
            return new Point(pendingCenter);
        }
        return new Point(Math.round((getScrollX() + getWidth() / 2) / scale),
                Math.round((getScrollY() + getHeight() / 2) / scale));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == 0 || h == 0) {
            return;
        }
        if (pendingCenter != null) {
            scrollMapTo(pendingCenter.x, pendingCenter.y);
        }
        if (oldw == 0 || oldh == 0) {
            notifyMapShown();
        }
    }

    /** Tells the listener, after the current event, that the map is shown at the current level. */
    private void notifyMapShown() {
        post(new Runnable() {
            @Override
            public void run() {
                if (onMapTilesFinishedLoadingListener != null) {
                    onMapTilesFinishedLoadingListener.onMapTilesFinishedLoading();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (config.pinchZoomEnabled) {
            scaleGestureDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /** Reports a tap at a view point with the touchable objects of the visible layers under it. */
    private void notifyMapTouched(float viewX, float viewY) {
        if (onMapTouchListener == null) {
            return;
        }
        int mapX = (int) ((viewX + getScrollX()) / scale);
        int mapY = (int) ((viewY + getScrollY()) / scale);
        ArrayList<ObjectTouchEvent> touched = new ArrayList<ObjectTouchEvent>();
        for (MapLayer layer : layers) {
            layer.findTouchedObjects(mapX, mapY, touched);
        }
        onMapTouchListener.onTouch(this, new MapTouchedEvent(mapX, mapY, touched));
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is already moved by the view's scroll position.
        if (mapBitmap != null) {
            mapRect.set(0, 0, mapBitmap.getWidth() * scale, mapBitmap.getHeight() * scale);
            canvas.drawBitmap(mapBitmap, null, mapRect, bitmapPaint);
        }
        for (MapLayer layer : layers) {
            layer.draw(canvas);
        }
    }
}
