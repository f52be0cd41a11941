/*
 * One-method hook; implementations inspect the pattern view's current entries and update their
 * activity.
 */
package com.lorvilix.lockscreenmobilephone;

public interface GestureCheckCallback
{

    public abstract void check();
}
