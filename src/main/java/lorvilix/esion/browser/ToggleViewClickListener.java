/*
 * Click handler that removes the fullscreen hint view from layout (8 is View.GONE) and makes the
 * menu layout visible again.
 */
package lorvilix.esion.browser;

import android.view.View;

final class ToggleViewClickListener
        implements View.OnClickListener {
    final HomeActivity activity;

    ToggleViewClickListener(HomeActivity paramHomeActivity) {
        this.activity = paramHomeActivity;
    }

    public final void onClick(View paramView) {
        this.activity.fullscreenHintView.setVisibility(8);
        this.activity.menuLayout.setVisibility(0);
    }
}
