/*
 * Runnable that scrolls the tree's breadcrumb scroller all the way right; 66 is View.FOCUS_RIGHT.
 */
package lorvilix.esion.component;

final class ScrollRightRunnable implements Runnable {
    final LayoutScrollListener listener;

    ScrollRightRunnable(LayoutScrollListener layoutscrolllistener) {
        listener = layoutscrolllistener;
    }

    @Override
    public final void run() {
        listener.tree.breadcrumbScroll.fullScroll(66);
    }
}
