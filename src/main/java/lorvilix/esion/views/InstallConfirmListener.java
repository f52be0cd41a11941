/*
 * Dialog action from the failed mail login dialog; it calls the mail module's logout with the
 * stored context and the logout URL.
 */
package lorvilix.esion.views;

import android.content.Context;

import com.lorvilix.fdmail.dialog.DialogCallback;
import com.lorvilix.fdmail.MyApplication;
import com.lorvilix.fdmail.log.MailActions;

final class InstallConfirmListener implements DialogCallback{
	
	private final Context context;
	InstallConfirmListener(EapMainView owner, Context context){
		this.owner = owner;
		this.context = context;
	}
	
	@Override
	public void onAction() {
		MailActions.logout(this.context, MyApplication.logoutUrl);
	}

	private final EapMainView owner;
}
