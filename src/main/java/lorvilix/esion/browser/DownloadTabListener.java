/*
 * Switches the tab host of the download-list activity between its two tabs as the radio selection
 * changes, painting the chosen tab view white and the other transparent. Only the switch to the
 * file tab also requests the flip transition; any other checked id changes nothing.
 */
package lorvilix.esion.browser;

import android.graphics.Color;
import android.widget.RadioGroup;

final class DownloadTabListener implements
		RadioGroup.OnCheckedChangeListener {
	final DownloadListFilePickerActivity activity;

	DownloadTabListener(DownloadListFilePickerActivity activityRef) {
		activity = activityRef;
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_button0:
			activity.tabHost.setCurrentTabByTag("DownloadListActivity");
			activity.downloadTabView.setBackgroundColor(Color.WHITE);
			activity.fileTabView.setBackgroundColor(Color.TRANSPARENT);
			break;
		case R.id.radio_button1:
			activity.tabHost.setCurrentTabByTag("FilePickerActivity");
			activity.overridePendingTransition(R.anim.tab_flip_in, R.anim.tab_flip_out);
			activity.fileTabView.setBackgroundColor(Color.WHITE);
			activity.downloadTabView.setBackgroundColor(Color.TRANSPARENT);
			break;
		}
	}
	
}
