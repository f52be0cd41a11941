/*
 * Watches the guide pager's scroll state to decide when to slide in the guide layout on the last
 * page; the scrolled and selected callbacks do nothing.
 */
package com.lorvilix.fdmail;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 前进或后退 滑动监听
 */
final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	final GuidePageActivity activity;

	GuidePageChangeListener(GuidePageActivity activity) {
		this.activity = activity;
	}

	/**
	 * finishOnSwipe is cleared when a drag starts and set again on settling or idle. At idle the
	 * layout is revealed only if the pager rests on its last page and no settle happened after the
	 * drag.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			// 如果当前滑到最后一页，则显示
			// 如果是从最后一页向前滑动，则不显示
			if (activity.viewPager.getCurrentItem() == activity.viewPager.getAdapter()
					.getCount() - 1 && !activity.finishOnSwipe) {
				activity.guideLayout.startAnimation(activity.slideInAnimation);
				activity.guideLayout.setVisibility(View.VISIBLE);
			}
			activity.finishOnSwipe = true;
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:
			activity.finishOnSwipe = false;
			break;
		case ViewPager.SCROLL_STATE_SETTLING:
			activity.finishOnSwipe = true;
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

}
