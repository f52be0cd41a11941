package lorvilix.esion.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.List;

import lorvilix.esion.StartHarness;
import lorvilix.esion.browser.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Logging in from the screen the first start opens, against the server replacement's sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/** The showing alert dialog whose message contains the text, or null. */
	static AlertDialog shownMessage(String text) {
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing()
					&& String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).contains(text)) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	@Test
	public void wrongPasswordIsRefusedAndTheRightOneReachesThePortalHome() throws Exception {
		List<Activity> shown = StartHarness.start();
		final LoginActivity login = (LoginActivity) shown.get(shown.size() - 1);
		StartHarness.submitLogin(login, StartHarness.USER, "wrong");
		assertTrue("the sign-in's refusal is shown", StartHarness.idleUntil(login, () -> shownMessage("用户名或密码错误") != null));
		assertFalse(login.isFinishing());
		shownMessage("用户名或密码错误").dismiss();

		assertTrue(StartHarness.login(login, StartHarness.USER, StartHarness.PASSWORD));
		final HomeActivity home = (HomeActivity) HomeActivity.appContext;
		assertTrue(StartHarness.idleUntil(home, () -> home.getHomeView() != null && home.getHomeView().isShown()));
	}
}
