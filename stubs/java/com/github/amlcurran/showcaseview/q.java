/*
 * Stand-in for the ShowcaseView fork's ShowcaseView.Builder, under the obfuscated names the app
 * calls. a(ViewTarget) the target; a(long) the single-shot id (shown once per id); a(h) the event
 * listener; a(boolean) block touches outside the highlight; b(boolean) hide on a touch outside
 * the highlight; a(int, int) highlight size; a(float) highlight radius; b() rectangular
 * highlight; a(int) image pointing at the target; b(int) tip image beside it. a() builds the
 * overlay and puts it, hidden, on the activity's decor view; the overlay's c() shows it.
 */
package com.github.amlcurran.showcaseview;

import android.app.Activity;
import android.view.ViewGroup;

import com.github.amlcurran.showcaseview.targets.ViewTarget;

public class q {
	private final Activity activity;
	private final m view;

	public q(Activity activity) {
		this.activity = activity;
		this.view = new m(activity);
	}

	public q a(ViewTarget target) {
		view.target = target;
		return this;
	}

	public q a(long shotId) {
		view.shotId = shotId;
		return this;
	}

	public q a(h listener) {
		view.listener = listener;
		return this;
	}

	public q a(boolean blockTouches) {
		view.blockTouches = blockTouches;
		return this;
	}

	public q b(boolean hideOnTouchOutside) {
		view.hideOnTouchOutside = hideOnTouchOutside;
		return this;
	}

	public q a(int width, int height) {
		view.highlightWidth = width;
		view.highlightHeight = height;
		return this;
	}

	public q a(float radius) {
		view.radius = radius;
		return this;
	}

	public q b() {
		view.rectangle = true;
		return this;
	}

	public q a(int pointerResId) {
		view.pointer = activity.getResources().getDrawable(pointerResId);
		return this;
	}

	public q b(int tipResId) {
		view.tip = activity.getResources().getDrawable(tipResId);
		return this;
	}

	public m a() {
		((ViewGroup) activity.getWindow().getDecorView()).addView(view,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}
}
