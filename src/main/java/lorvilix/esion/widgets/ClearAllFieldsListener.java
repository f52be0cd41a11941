/*
 * Click handler that empties the username, password and three-layer password inputs of the widget
 * login settings screen in one click.
 */
package lorvilix.esion.widgets;

import android.view.View;

final class ClearAllFieldsListener implements View.OnClickListener {
	final ActivityWidgetLoginConfig config;

	ClearAllFieldsListener(ActivityWidgetLoginConfig config) {
		this.config = config;
	}

	@Override
	public final void onClick(View view) {
		config.usernameInput.setText("");
		config.passwordInput.setText("");
		config.threeLayerPwdInput.setText("");
	}
}
