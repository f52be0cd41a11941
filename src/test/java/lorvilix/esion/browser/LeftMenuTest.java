/*
 * Logs in through the harness and lets the page bridge offer a menu. It then sends a down and up
 * pair that starts near the left edge and moves right, which opens the left-menu popup. Clicking
 * the tree's first row must close the popup and load that row's mail address in the current
 * WebView.
 */
package lorvilix.esion.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import lorvilix.esion.R;
import lorvilix.esion.StartHarness;
import lorvilix.esion.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The left-menu tree of the mail pages: a swipe from the left edge opens it, a leaf loads. */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuTest {

	@Test
	public void aSwipeFromTheLeftEdgeOpensTheTreeAndALeafLoads() throws Exception {
		List<Activity> shown = StartHarness.start();
		assertTrue(StartHarness.login((LoginActivity) shown.get(shown.size() - 1), StartHarness.USER, StartHarness.PASSWORD));
		HomeActivity home = (HomeActivity) HomeActivity.appContext;
		// The bridge is an inner class, so it is made on the current WebView, the same instance a
		// page's script would reach.
		home.currentWebView.new EsionPTA().openMenu("YES"); // the mail page's script offers its menu
		// The down lands at x = 10, inside the left edge. The up lies 190 px to the right and 10
		// px lower, so the pair counts as a rightward swipe.
		home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
		home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 310, 0));
		assertTrue(home.leftMenuPopup.isShowing());

		ListView tree = (ListView) home.leftMenuPopup.getContentView().findViewById(R.id.primary_list);
		View inbox = tree.getAdapter().getView(0, null, tree);
		tree.performItemClick(inbox, 0, 0);
		assertFalse(home.leftMenuPopup.isShowing());
		assertEquals("http://mail.example:8002/webmail/newMobile/view/mailList.jsp?type=personnlmail",
				shadowOf(home.currentWebView).getLastLoadedUrl());
	}
}
