/*
 * One Robolectric test, run in native graphics mode, follows on-site feedback after logging in.
 * Home menu item 7 captures the screen to a file and starts the screenshot screen for a result. A
 * stroke is drawn on the annotation view and saved, and the result is handed back to home, which
 * uploads the image and starts the feedback screen. The test downloads the upload again and
 * compares it byte for byte with the saved file. It then fills in the form and submits it, and
 * finally checks the toast for a result that carries an empty file name.
 */
package lorvilix.esion.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorvilix.annotate.AnnotateView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import lorvilix.esion.StartHarness;
import lorvilix.esion.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** On-site feedback: the screen is captured and annotated, uploaded, and the feedback posted to the portal. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedBackTest {

	/**
	 * Builds an event with down and event times 0 and no meta state, and dispatches it to the view
	 * directly rather than through the window.
	 */
	static void touch(View v, int action, int x, int y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void aCapturedAnnotatedScreenGoesWithTheFeedback() throws Exception {
		List<Activity> shown = StartHarness.start();
		DownloadTest.externalStorage();
		// The login screen is the last one the harness showed, and the login must succeed before
		// the menu is used.
		assertTrue(StartHarness.login((LoginActivity) shown.get(shown.size() - 1), StartHarness.USER, StartHarness.PASSWORD));
		HomeActivity home = (HomeActivity) HomeActivity.appContext;
		// Calls the menu listener directly with position 7; it needs no parent or view.
		new HomeMenuItemClickListener(home).onItemClick(null, null, 7, 0);
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		// The path extra names the captured screen file, which must not be empty.
		assertTrue(new File(started.intent.getStringExtra("path")).length() > 0);
		ScreenShotActivity shot = StartHarness.launch(started.intent);
		AnnotateView annotate = shot.annotationView;
		ViewGroup root = (ViewGroup) annotate.getChildAt(0);
		View image = root.getChildAt(0);
		ViewGroup toolbar = (ViewGroup) ((ViewGroup) root.getChildAt(2)).getChildAt(0);
		// A stroke from (40, 40) to (120, 120) on the image, so the saved picture carries an
		// annotation.
		touch(image, MotionEvent.ACTION_DOWN, 40, 40);
		touch(image, MotionEvent.ACTION_MOVE, 120, 120);
		touch(image, MotionEvent.ACTION_UP, 120, 120);
		touch(toolbar.getChildAt(7), MotionEvent.ACTION_DOWN, 0, 0); // save
		StartHarness.idle(200);
		assertTrue(shot.isFinishing());
		// Result code 6 together with the "filename" extra is what the home screen is given below.
		assertEquals(6, shadowOf(shot).getResultCode());
		String saved = shadowOf(shot).getResultIntent().getStringExtra("filename");
		// The returned file name is relative to external storage.
		File annotated = new File(Environment.getExternalStorageDirectory(), saved);
		assertTrue(annotated.length() > 0);
		// Draining here means nextStarted afterwards returns only what handling the result starts.
		while (StartHarness.nextStarted() != null) {
			// the screens started so far
		}
		shadowOf(home).receiveResult(started.intent, 6, shadowOf(shot).getResultIntent());
		Intent[] next = new Intent[1];
		// The upload finishes asynchronously, so the test polls for the next started activity and
		// keeps it in a one-element array, since the lambda cannot assign a local.
		assertTrue(StartHarness.idleUntil(home, () -> (next[0] = StartHarness.nextStarted()) != null));
		assertEquals(FeedBackActivity.class.getName(), next[0].getComponent().getClassName());
		// The fileInfo extra is split on ';', and its second field is the uploaded name, which is
		// the path on the feedback server.
		String uploaded = next[0].getStringExtra("fileInfo").split(";")[1];
		try (InputStream in = new URL("http://feedback.example:12580/botAssist/" + uploaded).openStream()) {
			assertArrayEquals(Files.readAllBytes(annotated.toPath()), in.readAllBytes());
		}

		FeedBackActivity feedback = StartHarness.launch(next[0]);
		feedback.findViewById(R.id.radio_opt2).performClick();
		((EditText) feedback.findViewById(R.id.edit_desc)).setText("页面打不开");
		((EditText) feedback.findViewById(R.id.edit_contact)).setText("13800000000");
		((EditText) feedback.findViewById(R.id.edit_pic_note)).setText("红框处");
		feedback.findViewById(R.id.submit_button).performClick();
		// Waits for the submit's success toast; the screen must then be finishing, with a
		// userAccount that starts with "FK".
		assertTrue(StartHarness.idleUntil(feedback, () -> "现场反馈成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(feedback.isFinishing());
		assertTrue(feedback.userAccount.startsWith("FK"));

		// A result whose file name is empty gets a different toast instead of starting the
		// feedback screen.
		shadowOf(home).receiveResult(started.intent, 6, new Intent().putExtra("filename", ""));
		assertEquals("退出截图", ShadowToast.getTextOfLatestToast());
	}
}
