/*
 * Empty interface with no methods; KeyboardRelativeLayout declares a field of this type.
 */
package com.lorvilix.view;

public interface KeyboardListener {

}
