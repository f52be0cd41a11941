/*
 * Shows the clear icon only while the field has focus and holds text; losing focus or emptying the
 * text hides it.
 */
package lorvilix.esion.views;

import android.view.View;

final class FocusChangeListener implements View.OnFocusChangeListener {
    final ClearableEditText editText;

    FocusChangeListener(ClearableEditText paramClearableEditText) {
        this.editText = paramClearableEditText;
    }

    @Override
    public final void onFocusChange(View paramView, boolean paramBoolean) {
        String text = editText.getText().toString();
        // Same rule as TextChangeWatcher, so both paths agree on visibility.
        if ((paramBoolean) && (!"".equals(text))) {
            ClearableEditText.applyClearVisible(editText, true);
        } else {
            ClearableEditText.applyClearVisible(editText, false);
        }
    }
}
