/*
 * After each edit, sets SettingPasswordAcivity's passwordValid from the length, with
 * MIN_PASSWORD_LENGTH and MAX_PASSWORD_LENGTH both inclusive, then lets the activity update its
 * sure button.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The new password is valid with 6 to 16 characters, which enables the sure button.
 */
class PasswordTextWatcher implements TextWatcher {
    final SettingPasswordAcivity activity;

    PasswordTextWatcher(SettingPasswordAcivity activity) {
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
        activity.passwordValid = s.length() >= SettingPasswordAcivity.MIN_PASSWORD_LENGTH
                && s.length() <= SettingPasswordAcivity.MAX_PASSWORD_LENGTH;
        // Called after the flag is written, so updateSureButton reads the new value.
        activity.updateSureButton();
    }
}
