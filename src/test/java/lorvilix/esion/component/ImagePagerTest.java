/*
 * Opens the image viewer from a page's script bridge with five pictures and checks its position
 * label, image loading, pinch zoom, the double-tap reset and paging. The page first loads a portal
 * URL, and the test waits until the cookie manager holds a cookie for it. seePhotos receives a
 * URL-encoded list with index 1, and the viewer is launched from the intent it starts. The helpers
 * find the pager child aligned with the scroll offset, read the horizontal scale of an image
 * matrix and build two-pointer touch events.
 */
package lorvilix.esion.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.List;

import lorvilix.esion.StartHarness;
import lorvilix.esion.browser.HomeActivity;
import lorvilix.esion.login.LoginActivity;
import lorvilix.esion.views.HyImageView;
import lorvilix.esion.views.TitleBarWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A page's pictures in the image viewer: fetched from the server, paged, zoomed by a double tap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePagerTest {

	@Test
	public void thePagesPicturesAreShownPagedAndZoomed() throws Exception {
		List<Activity> shown = StartHarness.start();
		assertTrue(StartHarness.login((LoginActivity) shown.get(shown.size() - 1), StartHarness.USER, StartHarness.PASSWORD));
		HomeActivity home = (HomeActivity) HomeActivity.appContext;
		TitleBarWebView page = FilePickerTest.shownPage(home);
		page.loadUrl("http://portal.example/bws/resource/page/homepage/main.jsp");
		assertTrue(StartHarness.idleUntil(home, () -> CookieManager.getInstance().getCookie(page.getUrl()) != null));
		StringBuilder files = new StringBuilder();
		for (String name : new String[] {"a", "b", "c", "d", "e"}) {
			// Each of a to e adds a comma-led path and name entry; substring(1) below drops the
			// leading comma before wrapping the entries in allfiles.
			files.append(",{path:'http://portal.example/bws/resource/skin/").append(name).append(".png',name:'").append(name).append(".png'}");
		}
		((TitleBarWebView.EsionPTA) shadowOf(page).getJavascriptInterface("esionPTA")).seePhotos(URLEncoder.encode(
				"{allfiles:[" + files.substring(1) + "],index:1}", "UTF-8"));
		Intent open = StartHarness.nextStarted();
		ImagePagerActivity viewer = StartHarness.launch(open);
		TextView position = (TextView) viewer.positionText;
		// The index is zero-based, so index 1 shows as 2/5.
		assertEquals("2/5", position.getText().toString());
		assertTrue("the picture arrives", StartHarness.idleUntil(viewer, () -> shown(viewer) != null && shown(viewer).getDrawable() != null));

		HyImageView image = shown(viewer);
		// The fitted scale, taken before any touch, is the baseline for both zoom checks.
		float fitted = scale(image);
		viewer.pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// 261 is ACTION_POINTER_DOWN (5) plus pointer index 1 shifted left by 8 (256), so the
		// second pointer goes down with the fingers 20 apart.
		viewer.pager.dispatchTouchEvent(pinch(261, 20)); // a second finger: the pinch starts
		// Spreading the fingers from 20 to 120 apart is a six-fold distance; the check asks only
		// for more than double the fitted scale.
		viewer.pager.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 120));
		assertTrue("a pinch zooms the picture shown", scale(image) > fitted * 2);
		// Lifting the second finger ends the pinch before the taps.
		viewer.pager.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_UP, 120));
		// Two down-up pairs at the same point make the double tap, which must return the scale to
		// the fitted value within 0.001.
		for (int tap = 0; tap < 2; tap++) {
			viewer.pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
			viewer.pager.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0));
		}
		assertEquals("a double tap fits it again", fitted, scale(image), 0.001f);

		// After paging to the first item and idling, the label reads 1/5 and that page's picture
		// is loaded too.
		viewer.pager.setCurrentItem(0);
		StartHarness.idle(200);
		assertEquals("1/5", position.getText().toString());
		assertTrue(StartHarness.idleUntil(viewer, () -> ((HyImageView) viewer.pageViews.get(0)).getDrawable() != null));
	}

	/** The picture on the page the pager is scrolled to. */
	static HyImageView shown(ImagePagerActivity viewer) {
		for (int i = 0; i < viewer.pager.getChildCount(); i++) {
			View page = viewer.pager.getChildAt(i);
			// The page shown is a laid-out child whose left edge equals the pager's scroll offset.
			// Before layout no child has width, so the method returns null.
			if (page.getWidth() > 0 && page.getLeft() == viewer.pager.getScrollX()) {
				return (HyImageView) page.findViewById(R.id.image);
			}
		}
		return null;
	}

	static float scale(HyImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		// values[0] is the MSCALE_X entry of the 3x3 matrix.
		return values[0];
	}

	/** Two fingers the given distance apart around (100, 100). */
	static MotionEvent pinch(int action, int apart) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			// Pointer 0 sits apart/2 up and left of (100, 100), and pointer 1 the same distance
			// down and right. For example, apart 20 gives (90, 90) and (110, 110).
			at[i].x = 100 + (i == 0 ? -apart : apart) / 2f;
			at[i].y = 100 + (i == 0 ? -apart : apart) / 2f;
		}
		// The event has two pointers, pressure and size 1, and zero meta state, button state,
		// device id, edge and source flags.
		return MotionEvent.obtain(0, 10, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
