/*
 * Small working replacement of the outside library copy com.ls.widgets.map (offline map widget):
 * called when the map has been shown at its current zoom level (after the first layout and after
 * each zoom change).
 */
package com.ls.widgets.map.interfaces;

public interface OnMapTilesFinishedLoadingListener {

    void onMapTilesFinishedLoading();
}
