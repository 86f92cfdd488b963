/*
 * Small working replacement of the outside library copy com.ls.widgets.map (offline map widget):
 * called when the user taps the map.
 */
package com.ls.widgets.map.interfaces;

import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.events.MapTouchedEvent;

public interface OnMapTouchListener {

    void onTouch(MapWidget v, MapTouchedEvent event);
}
