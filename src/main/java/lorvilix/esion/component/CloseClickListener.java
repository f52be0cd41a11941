/*
 * Click handler that closes the media item picker by finishing its activity; it sets no result
 * here.
 */
package lorvilix.esion.component;

import android.view.View;

final class CloseClickListener implements android.view.View.OnClickListener {
    final MediaItemPickerActivity activity;

    CloseClickListener(MediaItemPickerActivity mediaitempickeractivity) {
        activity = mediaitempickeractivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
