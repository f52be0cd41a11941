/*
 * Stand-in for com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityHelper (the SlidingMenu
 * library), under the obfuscated name a and method names the app calls: it builds the activity's
 * SlidingMenu, takes the behind (menu) view and the content view, and on post-create puts the
 * SlidingMenu in place of the activity's content, content above, menu behind.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class a {
	private static final String STATE_OPEN = "SlidingActivityHelper.open";

	private final Activity activity;
	private SlidingMenu slidingMenu;
	private View viewAbove;
	private View viewBehind;

	public a(Activity activity) {
		this.activity = activity;
	}

	/** onCreate */
	public void a() {
		slidingMenu = new SlidingMenu(activity);
	}

	/** onPostCreate: the content view moves into the SlidingMenu, which takes its place. */
	public void a(Bundle savedInstanceState) {
		if (viewBehind == null || viewAbove == null) {
			throw new IllegalStateException("setBehindContentView and setContentView must both be called in onCreate");
		}
		ViewGroup parent = (ViewGroup) viewAbove.getParent();
		if (parent != null && parent != slidingMenu) {
			parent.removeView(viewAbove);
			parent.addView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		slidingMenu.setContent(viewAbove);
		if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_OPEN)) {
			slidingMenu.showMenu(false);
		}
	}

	/** findViewById in the menu. */
	public View a(int id) {
		return slidingMenu == null ? null : slidingMenu.findViewById(id);
	}

	/** getSlidingMenu */
	public SlidingMenu b() {
		return slidingMenu;
	}

	/** onKeyUp: back closes an open menu. */
	public boolean b(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu != null && slidingMenu.isMenuShowing()) {
			slidingMenu.showContent(true);
			return true;
		}
		return false;
	}

	/** onSaveInstanceState */
	public void b(Bundle outState) {
		outState.putBoolean(STATE_OPEN, slidingMenu != null && slidingMenu.isMenuShowing());
	}

	/** setBehindContentView */
	public void b(View view) {
		viewBehind = view;
		slidingMenu.setMenu(view);
	}

	/** registerAboveContentView */
	public void a(View view) {
		viewAbove = view;
	}
}
