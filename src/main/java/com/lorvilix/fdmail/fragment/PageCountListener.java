/*
 * Receives the server's total page count after each non-null person search result.
 */
package com.lorvilix.fdmail.fragment;

public abstract interface PageCountListener {
	public abstract void setPageCount(int i);
}
