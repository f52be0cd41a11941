/*
 * Turns GestureDetector callbacks into WheelView scrolling: a drag moves the wheel directly, a
 * fling starts the shared scroller from the wheel's current pixel position, and a touch while
 * moving halts it. lastScrollY, set here before a fling, is the baseline WheelViewScrollHandler
 * compares against the scroller's position on each step.
 */
package com.lorvilix.view.wheelview;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class WheelViewGestureListener extends GestureDetector.SimpleOnGestureListener
{

    WheelViewGestureListener(WheelView wheelview)
    {
        wheelView = wheelview;
    }

    /**
     * True only when it stops a moving wheel; otherwise the down event is declined.
     */
    public final boolean onDown(MotionEvent event)
    {
        if(wheelView.isScrolling)
        {
            wheelView.scroller.forceFinished(true);
            wheelView.cancelScrollMessages();
            return true;
        } else
        {
            return false;
        }
    }

    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        wheelView.lastScrollY = wheelView.currentItem * wheelView.getItemHeight() + wheelView.scrollOffset;
        int maxY;
        int minY;
        if(wheelView.isCyclic)
            maxY = 0x7fffffff;
        else
            maxY = wheelView.adapter.getItemsCount() * wheelView.getItemHeight();
        minY = wheelView.isCyclic ? -maxY : 0;
        // The int cast comes before halving, so a velocityY of -1001 flings at 500. Non-cyclic
        // wheels stay within 0 to item count times item height; cyclic wheels get plus or minus
        // Integer.MAX_VALUE.
        wheelView.scroller.fling(0, wheelView.lastScrollY, 0, (int)(-velocityY) / 2, 0, 0, minY, maxY);
        wheelView.postScrollEndMessage();
        return true;
    }

    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        wheelView.startScrolling();
        wheelView.doScroll((int)(-distanceY));
        return true;
    }

    final WheelView wheelView;
}
