/*
 * Calls ChangePhoneNumberActivity.setSubmitEnabled with true while the code field holds at least
 * one character, and with false once it is emptied; the other two hooks are empty.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Submit is enabled once a code is typed.
 */
class ValidateCodeWatcher implements TextWatcher {
    final ChangePhoneNumberActivity activity;

    ValidateCodeWatcher(ChangePhoneNumberActivity activity) {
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
        activity.setSubmitEnabled(s.length() > 0);
    }
}
