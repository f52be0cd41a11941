package com.lorvilix.view.wheelview;

/**
 * Wheel changed listener interface.
 * <p>An application can implements the {@link OnWheelChangedListener} and set it
 * to the wheel view in order to listen wheel changes.
 */
public interface OnWheelChangedListener {
    
    /**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param index the new item index
     */
    void onChanged(WheelView wheel,  int index);
}
