/*
 * Opens the guide with two drawable images and swipes past both pages. It checks that the enter
 * layout appears only after a swipe beyond the last page, and that clicking the layout's first
 * child finishes the activity.
 */
package com.ixretro.guidepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J9: the guide pages through its images; past the last one the enter button shows and closes it. */
@RunWith(RobolectricTestRunner.class)
public class GuidePageActivityTest {

	@Test
	public void pagesThroughAndEnterCloses() {
		// Pages come from the guidearray extra, one per string, so two strings give an adapter
		// count of 2.
		Intent intent = new Intent().putExtra("guidearray",
				new String[] {"drawable://" + R.drawable.icon, "drawable://" + R.drawable.pulldown_arrow});
		GuidePageActivity activity = Robolectric.buildActivity(GuidePageActivity.class, intent).setup().get();
		assertEquals(2, activity.viewPager.getAdapter().getCount());

		swipeLeft(activity.viewPager);
		assertEquals(1, activity.viewPager.getCurrentItem());
		assertEquals(View.GONE, activity.guideLayout.getVisibility());
		swipeLeft(activity.viewPager); // past the last page
		assertEquals(View.VISIBLE, activity.guideLayout.getVisibility());

		((ViewGroup) activity.guideLayout).getChildAt(0).performClick();
		assertTrue(activity.isFinishing());
	}

	private static void swipeLeft(View pager) {
		long t = SystemClock.uptimeMillis();
		// The width is read after setup has laid the pager out; the drag runs from 80% to 20% of
		// it within 70 ms.
		float w = pager.getWidth();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, 100, 0));
		for (int i = 1; i <= 6; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, w * (0.8f - 0.1f * i), 100, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, w * 0.2f, 100, 0));
		// Idling the main looper for two seconds lets the page scroll finish before the current
		// item is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
