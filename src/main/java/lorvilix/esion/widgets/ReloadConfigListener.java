package lorvilix.esion.widgets;

import android.view.View;

final class ReloadConfigListener implements View.OnClickListener {
	final ActivityWidgetLoginConfig config;

	ReloadConfigListener(ActivityWidgetLoginConfig config) {
		this.config = config;
	}

	// Opens the screen again, so every field is read back from the stored settings.
	@Override
	public final void onClick(View view) {
		config.startActivity(config.getIntent());
		config.finish();
	}
}
