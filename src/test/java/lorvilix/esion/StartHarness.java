package lorvilix.esion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import lorvilix.esion.browser.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Starts the app as Android does: the manifest's MAIN/LAUNCHER activity, then each activity the app
 * starts in turn, saving a picture of every screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHarness {
	static final File SCREENS = new File("target/screens");
	static final int MAX_SCREENS = 8;

	/** The class name of the activity that the manifest lists as MAIN/LAUNCHER. */
	static String launcherActivity() throws Exception {
		Element app = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("application").item(0);
		NodeList activities = app.getElementsByTagName("activity");
		for (int i = 0; i < activities.getLength(); i++) {
			Element activity = (Element) activities.item(i);
			NodeList actions = activity.getElementsByTagName("action");
			NodeList categories = activity.getElementsByTagName("category");
			for (int j = 0; j < actions.getLength(); j++) {
				for (int k = 0; k < categories.getLength(); k++) {
					if ("android.intent.action.MAIN".equals(((Element) actions.item(j)).getAttribute("android:name"))
							&& "android.intent.category.LAUNCHER".equals(((Element) categories.item(k)).getAttribute("android:name"))) {
						return activity.getAttribute("android:name");
					}
				}
			}
		}
		throw new IllegalStateException("no launcher activity in the manifest");
	}

	/** Runs the launcher and follows the activities it starts; returns them in order. */
	static List<Activity> start() throws Exception {
		List<Activity> shown = new ArrayList<Activity>();
		Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), launcherActivity());
		while (next != null && shown.size() < MAX_SCREENS) {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, next).setup().get();
			ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
			shown.add(activity);
			save(activity, shown.size());
			next = nextStarted();
		}
		return shown;
	}

	private static Intent nextStarted() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null) {
				return intent;
			}
		}
		return null;
	}

	static void save(Activity activity, int number) throws IOException {
		View root = activity.getWindow().getDecorView();
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		SCREENS.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(SCREENS,
				String.format("%02d-%s.png", number, activity.getClass().getSimpleName())));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void startsAtTheLauncherAndShowsEachScreen() throws Exception {
		List<String> names = new ArrayList<String>();
		GridView grid = null;
		for (Activity activity : start()) {
			names.add(activity.getClass().getSimpleName());
			if (activity instanceof HomeActivity) {
				grid = (GridView) activity.findViewById(R.id.homeGrid);
			}
		}
		assertEquals("FlashActivity", names.get(0));
		assertTrue(names.toString(), names.contains("LoginActivity"));
		assertTrue("the home grid shows its items", grid.getAdapter().getCount() > 0);
	}
}
