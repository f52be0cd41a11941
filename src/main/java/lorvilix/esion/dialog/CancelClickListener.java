/*
 * Dismisses the owning date-time picker dialog when the cancel button is clicked, without calling
 * its callback.
 */
package lorvilix.esion.dialog;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	
	final DateTimePickerDialog owner;

	CancelClickListener(DateTimePickerDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View arg0) {
		owner.dismiss();
	}
}
