/*
 * Small working replacement of the outside library copy of the wheel picker widget that the app
 * keeps under com.zenvono.widget.wheel: wheel items taken from an array.
 */
package com.zenvono.widget.wheel;

public class ArrayWheelAdapter<T> implements WheelAdapter {

    private final T[] items;
    private final int length;

    /**
     * @param items the items, shown with toString()
     * @param length the length in characters of the longest item
     */
    public ArrayWheelAdapter(T[] items, int length) {
        this.items = items;
        this.length = length;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaximumLength() {
        return length;
    }
}
