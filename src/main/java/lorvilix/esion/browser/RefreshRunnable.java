/*
 * Task that, when run, calls HomeActivity's static refreshPage with the captured activity.
 */
package lorvilix.esion.browser;

final class RefreshRunnable
        implements Runnable {
    final HomeActivity activity;

    RefreshRunnable(HomeActivity paramHomeActivity) {
        this.activity = paramHomeActivity;
    }

    public final void run() {
        HomeActivity.refreshPage(this.activity);
    }
}
