/*
 * Positive-button handler for LocationHelper's GPS dialog. It clears gpsDialog so checkLocation
 * can show the dialog again, and when the view's return type is 1 it posts code 4 back to the
 * page.
 */
package lorvilix.esion.image;

import android.content.DialogInterface;

import lorvilix.esion.views.TitleBarWebView;

final class GpsEnableListener implements DialogInterface.OnClickListener {
	private final LocationHelper loc;
	
	private final TitleBarWebView view;

	GpsEnableListener(LocationHelper loc, TitleBarWebView view) {
		super();
		this.loc = loc;
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		loc.gpsDialog = null;
		if (view.getReturnType() == 1) {
			view.postCallbackMessage(4, "用户拒绝开启定位服务");
		}
	}
}
