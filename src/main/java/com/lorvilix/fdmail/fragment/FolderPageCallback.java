/*
 * Callback for moving to a page index and for refreshing.
 */
package com.lorvilix.fdmail.fragment;

public interface FolderPageCallback {
	
	void setPage(int pageIndex);
	
	void refresh();

}
