package com.lorvilix.view;

/**
 * The ColorSetter that a KeyboardLinearLayout tells of the keyboard's state.
 */
public interface OnsetColorListener extends ColorSetter {
}
