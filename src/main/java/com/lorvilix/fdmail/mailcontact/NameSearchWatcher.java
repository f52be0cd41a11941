/*
 * Text watcher for the name field of the advanced search screen. After each edit it relabels the
 * shared label and switches to the result view. It also picks a phone or text keyboard from the
 * first character, then copies the trimmed field text into keywordEdit and searches the person
 * list.
 */
package com.lorvilix.fdmail.mailcontact;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;

import java.util.regex.Pattern;

final class NameSearchWatcher implements TextWatcher {

    final MailContactAdvancedSearchActivity activity;

    NameSearchWatcher(MailContactAdvancedSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.labelView.setText("姓名：        ");
        // 当script调用setText()时，会重新进入该方法，此处判断，防止代码的循环
        if (s.toString().equals(activity.selectedValue)) {
            return;
        }
        String keyword = activity.nameEdit.getText().toString().trim();

        // 切换到搜索结果视图
        activity.showResultView();
        // 首字母是数字，输入类型转换为电话键盘
        if (s.length() == 1) {
            // Runs only when exactly one character is present. For example, "3" selects the phone
            // keyboard and "L" selects the text keyboard.
            if (Pattern.compile("[0-9]*").matcher(s.toString()).matches()) {
                // Is a number
                activity.keywordEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else {
                // Is a string
                activity.keywordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }
        // A blank field runs no search and leaves keywordEdit's text as it was.
        if (!keyword.equals("")) {
            activity.keywordEdit.setText(keyword);
            activity.keywordEdit.setSelection(keyword.length());
            // 按关键字搜索
            activity.personListFragment.search(keyword);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
