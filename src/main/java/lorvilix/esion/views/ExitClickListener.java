/*
 * Click handler for the logout label that asks for confirmation in a dialog. The positive button
 * shows the cancel text and only dismisses; the negative button shows the confirm text and runs
 * ExitConfirmListener.
 */
package lorvilix.esion.views;

import android.app.AlertDialog;
import android.view.View;

import lorvilix.esion.R;

final class ExitClickListener implements View.OnClickListener{

	@Override
	public void onClick(View v) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(eapMainView.context);
		builder.setTitle(R.string.eap_titlelabel_base);
		builder.setMessage("您确定要退出EAP系统吗？");
		builder.setPositiveButton(R.string.eap_cancel, null);
		builder.setNegativeButton(R.string.eap_confirm, new ExitConfirmListener(eapMainView));
		builder.create().show();
	}

	private final EapMainView eapMainView;
	ExitClickListener(EapMainView view){
		this.eapMainView = view;
	}
}
