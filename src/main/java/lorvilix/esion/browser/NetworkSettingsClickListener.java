package lorvilix.esion.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * "设置网络" button of the no-network dialog: opens the system's wireless settings.
 */
final class NetworkSettingsClickListener implements DialogInterface.OnClickListener {
	final HomeActivity activity;

	NetworkSettingsClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
