/*
 * Reveals the activity's rootLayout with its slide-in animation when the guide pager comes to rest
 * on its last page. The activity's guideShown flag is the shared guard: dragging clears it, while
 * settling and idle set it.
 */
package lorvilix.esion.component;

import android.support.v4.view.ViewPager;

final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	final GuidePageActivity activity;

	GuidePageChangeListener(GuidePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		switch (state) {
			case 0:
				// States 0, 1 and 2 are ViewPager's idle, dragging and settling. The layout
				// appears only when the pager is idle on the last page and the last state seen was
				// dragging, with no settling in between.
				if (activity.viewPager.getCurrentItem() == activity.viewPager.getAdapter().getCount() - 1 && !activity.guideShown) {
					activity.rootLayout.startAnimation(activity.slideInAnimation);
					activity.rootLayout.setVisibility(0);
				}
				activity.guideShown = true;
				break;
			case 1:
				activity.guideShown = false;
				break;
			case 2:
				activity.guideShown = true;
				break;
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
	}
}
