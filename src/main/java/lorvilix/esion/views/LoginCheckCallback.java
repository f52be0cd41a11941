/*
 * Receives the result of the mail login check that a grid tap starts. On success it marks mail as
 * opened, opens the mail folder screen and starts the mail background service. On failure it shows
 * the error text in a dialog whose first button runs InstallConfirmListener. It reaches the home
 * view through the click listener's owner field.
 */
package lorvilix.esion.views;

import android.content.Context;
import android.content.Intent;

import lorvilix.esion.R;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.login.LoginCallback;

import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.lorvilix.fdmail.mailfolder.MailFolderActivity;
import com.lorvilix.fdmail.service.MailService;

final class LoginCheckCallback implements LoginCallback {

	@Override
	public void onLoginResult(boolean success, String errorInfo) {
		if(success){
			Intent intent = new Intent(owner.owner.context, MailFolderActivity.class);
			intent.putExtra("isOpen", true);
			AppConfig.mailOpened = true;
			
			owner.owner.context.startActivity(intent);
			
			Intent serviceIntent = new Intent();
			serviceIntent.setClass(owner.owner.context, MailService.class);
			owner.owner.context.startService(serviceIntent);
		}
		else{			
			Context context = owner.owner.getContext();
			new DialogBuilder(context)
			.setTitle(R.string.popunDialogTitle)
			.setMessage(errorInfo)
			.setSecondButton(R.string.eap_cancel, null)
			.setFirstButton(R.string.install, new InstallConfirmListener(owner.owner, context))
			.show();
		}
	}
	
	private final GridItemClickListener owner;
	LoginCheckCallback(GridItemClickListener owner){
		this.owner = owner;
	}
}
