/*
 * Watcher on the keyword field that records its text in activity.selectedValue and drives the
 * result list. An empty field resets the list and returns to the search form. It also copies the
 * text into the number or name field and hides formLayout. One to six characters trigger a search,
 * while longer text only updates selectedValue.
 */
package com.lorvilix.fdmail.mailcontact;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher2 implements TextWatcher {
    final MailContactAdvancedSearchActivity activity;

    SearchTextWatcher2(MailContactAdvancedSearchActivity mailActivity) {
        this.activity = mailActivity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // 当script调用setText()时，会重新进入该方法，此处判断，防止代码的循环
        if (s.toString().equals(activity.selectedValue)) {
            return;
        }
        // 搜索关键字
        activity.selectedValue = s.toString();

        // For example, typing a seventh character stores it in selectedValue but starts no new
        // search.
        if (s.length() <= 0) {
            // 清空搜索结果
            activity.personListFragment.resetList();
            // 进入查询条件片段选择
            activity.showSearchForm();
            if (activity.labelView.getText().toString().trim().equals("工号：")) {
                activity.idEdit.setText(activity.selectedValue);
                activity.idEdit.requestFocus();
            } else {
                activity.nameEdit.setText(activity.selectedValue);
                activity.nameEdit.requestFocus();
            }
            activity.formLayout.setVisibility(View.GONE);
        } else if (s.length() <= 6) {
            // 按关键字搜索
            activity.personListFragment.search(s.toString().trim());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
