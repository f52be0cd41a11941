/*
 * Starts a frame animation from a Runnable; BrowserChromeClient posts it to a video view so the
 * loading animation begins when that view's queue runs it, not inside the callback.
 */
package lorvilix.esion.browser;

import android.graphics.drawable.AnimationDrawable;

final class AnimationStarter
    implements Runnable
{
    AnimationStarter(BrowserChromeClient paramChromeClient, AnimationDrawable paramAnimationDrawable)
    {
        chromeClient = paramChromeClient;
        frames = paramAnimationDrawable;
    }

    public final void run()
    {
        frames.start();
    }

    private final AnimationDrawable frames;

    final BrowserChromeClient chromeClient;
}
