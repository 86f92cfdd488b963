/*
 * Small working replacement of the outside library copy com.ls.widgets.map (offline map widget):
 * one map object under a tap, named by its layer id and its object id.
 */
package com.ls.widgets.map.events;

public class ObjectTouchEvent {

    private final long layerId;
    private final Object objectId;

    public ObjectTouchEvent(long layerId, Object objectId) {
        this.layerId = layerId;
        this.objectId = objectId;
    }

    public long getLayerId() {
        return layerId;
    }

    public Object getObjectId() {
        return objectId;
    }
}
