/*
 * After every edit, calls FeedbackActivity.applyLogSwitchState, which decides the resulting state;
 * the text is not read here, and the other two hooks do nothing.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Commit is enabled only while the text has more than blanks.
 */
class FeedbackTextWatcher implements TextWatcher {
    final FeedbackActivity activity;

    FeedbackTextWatcher(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.applyLogSwitchState();
    }
}
