/*
 * Checks the pull-to-refresh header's states and its listener. The test builds a vertical
 * PullToRefreshLayout around a ScrollView, sets a DefaultRefreshHeader, and counts onRefresh
 * calls. It then sends raw touch events whose y grows in steps of the header height h. The header
 * title is checked while pulling, after pulling further and after release, where exactly one
 * refresh is expected. After finishRefresh the header's progress view is gone and its top margin
 * returns to -h.
 */
package com.lorvilix.view.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvilix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J10: pulling the list down past the header's height and letting go calls the refresh listener. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest {
	/**
	 * Counts onRefresh calls, so the test can tell that release, not pulling, triggers a refresh.
	 */
	private int refreshes;

	@Test
	public void pullShowsTheHeaderStatesAndRefreshes() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		PullToRefreshLayout layout = new PullToRefreshLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		ScrollView list = new ScrollView(activity);
		list.addView(new TextView(activity));
		layout.addView(list, new LinearLayout.LayoutParams(-1, -1));
		DefaultRefreshHeader header = new DefaultRefreshHeader(activity);
		layout.setHeader(header);
		layout.setRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}
		});
		activity.setContentView(layout);
		// Runs posted work so the header has its height before getHeaderHeight is read.
		shadowOf(Looper.getMainLooper()).idle();
		TextView title = (TextView) header.getView().findViewById(R.id.pullDownTitle);
		int h = header.getHeaderHeight();

		// The first move of h is expected to be taken by the layout from the list; the pull is
		// measured from there.
		touch(layout, MotionEvent.ACTION_DOWN, 0);
		touch(layout, MotionEvent.ACTION_MOVE, h); // taken from the list
		touch(layout, MotionEvent.ACTION_MOVE, h + h);
		assertEquals("下拉刷新", title.getText().toString());
		// Moving 2h + 2 past the down point is expected to switch the title; at 2h it had not
		// switched.
		touch(layout, MotionEvent.ACTION_MOVE, h + 2 * h + 2);
		assertEquals("松开更新", title.getText().toString());
		assertEquals(0, refreshes);
		touch(layout, MotionEvent.ACTION_UP, h + 2 * h + 2);
		assertEquals(1, refreshes);
		assertEquals("正在更新...", title.getText().toString());
		assertEquals(View.VISIBLE, header.getView().findViewById(R.id.pullDownProgress).getVisibility());

		layout.finishRefresh("12:00");
		// The test expects state 3 once finishRefresh has run.
		assertEquals(3, layout.getState());
		assertEquals(View.GONE, header.getView().findViewById(R.id.pullDownProgress).getVisibility());
		// A top margin of -h puts the whole header above the layout's top.
		assertEquals(-h, ((LinearLayout.LayoutParams) header.getView().getLayoutParams()).topMargin);
	}

	/**
	 * Keeps x at 10 and offsets y from 10, with down and event times 0; only the y change matters
	 * to the layout.
	 */
	private static void touch(View view, int action, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10 + y, 0));
	}
}
