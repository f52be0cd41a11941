package com.lorvilix.view.wheelview;

/** 滚轮adapter
 */
public interface WheelAdapter {

    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);

    /**
     * Gets maximum item length. It is used to determine the width of wheel,
     * If not positive, the length of the visible items is used to determine the width of view.
     * @return the maximum item length
     */
    int getMaxTextLength();
}
