/*
 * Click handler that ends the widget login settings screen by finishing that activity.
 */
package lorvilix.esion.widgets;

import android.view.View;

final class CancelListener implements View.OnClickListener {
	final ActivityWidgetLoginConfig config;

	CancelListener(ActivityWidgetLoginConfig config) {
		this.config = config;
	}

	@Override
	public final void onClick(View view) {
		config.finish();
	}
}
