/*
 * Editor action handler on the keyword field. On the Next action it returns to the search form and
 * copies selectedValue into the number field or the name field, chosen by the label. It then puts
 * the cursor at the end of that field and moves focus on.
 */
package com.lorvilix.fdmail.mailcontact;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener2 implements TextView.OnEditorActionListener {
    final MailContactAdvancedSearchActivity activity;

    SearchEditorActionListener2(MailContactAdvancedSearchActivity mailActivity) {
        this.activity = mailActivity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            // 进入查询条件片段选择
            activity.showSearchForm();
            // The label is trimmed before the comparison, so the padded "工号：" set by the number
            // watcher matches. In that case the number field is filled and focus goes to the name
            // field; any other label fills the name field and focuses the location field.
            if (activity.labelView.getText().toString().trim().equals("工号：")) {
                activity.idEdit.setText(activity.selectedValue);
                // 设置光标尾部
                activity.idEdit.setSelection(activity.selectedValue.length());
                activity.nameEdit.requestFocus();
            } else {
                activity.nameEdit.setText(activity.selectedValue);
                // 设置光标尾部
                activity.nameEdit.setSelection(activity.selectedValue.length());
                activity.locationEdit.requestFocus();
            }
        }
        // Returns true for every action id, so each editor action counts as handled.
        return true;
    }

}
