/*
 * After each edit, calls ForgetPasswordActivity.updateGetAuthButton, which decides the button's
 * state itself; this watcher does not read the text, and its other two hooks are empty.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The get-code button follows the number's length.
 */
class PhoneNumberTextWatcher implements TextWatcher {
    final ForgetPasswordActivity activity;

    PhoneNumberTextWatcher(ForgetPasswordActivity activity) {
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
        activity.updateGetAuthButton();
    }
}
