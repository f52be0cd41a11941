/*
 * Fills the feedback activity's contact field with the label of the chosen feedback option wrapped
 * in brackets, replacing whatever the field held.
 */
package lorvilix.esion.browser;

import android.widget.RadioGroup;

final class FeedBackTypeListener implements
		RadioGroup.OnCheckedChangeListener {
	final FeedBackActivity activity;

	FeedBackTypeListener(FeedBackActivity activityRef) {
		activity = activityRef;
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Put the label of the chosen option, in brackets, into the contact field.
		String promptText = "";
		// Any other checked id leaves the contact field unchanged.
		switch (checkedId) {
		case R.id.radio_opt1:
			promptText = "【" + activity.optionOneRadio.getText() + "】";
			activity.contactEdit.setText(promptText);
			break;
		case R.id.radio_opt2:
			promptText = "【" + activity.optionTwoRadio.getText() + "】";
			activity.contactEdit.setText(promptText);
			break;
		}
	}
	
}
