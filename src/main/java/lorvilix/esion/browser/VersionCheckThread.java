/*
 * Fetches version information off the main thread. When a non-null string comes back, it posts the
 * string to HomeActivity.mainHandler as message 1 under "versionInfo"; a null result sends
 * nothing.
 */
package lorvilix.esion.browser;

import android.os.Bundle;
import android.os.Message;

import lorvilix.esion.core.EsionApi;

final class VersionCheckThread  extends Thread {
	final DayChangeReceiver receiver;

	VersionCheckThread(DayChangeReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		super.run();
		// 进行版本检查
		String versionInfo = EsionApi.getInstance().getVersion();
		if (versionInfo != null) {	// 存在版本信息
			Message message = HomeActivity.mainHandler.obtainMessage(1);
			Bundle bundle = new Bundle();
			bundle.putString("versionInfo", versionInfo);
			message.setData(bundle);
			HomeActivity.mainHandler.sendMessage(message);
		}
	}
}
