/*
 * Small working replacement of the outside library copy com.ls.widgets.map (offline map widget):
 * a layer of map objects, as the map screens use it.
 */
package com.ls.widgets.map.interfaces;

import com.ls.widgets.map.model.MapObject;

public interface Layer {

    void addMapObject(MapObject mapObject);

    /** Removes the objects of the layer whose id equals the given id. */
    void removeMapObject(Object id);

    /** Removes every object of the layer. */
    void clearAll();

    /** The first object of the layer whose id equals the given id, or null. */
    MapObject getMapObject(Object id);

    int getMapObjectCount();

    void setVisible(boolean visible);
}
