/*
 * Small working replacement of the outside library copy com.ls.map.map2.model.MapObjectContainer
 * (from the map widget's demo project): the map screen only creates one and keeps it in a field.
 */
package com.ls.map.map2.model;

public class MapObjectContainer {

    public MapObjectContainer() {
    }
}
