package lorvilix.esion.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import lorvilix.esion.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging in from the screen the first start opens, against the server replacement's sign-in; the right password is StartHarness's test. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		List<Activity> shown = StartHarness.start();
		final LoginActivity login = (LoginActivity) shown.get(shown.size() - 1);
		StartHarness.submitLogin(login, StartHarness.USER, "wrong");
		assertTrue("the sign-in's refusal is shown", StartHarness.idleUntil(login, () -> StartHarness.dialogWith("用户名或密码错误") != null));
		assertFalse(login.isFinishing());
	}
}
