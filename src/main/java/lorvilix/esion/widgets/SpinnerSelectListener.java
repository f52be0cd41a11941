package lorvilix.esion.widgets;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
	final ActivityWidgetLoginConfig config;

	SpinnerSelectListener(ActivityWidgetLoginConfig config) {
		this.config = config;
	}

	// Selections made by the code (setSelection in onCreate) come before any touch and are
	// ignored; a letter the user picks becomes the tag and its index is stored as INDEX.
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (config.spinnerMode) {
			config.spinnerIndex = position;
			config.getSharedPreferences("EsionHD_M", Context.MODE_APPEND).edit()
					.putInt("INDEX", position).commit();
			ActivityWidgetLoginConfig.applyTagLetter(config, config.letters[position]);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
