/*
 * Confirmed logout: opens HomeActivity with the logout URL, turns off automatic login in shared
 * preferences and clears the global logged-in flag.
 */
package lorvilix.esion.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import lorvilix.esion.browser.HomeActivity;
import lorvilix.esion.core.AppConfig;

final class ExitConfirmListener implements DialogInterface.OnClickListener{

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		Intent intent= new Intent(eapMainView.context, HomeActivity.class);
		intent.putExtra("url", AppConfig.logoutUrl);
		SharedPreferences.Editor editor = eapMainView.context.getSharedPreferences("EsionHD_M", Context.MODE_APPEND).edit();
		editor.putBoolean("autologin", false);
		// commit writes synchronously, so the autologin setting is stored before the activity is
		// started.
		editor.commit();
		eapMainView.context.startActivity(intent);
		
		AppConfig.loggedIn = false;
	}

	private final EapMainView eapMainView;
	ExitConfirmListener(EapMainView view){
		this.eapMainView = view;
	}
}
