/*
 * Small working replacement of the outside library copy of the wheel picker widget that the app
 * keeps under com.zenvono.widget.wheel: the items a WheelView shows.
 */
package com.zenvono.widget.wheel;

public interface WheelAdapter {

    int getItemsCount();

    /** Text of the item at index. */
    String getItem(int index);

    /** Length in characters of the longest item, used to size the wheel. */
    int getMaximumLength();
}
