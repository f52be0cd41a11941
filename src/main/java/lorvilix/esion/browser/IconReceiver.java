/*
 * Receives a favicon from the web icon database and shows it in the ImageView captured for one
 * history row.
 */
package lorvilix.esion.browser;

import android.graphics.Bitmap;
import android.webkit.WebIconDatabase;
import android.widget.ImageView;

final class IconReceiver implements WebIconDatabase.IconListener {
	final HistoryListAdapter adapter;

	private final ImageView iconView;

	IconReceiver(HistoryListAdapter adapterRef, ImageView favicon) {
		adapter = adapterRef;
		iconView = favicon;
	}

	public void onReceivedIcon(String url, Bitmap icon) {
		iconView.setImageBitmap(icon);
	}
	
}
