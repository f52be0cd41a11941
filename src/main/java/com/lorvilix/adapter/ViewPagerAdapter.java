/*
 * Backs a pager with a caller-supplied list of views, where each page is the view at its position.
 * The view itself is returned as the page key, so adding, matching by identity and removing all go
 * through the same list entry.
 */
package com.lorvilix.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a fixed list of views.
 */

public class ViewPagerAdapter extends PagerAdapter{
	List<View> viewList;
	
	public ViewPagerAdapter(List<View> viewList){
		this.viewList=viewList;
	}
 	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(viewList.get(position));
	}

	@Override
	public int getCount() { 
		return viewList.size();    //返回切换的界面的数量
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(viewList.get(position));  
		return viewList.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;  
	}

}
