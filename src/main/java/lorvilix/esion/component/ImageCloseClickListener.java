/*
 * Closes the image pager screen by finishing its activity when the view is clicked.
 */
package lorvilix.esion.component;

import android.view.View;

final class ImageCloseClickListener implements View.OnClickListener {
	final ImagePagerActivity activity;

	ImageCloseClickListener(ImagePagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
