/*
 * Keeps the page indicator in step with the pager by copying each selected page position into it;
 * the scroll callbacks do nothing.
 */
package lorvilix.esion.views;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener{

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
	@Override
	public void onPageSelected(int position) {
		eapMainView.indicator.setCurrentIndex(position);
	}

	private final EapMainView eapMainView;
	PageChangeListener(EapMainView view){
		this.eapMainView = view;
	}
}
