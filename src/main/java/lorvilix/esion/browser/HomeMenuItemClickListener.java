/*
 * Dispatches a tap on a bottom menu cell by its position to a home activity action, such as the
 * scanner started for result code 1, the settings dialog, about, a screenshot or a JavaScript call
 * into the page, then closes the menu.
 */
package lorvilix.esion.browser;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class HomeMenuItemClickListener implements
		AdapterView.OnItemClickListener {
	final HomeActivity activity;

	HomeMenuItemClickListener(HomeActivity activityRef) {
		activity = activityRef;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// Positions must match the order of the menu items; any position outside 0 to 7 only
		// closes the menu.
		switch (position) {
		case 0:
			intent.setClass(activity, ScannerActivity.class);
			activity.startActivityForResult(intent, 1);
			break;
		case 1:
			activity.openCalendar();
			break;
		case 2:
			activity.showSettingsDialog();
			break;
		case 3:
			activity.openAbout();
			break;
		case 4:
			activity.startWorkerThread();
			break;
		case 5:
			activity.currentWebView.loadUrl("javascript:esionPTA.showTheHTMLCode()");
			break;
		case 6:
			intent.setClass(activity, GestureSettingsActivity.class);
			activity.startActivity(intent);
			break;
		case 7:
			activity.takeScreenshot();
			break;
		}
		activity.bottomMenuPopup.dismiss();
	}
	
}
