package com.qualatec.hexiaoyuan.ui.me;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Confirm is enabled as soon as a new password is typed; its format is checked on confirm.
 */
class PasswordWatcher implements TextWatcher {
    final ChangePswActivity activity;

    PasswordWatcher(ChangePswActivity activity) {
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
        activity.setConfirmEnabled(s.length() > 0);
    }
}
