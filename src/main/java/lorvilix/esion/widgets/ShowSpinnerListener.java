/*
 * Click handler that asks the widget login settings screen to show its spinner through
 * showSpinner.
 */
package lorvilix.esion.widgets;

import android.view.View;

final class ShowSpinnerListener implements View.OnClickListener {
	final ActivityWidgetLoginConfig config;

	ShowSpinnerListener(ActivityWidgetLoginConfig config) {
		this.config = config;
	}

	@Override
	public final void onClick(View view) {
		config.showSpinner();
	}
}
