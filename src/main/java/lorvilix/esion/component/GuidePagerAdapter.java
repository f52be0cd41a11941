/*
 * Supplies the guide ViewPager with page views that the activity already holds in pageViews. Each
 * page object is the View itself: it is added to the container on instantiate and removed on
 * destroy, so isViewFromObject is a plain identity check. The count is the list size.
 */
package lorvilix.esion.component;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class GuidePagerAdapter extends PagerAdapter {
	final GuidePageActivity activity;

	GuidePagerAdapter(GuidePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) activity.pageViews.get(position));
	}

	@Override
	public final int getCount() {
		return activity.pageViews.size();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View pageView = (View) activity.pageViews.get(position);
		container.addView(pageView);
		return pageView;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
