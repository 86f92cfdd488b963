/*
 * Small working replacement of the outside library copy com.ls.widgets.map (offline map widget):
 * zoom callbacks of the MapWidget.
 */
package com.ls.widgets.map.interfaces;

public interface MapEventsListener {

    void onPreZoomIn();

    void onPostZoomIn();

    void onPreZoomOut();

    void onPostZoomOut();
}
