/*
 * Runs HomeActivity.scheduleGuidePageCheck with the broadcast's context; NetworkChangeReceiver
 * runs it on a new thread once a network is available.
 */
package lorvilix.esion.browser;

import android.content.Context;

final class BackgroundTask
    implements Runnable
{

    BackgroundTask(NetworkChangeReceiver paramReceiver, Context paramContext)
    {
        receiver = paramReceiver;
        context = paramContext;
    }

    public final void run()
    {
        HomeActivity.scheduleGuidePageCheck(context);
    }

    final NetworkChangeReceiver receiver;

    private final Context context;
}
