/*
 * When a broadcast arrives and the activity reports a network connection, it starts a new thread
 * running BackgroundTask. That task asks HomeActivity to schedule a guide page check, off the main
 * thread that onReceive runs on.
 */
package lorvilix.esion.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NetworkChangeReceiver extends BroadcastReceiver
{
    final HomeActivity activity;

    private NetworkChangeReceiver(HomeActivity paramHomeActivity)
    {
        activity = paramHomeActivity;
    }

    /**
     * The byte parameter only selects this constructor, which forwards to the private one.
     */
    NetworkChangeReceiver(HomeActivity paramHomeActivity, byte b)
    {
        this(paramHomeActivity);
    }

    public final void onReceive(Context paramContext, Intent paramIntent)
    {
        if (NetworkChangeReceiver.this.activity.isNetworkAvailable())
        {
           new Thread(new BackgroundTask(this, paramContext)).start();
        }
    }
}
