/*
 * Click handler that empties only the three-layer password input of the widget login settings
 * screen; the other fields keep their text.
 */
package lorvilix.esion.widgets;

import android.view.View;

final class ClearThreeLayerPwdListener implements View.OnClickListener {
	final ActivityWidgetLoginConfig config;

	ClearThreeLayerPwdListener(ActivityWidgetLoginConfig config) {
		this.config = config;
	}

	@Override
	public final void onClick(View view) {
		config.threeLayerPwdInput.setText("");
	}
}
