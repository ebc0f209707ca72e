/*
 * Makes the publish screen's content box act as a bulleted editor. On each edit it copies the box
 * text into the activity's content field. When a line break is typed at the very end, it appends a
 * bullet. It also sets the activity's published flag.
 */
package com.qualatec.hexiaoyuan.module.homework;

import android.text.Editable;
import android.text.TextWatcher;

class BulletTextWatcher implements TextWatcher {
    /**
     * Activity whose contentEdit is read and rewritten, and whose content and published fields are
     * updated on each change.
     */
    final HomeworkPublishActivity activity;

    BulletTextWatcher(HomeworkPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String str = s.toString();
        int len = str.length();

        activity.content = activity.contentEdit.getText().toString();
        // A line break typed at the end of the text starts a new bullet line
        if (len > start && len == activity.contentEdit.getSelectionEnd() && s.toString().charAt(start) == '\n') {
            // start is the index of the first inserted character, so for one typed newline
            // charAt(start) is that newline; e.g. "a\n" with the cursor at 2 becomes "a\n• " and
            // the cursor moves to 4.
            activity.content = s.toString() + "\u2022 ";
            activity.contentEdit.setText(activity.content);
            activity.contentEdit.setSelection(activity.content.length());
        }
        // Set after every change, including one that only deletes text.
        activity.published = true;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
