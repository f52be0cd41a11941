package lorvilix.esion.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.SharedPreferences;

import lorvilix.esion.StartHarness;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.core.DesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The widget's login settings, opened from the placed widget: the stored values shown, the letter tag saved, the fields cleared. */
@RunWith(RobolectricTestRunner.class)
public class ActivityWidgetLoginConfigTest {

	/** The launcher's part: places the home-screen widget, taps one of its views and starts the screen it asks for. */
	public static <T extends Activity> T openFromWidget(int viewId) throws Exception {
		ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		int widget = launcher.createWidget(WidgetProvider.class, lorvilix.esion.R.layout.widget);
		launcher.getViewFor(widget).findViewById(viewId).performClick();
		return StartHarness.launch(StartHarness.nextStarted());
	}

	@Test
	public void showsTheStoredValuesSavesTheLetterTagAndClearsTheFields() throws Exception {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("EsionHD_M", 0);
		prefs.edit().putBoolean("ISENCRYPT", true).putString("TAG", StartHarness.DEVICE_TAG)
				.putString("WIDGETUSERNAME", DesHelper.encrypt("10002", AppConfig.deviceId))
				.putString("WIDGETPWD", DesHelper.encrypt("123456", AppConfig.deviceId)).commit();
		ActivityWidgetLoginConfig config = openFromWidget(lorvilix.esion.R.id.widget_config);
		assertEquals("10002", config.usernameInput.getText().toString());
		assertEquals("123456", config.passwordInput.getText().toString());
		assertEquals(StartHarness.DEVICE_TAG, config.tagView.getText().toString());

		config.findViewById(lorvilix.esion.R.id.widgetloginconfig_passwordclearbutton).performClick();
		config.letterSpinner.setSelection(2);
		assertEquals("10002C", prefs.getString("TAG", ""));
		assertEquals(2, prefs.getInt("INDEX", 0));
		assertEquals("10002C", config.tagView.getText().toString());

		config.usernameInput.performClick();
		assertEquals("", config.usernameInput.getText().toString() + config.passwordInput.getText() + config.threeLayerPwdInput.getText());
	}
}
