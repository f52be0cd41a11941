/*
 * Empty interface with no methods; MyWebView declares a field of this type.
 */
package com.lorvilix.view;

public interface TouchListener {
}
