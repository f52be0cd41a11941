/*
 * Shows the "bookmarks" or "history" tab of the activity's TabHost when the matching radio button
 * is checked, and makes the chosen tab's background white and the other transparent; any other id
 * changes nothing.
 */
package lorvilix.esion.browser;

import android.graphics.Color;
import android.widget.RadioGroup;

final class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {

	final BookmarksHistoryActivity activity;

	TabCheckedListener(BookmarksHistoryActivity bookmarksHistoryActivity) {
		this.activity = bookmarksHistoryActivity;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.btnSubBookmarks:
				activity.tabHost.setCurrentTabByTag("bookmarks");
				activity.bookmarksBg.setBackgroundColor(Color.WHITE);
				activity.historyBg.setBackgroundColor(Color.TRANSPARENT);
				break;
			case R.id.btnSubHistory:
				activity.tabHost.setCurrentTabByTag("history");
				activity.historyBg.setBackgroundColor(Color.WHITE);
				activity.bookmarksBg.setBackgroundColor(Color.TRANSPARENT);
				break;
			default:
				break;
		}
	}
}
