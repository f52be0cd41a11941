/*
 * Receives a favicon from WebIconDatabase for one bookmark row and puts the bitmap into that row's
 * ImageView, replacing the loading icon; the adapter reference is kept but not read.
 */
package lorvilix.esion.browser;

import android.graphics.Bitmap;
import android.webkit.WebIconDatabase;
import android.widget.ImageView;

final class FavIconListener implements WebIconDatabase.IconListener {

	final BookmarkFolderAdapter adapter;
	private final ImageView iconView;

	FavIconListener(BookmarkFolderAdapter bookmarkFolderAdapter,
			ImageView imageView) {
		this.adapter = bookmarkFolderAdapter;
		this.iconView = imageView;
	}

	@Override
	public final void onReceivedIcon(String url, Bitmap icon) {
		iconView.setImageBitmap(icon);
	}

}
