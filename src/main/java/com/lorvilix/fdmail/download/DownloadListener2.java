/*
 * Outcome callbacks from FileDownloader, called on its worker thread; autoLogin signals success.
 */
package com.lorvilix.fdmail.download;

public interface DownloadListener2 { 

	public void autoLogin();
	public void onDownloadFailure();
	public void onDownloadCancelled();

}
