/*
 * Steps the wheel through its scroller's motion one message at a time, applying the change since
 * lastScrollY and resending the same message until the scroller finishes.
 */
package com.lorvilix.view.wheelview;

import android.os.Handler;
import android.os.Message;

final class WheelViewScrollHandler extends Handler
{

    WheelViewScrollHandler(WheelView wheelview)
    {
        wheelView = wheelview;
    }

    public final void handleMessage(Message message)
    {
        wheelView.scroller.computeScrollOffset();
        int currY = wheelView.scroller.getCurrY();
        // Example: lastScrollY 300 and currY 320 give doScroll(-20).
        int delta = wheelView.lastScrollY - currY;
        wheelView.lastScrollY = currY;
        if(delta != 0)
            wheelView.doScroll(delta);
        if(Math.abs(currY - wheelView.scroller.getFinalY()) <= 0)
        {
            wheelView.scroller.getFinalY();
            wheelView.scroller.forceFinished(true);
        }
        // Once finished, a message whose what is 0 ends with finishScrolling and any other with
        // stopScrolling.
        if(!wheelView.scroller.isFinished())
            wheelView.handler.sendEmptyMessage(message.what);
        else
        if(message.what == 0)
            wheelView.finishScrolling();
        else
            wheelView.stopScrolling();
    }

    final WheelView wheelView;
}
