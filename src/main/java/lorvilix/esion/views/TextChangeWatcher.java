/*
 * Updates the clear icon on each text change: it is shown when the field has focus and is
 * non-empty.
 */
package lorvilix.esion.views;

import android.text.Editable;
import android.text.TextWatcher;

final class TextChangeWatcher implements TextWatcher {
    final ClearableEditText editText;

    TextChangeWatcher(ClearableEditText paramClearableEditText) {
        this.editText = paramClearableEditText;
    }

    @Override
    public final void afterTextChanged(Editable paramEditable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
    }

    @Override
    public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
        // Reads the edit text rather than the CharSequence argument; by onTextChanged it already
        // holds the new content.
        String text = editText.getText().toString();
        boolean hasFocus = editText.hasFocus();
        boolean bool = !"".equals(text);
        // Focus is checked too, so text set on an unfocused field keeps the icon hidden.
        ClearableEditText.applyClearVisible(editText, hasFocus && bool);
    }
}
