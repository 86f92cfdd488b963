/*
 * Small working replacement of the outside library copy of the wheel picker widget that the app
 * keeps under com.zenvono.widget.wheel: told when the wheel's current item changes.
 */
package com.zenvono.widget.wheel;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
