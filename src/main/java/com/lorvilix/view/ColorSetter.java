/*
 * One-method contract for any object that can take a color value.
 */
package com.lorvilix.view;

public interface ColorSetter {

	public abstract void setColor(int color);

}
