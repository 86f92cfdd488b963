/*
 * Small working replacement of the outside library copy com.ls.demo.demo2.model.MapObjectContainer
 * (from the map widget's demo project): the older map screen only creates one and keeps it in a
 * field.
 */
package com.ls.demo.demo2.model;

public class MapObjectContainer {

    public MapObjectContainer() {
    }
}
