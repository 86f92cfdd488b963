/*
 * Small working replacement of the outside library copy com.ls.widgets.map (offline map widget):
 * a layer of map objects with an id, a visibility and the scale it draws at (the widget sets it
 * on every zoom; a layer taken over from an earlier widget gets it from the caller). Objects may
 * be added from a background thread while the widget draws.
 */
package com.ls.widgets.map.model;

import android.graphics.Canvas;

import com.ls.widgets.map.events.ObjectTouchEvent;
import com.ls.widgets.map.interfaces.Layer;

import java.util.ArrayList;
import java.util.List;

public class MapLayer implements Layer {

    private final long id;
    private final List<MapObject> mapObjects = new ArrayList<MapObject>();
    private boolean visible = true;
    private float scale;

    public MapLayer(long id, float scale) {
        this.id = id;
        this.scale = scale;
    }

    public long getId() {
        return id;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public synchronized void addMapObject(MapObject mapObject) {
        mapObjects.add(mapObject);
    }

    @Override
    public synchronized void removeMapObject(Object id) {
        for (int i = mapObjects.size() - 1; i >= 0; i--) {
            if (mapObjects.get(i).getId().equals(id)) {
                mapObjects.remove(i);
            }
        }
    }

    @Override
    public synchronized void clearAll() {
        mapObjects.clear();
    }

    @Override
    public synchronized MapObject getMapObject(Object id) {
        for (MapObject mapObject : mapObjects) {
            if (mapObject.getId().equals(id)) {
                return mapObject;
            }
        }
        return null;
    }

    @Override
    public synchronized int getMapObjectCount() {
        return mapObjects.size();
    }

    /** Draws the objects in the order they were added, unless the layer is hidden. */
    public synchronized void draw(Canvas canvas) {
        if (!visible) {
            return;
        }
        for (MapObject mapObject : mapObjects) {
            mapObject.draw(canvas, scale);
        }
    }

    /** Adds to result the touchable objects under the map point, unless the layer is hidden. */
    public synchronized void findTouchedObjects(int mapX, int mapY,
            List<ObjectTouchEvent> result) {
        if (!visible) {
            return;
        }
        for (MapObject mapObject : mapObjects) {
            if (mapObject.isTouchable() && mapObject.contains(mapX, mapY)) {
                result.add(new ObjectTouchEvent(id, mapObject.getId()));
            }
        }
    }
}
