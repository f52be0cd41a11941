/*
 * Supplies a fixed list of page views, owned by the caller, to a ViewPager. Each page's key object
 * is the View itself, which is added to the container when the page is created and removed when it
 * is destroyed.
 */
package lorvilix.esion.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {

	public List<View> views;

	public MyPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = views.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object and its view are the same instance, so an identity check is all that is
		// needed.
		return view == object;
	}

}
