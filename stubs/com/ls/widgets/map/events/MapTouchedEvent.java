/*
 * Small working replacement of the outside library copy com.ls.widgets.map (offline map widget):
 * a tap on the map, in map coordinates, with the touchable objects found under it.
 */
package com.ls.widgets.map.events;

import java.util.ArrayList;

public class MapTouchedEvent {

    private final int mapX;
    private final int mapY;
    private final ArrayList<ObjectTouchEvent> touchedObjects;

    public MapTouchedEvent(int mapX, int mapY, ArrayList<ObjectTouchEvent> touchedObjects) {
        this.mapX = mapX;
        this.mapY = mapY;
        this.touchedObjects = touchedObjects;
    }

    public int getMapX() {
        return mapX;
    }

    public int getMapY() {
        return mapY;
    }

    /** The objects under the tap, layer by layer in drawing order; empty when none was hit. */
    public ArrayList<ObjectTouchEvent> getTouchedObjectIds() {
        return touchedObjects;
    }
}
