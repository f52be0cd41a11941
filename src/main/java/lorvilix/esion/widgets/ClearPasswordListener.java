/*
 * Click handler that empties only the password input of the widget login settings screen; the
 * other fields keep their text.
 */
package lorvilix.esion.widgets;

import android.view.View;

final class ClearPasswordListener implements View.OnClickListener {
	final ActivityWidgetLoginConfig config;

	ClearPasswordListener(ActivityWidgetLoginConfig config) {
		this.config = config;
	}

	@Override
	public final void onClick(View view) {
		config.passwordInput.setText("");
	}
}
