/*
 * Opens the finished download, taking the MIME type from the extension of the display name rather
 * than the saved path.
 */
package com.lorvilix.fdmail.download;

import android.view.View;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class DownloadClickListener implements View.OnClickListener {
	
	final DownloadActivity activity;
	
	DownloadClickListener(DownloadActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		try {
			File file = new File(this.activity.filePath);
			// The name is URL-encoded as UTF-8 before the extension lookup, which works on URL
			// text. An unknown extension gives a null MIME type.
			String encodedName = URLEncoder.encode(this.activity.showName, "UTF-8");
			String extension = MimeTypeMap.getFileExtensionFromUrl(encodedName);
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			this.activity.openFile(file, mimeType);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
