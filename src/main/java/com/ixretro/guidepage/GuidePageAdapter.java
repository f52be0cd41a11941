/*
 * Serves the activity's prebuilt pageViews to the ViewPager: the count is the list size,
 * instantiateItem attaches the view at that position and returns the view itself as the page key,
 * isViewFromObject matches by identity, and destroyItem detaches it, so page views are reused
 * rather than rebuilt.
 */
package com.ixretro.guidepage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class GuidePageAdapter extends PagerAdapter {
	final GuidePageActivity activity;

	GuidePageAdapter(GuidePageActivity from) {
		activity = from;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position,
			Object object) {
		container.removeView(((View) activity.pageViews.get(position)));
	}

	@Override
	public final int getCount() {
		return activity.pageViews.size();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View v = activity.pageViews.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
