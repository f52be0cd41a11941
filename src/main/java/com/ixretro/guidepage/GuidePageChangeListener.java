/*
 * Watches ViewPager scroll states to decide when to reveal the activity's guideLayout on the last
 * page.
 */
package com.ixretro.guidepage;

import android.support.v4.view.ViewPager;
import android.view.View;

final class GuidePageChangeListener 
		implements ViewPager.OnPageChangeListener {
	final GuidePageActivity activity;

	GuidePageChangeListener(GuidePageActivity from) {
		activity = from;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		// The states are ViewPager's idle 0, dragging 1 and settling 2. A swipe onto the last page
		// runs 1, 2, 0, so scrolling is true at idle and nothing shows; a drag on the last page
		// that cannot move runs 1, 0, leaving scrolling false, so the layout slides in.
		switch (state) {
		case 0:
			if (activity.viewPager.getCurrentItem() == activity.viewPager
					.getAdapter().getCount() - 1
					&& !activity.scrolling) {
				// 判断是否到最后一页
				activity.guideLayout
						.startAnimation(activity.showAnimation);
				activity.guideLayout.setVisibility(View.VISIBLE);
			}
			activity.scrolling = true;
			break;
		case 1:
			activity.scrolling = false;
			break;
		case 2:
			activity.scrolling = true;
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
