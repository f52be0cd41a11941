/*
 * Passes background results to HomeActivity on the handler's thread. The activity is held only
 * weakly, so a pending message does not keep a finished activity alive, and messages that arrive
 * after it is collected are dropped. what 1 carries a version info string; what 2 carries a URL
 * list and a type name for the guide download dialog.
 */
package lorvilix.esion.browser;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class MessageHandler extends Handler
{

    MessageHandler(HomeActivity paramHomeActivity)
    {
        activityRef = new WeakReference<HomeActivity>(paramHomeActivity);
    }

    public final void handleMessage(Message paramMessage)
    {
        HomeActivity localHomeActivity = (HomeActivity)this.activityRef.get();
        if (localHomeActivity != null)
            switch (paramMessage.what)
            {
            case 2:
                Bundle data = paramMessage.getData();
                if (data != null)
                {
                    HomeActivity.showGuideDownloadDialog(localHomeActivity, data.getStringArrayList("urls"), data.getString("typeName"));
                }
                break;
            case 1:
                HomeActivity.handleVersionInfo(localHomeActivity, paramMessage.getData().getString("versionInfo"));
                break;
            }
    }

    private final WeakReference<HomeActivity> activityRef;
}
