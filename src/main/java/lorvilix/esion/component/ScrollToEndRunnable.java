/*
 * Runnable that scrolls the image picker's scroller of selected thumbnails to its right end; 66 is
 * View.FOCUS_RIGHT.
 */
package lorvilix.esion.component;

final class ScrollToEndRunnable implements Runnable {
    final ImageItemClickListener itemClick;

    ScrollToEndRunnable(ImageItemClickListener imageitemclicklistener) {
        itemClick = imageitemclicklistener;
    }

    @Override
    public final void run() {
        itemClick.adapter.activity.selectedScroll.fullScroll(66);
    }
}
