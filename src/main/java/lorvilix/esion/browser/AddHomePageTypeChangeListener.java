/*
 * Switches the shared list view between the quick-mark, history and bookmark adapters when a radio
 * button in the type group is checked. It highlights the matching panel and resets the other two.
 * Each case sets all three panel backgrounds, so the result never depends on which tab was shown
 * before.
 */
package lorvilix.esion.browser;

import android.widget.RadioGroup;

final class AddHomePageTypeChangeListener implements RadioGroup.OnCheckedChangeListener {
	final AddHomePageActivity activity;

	AddHomePageTypeChangeListener(AddHomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(RadioGroup arg0, int arg1) {
		// arg1 is the id of the newly checked button, and an id matching no case leaves the list
		// and panels unchanged.
		switch (arg1) {	// 判断单击了哪个单选按钮
		case R.id.fastMarkRadio:
			activity.listView.setAdapter(this.activity.defaultAdapter);
			activity.firstPanel.setBackgroundResource(
					R.color.panel_selected_bg);
			activity.secondPanel.setBackgroundResource(
					R.color.panel_unselected_bg);
			activity.thirdPanel.setBackgroundResource(
					R.color.panel_unselected_bg);
			break;
		case R.id.historyRadio:
			activity.listView.setAdapter(this.activity.historyAdapter);
			activity.secondPanel.setBackgroundResource(
					R.color.panel_selected_bg);
			activity.firstPanel.setBackgroundResource(
					R.color.panel_unselected_bg);
			activity.thirdPanel.setBackgroundResource(
					R.color.panel_unselected_bg);
			break;
		case R.id.bookmarkRadio:
			activity.listView.setAdapter(this.activity.bookmarkAdapter);
			activity.thirdPanel.setBackgroundResource(
					R.color.panel_selected_bg);
			activity.secondPanel.setBackgroundResource(
					R.color.panel_unselected_bg);
			activity.firstPanel.setBackgroundResource(
					R.color.panel_unselected_bg);
			break;
		}
	}
}
