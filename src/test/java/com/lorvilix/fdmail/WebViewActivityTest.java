/*
 * Checks that opening a link-type mail sends the user straight on to the web view. The test finds
 * the mail's position in the loaded inbox and launches the detail screen at it. It then captures
 * the intent that screen starts, launches the web view from it, and checks the URL loaded, the
 * progress bar going away and the back button finishing.
 */
package com.lorvilix.fdmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lorvilix.fdmail.entity.MailBean;
import com.lorvilix.fdmail.maildetail.MailDetailActivity;
import com.lorvilix.fdmail.maildetail.MailDetailActivityTest;

import lorvilix.esion.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A mail that is a link (type "web") opens its page in the in-app web view. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	@Test
	public void aLinkMailOpensItsPageInTheWebView() throws Exception {
		MailBean inbox = MailDetailActivityTest.loadFolder("2");
		int position = 0;
		// Steps through the results until the subject matches. If the subject is absent, get
		// throws instead of the loop stopping.
		while (!inbox.getResult().get(position).getSubject().equals("门户使用说明")) {
			position++;
		}
		final MailDetailActivity detail = StartHarness.launch(new Intent(RuntimeEnvironment.getApplication(), MailDetailActivity.class)
				.putExtra("position", position).putExtra("mailType", "2"));
		final Intent[] started = new Intent[1];
		assertTrue(StartHarness.idleUntil(detail, () -> (started[0] = StartHarness.nextStarted()) != null));
		assertEquals(WebViewActivity.class.getName(), started[0].getComponent().getClassName());
		assertEquals("http://portal.example/bws/resource/page/homepage/main.jsp", started[0].getStringExtra("url"));

		final WebViewActivity web = StartHarness.launch(started[0]);
		// The shadow records the last URL given to the web view, which shows that the extra
		// reached it unchanged.
		assertEquals(started[0].getStringExtra("url"), shadowOf(web.webView).getLastLoadedUrl());
		assertTrue("the page loads and the progress bar goes", StartHarness.idleUntil(web, () -> web.progressBar.getVisibility() == View.GONE));
		web.findViewById(R.id.imageButton1).performClick();
		assertTrue(web.isFinishing());
	}
}
