/*
 * Tests the widget's login settings screen, opened the way a launcher would open it from a placed
 * home-screen widget. openFromWidget places the widget declared in the manifest, taps the config
 * view and launches whatever that tap starts. One test reopens the screen several times, with the
 * "EsionHD_M" preferences shared across those openings. It checks that typed values survive Back
 * and are not kept after the ×, that the tag is saved only once a letter is picked, and that the
 * fields can be cleared.
 */
package lorvilix.esion.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.view.MotionEvent;
import android.view.View;

import lorvilix.esion.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowListPopupWindow;

/** The widget's login settings, opened from the placed widget: what the user types kept on Back, a picked letter tag saved, the fields cleared. */
@RunWith(RobolectricTestRunner.class)
public class ActivityWidgetLoginConfigTest {

	/** The launcher's part: places the manifest's home-screen widget (its provider, the layout its xml names), taps one of its views and starts the screen it asks for. */
	public static <T extends Activity> T openFromWidget(int viewId) throws Exception {
		// get(0) takes the first receiver of the app that handles ACTION_APPWIDGET_UPDATE. It
		// throws if the manifest declares none.
		Application app = RuntimeEnvironment.getApplication();
		ActivityInfo provider = app.getPackageManager().queryBroadcastReceivers(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setPackage(app.getPackageName()), PackageManager.GET_META_DATA).get(0).activityInfo;
		XmlResourceParser info = provider.loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		// Skips the document start to reach the root appwidget-provider element, whose attributes
		// are read next.
		while (info.next() != XmlResourceParser.START_TAG) {
		}
		// initialLayout names the layout the launcher inflates for the widget; 0 means the
		// attribute is missing.
		int layout = info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
		ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));
		int widget = launcher.createWidget(Class.forName(provider.name).asSubclass(AppWidgetProvider.class), layout);
		launcher.getViewFor(widget).findViewById(viewId).performClick();
		// The tap records a started intent, and launching it yields the screen the widget asked
		// for.
		return StartHarness.launch(StartHarness.nextStarted());
	}

	/**
	 * Joins the three inputs and the two checkbox states with spaces, so one assertion compares
	 * the whole screen.
	 */
	static String shown(ActivityWidgetLoginConfig config) {
		return config.usernameInput.getText() + " " + config.passwordInput.getText() + " " + config.threeLayerPwdInput.getText()
				+ " " + config.soundCheckBox.isChecked() + " " + config.vibrationCheckBox.isChecked();
	}

	@Test
	public void keepsWhatIsTypedOnBackAndStoresOnlyAPickedLetter() throws Exception {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("EsionHD_M", 0);
		ActivityWidgetLoginConfig config = openFromWidget(lorvilix.esion.R.id.widget_config);
		config.usernameInput.setText("30418");
		config.passwordInput.setText("Wu-654321");
		config.threeLayerPwdInput.setText("778899");
		// Each click toggles a checkbox that starts unchecked, giving the two trues expected
		// below.
		config.soundCheckBox.performClick();
		config.vibrationCheckBox.performClick();
		// Back keeps the typed values, and reopening shows them again.
		config.onBackPressed();
		config = openFromWidget(lorvilix.esion.R.id.widget_config);
		assertEquals("30418 Wu-654321 778899 true true", shown(config));

		config.usernameInput.setText("11111");
		// The × on the username field finishes the screen without keeping what was typed, so
		// "11111" is gone on reopening.
		config.findViewById(lorvilix.esion.R.id.widgetloginconfig_usernameclearbutton).performClick();
		assertTrue("the × closes without keeping", config.isFinishing());
		config = openFromWidget(lorvilix.esion.R.id.widget_config);
		assertEquals("30418 Wu-654321 778899 true true", shown(config));

		// After this clear button, the letter spinner is expected to be visible.
		config.findViewById(lorvilix.esion.R.id.widgetloginconfig_passwordclearbutton).performClick();
		StartHarness.idle(300);
		assertEquals(View.VISIBLE, config.letterSpinner.getVisibility());
		assertEquals("no letter before the user picks one", "", prefs.getString("TAG", ""));
		// A touch down and up on the spinner opens its popup list, as a user's tap does.
		config.letterSpinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		config.letterSpinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		StartHarness.idle(300);
		// Picking position 2 stores the tag as the username plus the picked letter, "30418C", and
		// stores the position under INDEX.
		ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(2);
		StartHarness.idle(300);
		assertEquals("30418C", prefs.getString("TAG", ""));
		assertEquals(2, prefs.getInt("INDEX", 0));
		assertEquals("30418C", config.tagView.getText().toString());

		// Tapping the username field clears all three text fields.
		config.usernameInput.performClick();
		assertEquals("", config.usernameInput.getText().toString() + config.passwordInput.getText() + config.threeLayerPwdInput.getText());
	}
}
