/*
 * Keeps the image counter text in step with the pager. On each page selection it shows the
 * one-based position over imageCount, so position 2 of 10 shows "3/10". Scroll callbacks do
 * nothing.
 */
package lorvilix.esion.component;

import android.support.v4.view.ViewPager;

final class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
	final ImagePagerActivity activity;

	ImagePageChangeListener(ImagePagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		activity.positionText.setText(new StringBuilder(String.valueOf(position + 1)).append("/").append(activity.imageCount).toString());
	}
}
