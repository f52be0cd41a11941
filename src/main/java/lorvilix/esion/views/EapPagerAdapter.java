/*
 * Pager adapter whose pages are the GridViews stored in EapMainView.pageViews, with the count
 * taken from the shared pageCount. instantiateItem adds the stored view to the pager and returns
 * that view as the page key, which isViewFromObject matches by identity.
 */
package lorvilix.esion.views;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

final class EapPagerAdapter extends PagerAdapter{

	@Override
	public int getCount() {
		return eapMainView.pageCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	/**
	 * Detaches the stored view from the pager; the view stays in pageViews for later reuse.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView(eapMainView.pageViews.get(position));
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager)container).addView(eapMainView.pageViews.get(position));
		return eapMainView.pageViews.get(position);
	}
	
	private final EapMainView eapMainView;
	EapPagerAdapter(EapMainView view){
		this.eapMainView = view;
	}
}
