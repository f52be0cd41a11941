package lorvilix.esion.widgets;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.SharedPreferences;

import lorvilix.esion.StartHarness;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.core.DesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The widget's login settings: the stored values shown, the letter tag saved, the fields cleared. */
@RunWith(RobolectricTestRunner.class)
public class ActivityWidgetLoginConfigTest {

	@Test
	public void showsTheStoredValuesSavesTheLetterTagAndClearsTheFields() throws Exception {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("EsionHD_M", 0);
		prefs.edit().putBoolean("ISENCRYPT", true).putString("TAG", StartHarness.DEVICE_TAG)
				.putString("WIDGETUSERNAME", DesHelper.encrypt("10002", AppConfig.deviceId))
				.putString("WIDGETPWD", DesHelper.encrypt("123456", AppConfig.deviceId)).commit();
		ActivityWidgetLoginConfig config = StartHarness.launch(new Intent(RuntimeEnvironment.getApplication(), ActivityWidgetLoginConfig.class));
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
