package com.lorvilix.view.wheelview;

/**
 * Listens for the wheel's scrolling to start and stop; WheelView keeps a list of these.
 */
public interface OnWheelScrollListener {
}
