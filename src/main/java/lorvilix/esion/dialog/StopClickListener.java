/*
 * Clicking stop calls callback.onStop and then sets BaseActivity.suppressMessages; the dialog is
 * not dismissed here.
 */
package lorvilix.esion.dialog;

import android.view.View;

import com.lorvilix.fdmail.BaseActivity;

final class StopClickListener implements View.OnClickListener {

	final PlaybackDialog dialog;

	StopClickListener(PlaybackDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.callback.onStop();
		BaseActivity.suppressMessages = true;
	}
}
