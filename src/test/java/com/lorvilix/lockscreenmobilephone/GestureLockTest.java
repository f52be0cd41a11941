package com.lorvilix.lockscreenmobilephone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J5: a gesture is set (too short refused, confirmed on the second draw), then unlocks. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

	@Test
	public void setsAPatternAndUnlocksWithIt() {
		Intent start = new Intent().putExtra("sp_name", "alice");
		GestureActivity gesture = Robolectric.buildActivity(GestureActivity.class, start).setup().get();
		draw(gesture.lockPatternView, 1, 2, 3);
		assertEquals(gesture.getString(R.string.lockpattern_recording_incorrect_too_short), gesture.headerText.getText().toString());
		draw(gesture.lockPatternView, 1, 2, 3, 6);
		gesture.findViewById(R.id.gesture_continue_button).performClick();
		draw(gesture.lockPatternView, 1, 2, 3, 6);
		assertTrue(gesture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(gesture).getResultCode());
		assertTrue(gesture.getSharedPreferences("alice", 0).getBoolean("unlock", false));

		// the next lock screen unlocks with that pattern
		GestureActivity lock = Robolectric.buildActivity(GestureActivity.class, start).setup().get();
		Intent next = shadowOf(lock).getNextStartedActivity();
		assertEquals(UnlockActivity.class.getName(), next.getComponent().getClassName());
		UnlockActivity unlock = Robolectric.buildActivity(UnlockActivity.class, next).setup().get();
		draw(unlock.lockPatternView, 1, 4, 7, 8);
		assertEquals(4, unlock.remainingAttempts);
		assertEquals(View.VISIBLE, unlock.forgetButton.getVisibility());
		draw(unlock.lockPatternView, 1, 2, 3, 6);
		assertTrue(unlock.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
	}

	/** Slides over the given cells (1 to 9, row by row), then waits for the screen to reset. */
	private static void draw(LockPatternView view, int... cells) {
		int size = view.cellSize;
		int action = MotionEvent.ACTION_DOWN;
		for (int cell : cells) {
			float x = (cell - 1) % 3 * size + size / 2f, y = (cell - 1) / 3 * size + size / 2f;
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
			action = MotionEvent.ACTION_MOVE;
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -1, -1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
