/*
 * Runs with native graphics. A drag on the main image marks a selection, and a rectangle drawn
 * inside it turns a bitmap pixel red. Undo makes that pixel transparent again, and a touch on save
 * writes a non-empty file at the view's image path.
 */
package com.lorvilix.annotate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J6: on a selection, the rectangle tool draws, undo takes the step back, save writes the cut. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnnotateViewTest {

	@Test
	public void drawsUndoesAndSaves() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		AnnotateView view = new AnnotateView(activity, 0);
		activity.setContentView(view);
		// Idling lets the view build its children before they are looked up by position.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup root = (ViewGroup) view.getChildAt(0);
		View mainImage = root.getChildAt(0);
		// The lookups depend on layout order: the main image is the first child of the root, and
		// the toolbar sits inside its third child.
		ViewGroup toolbar = (ViewGroup) ((ViewGroup) root.getChildAt(2)).getChildAt(0);

		drag(mainImage, 50, 50, 150, 150); // the selection
		// Point (130,110) lies on the right edge x=130 of the 70 to 130 rectangle drawn next, and
		// before that drawing it is transparent.
		assertEquals(Color.TRANSPARENT, view.mainBitmap.getPixel(130, 110));
		// Tool buttons are pressed by dispatching down, move and up at their origin.
		drag(toolbar.getChildAt(1), 0, 0, 0, 0); // rectangle tool
		drag(mainImage, 70, 70, 130, 130);
		// OR with 0xff000000 forces full alpha, so only the colour channels are compared with red.
		assertEquals(Color.RED, view.mainBitmap.getPixel(130, 110) | 0xff000000);

		drag(toolbar.getChildAt(6), 0, 0, 0, 0); // undo
		assertEquals(Color.TRANSPARENT, view.mainBitmap.getPixel(130, 110));

		// Save gets only a down event, so it acts on the down.
		toolbar.getChildAt(7).dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 0)); // save
		// getImageFilePath is taken relative to external storage.
		File saved = new File(Environment.getExternalStorageDirectory(), view.getImageFilePath());
		assertTrue(saved.length() > 0);
	}

	private static void drag(View v, int x0, int y0, int x1, int y1) {
		v.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x0, y0));
		v.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x1, y1));
		v.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x1, y1));
	}

	private static MotionEvent event(int action, int x, int y) {
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}
}
