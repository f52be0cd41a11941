/*
 * Empty interface with no methods; MyWebView stores one through setScrollListener.
 */
package com.lorvilix.view;

public interface ScrollListener {

}
