/*
 * Closes the owning JsonGridDialog when the view it is attached to is clicked.
 */
package lorvilix.esion.dialog;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final JsonGridDialog owner;

    DismissClickListener(JsonGridDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.dismiss();
    }
}
