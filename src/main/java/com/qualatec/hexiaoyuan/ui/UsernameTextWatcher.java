package com.qualatec.hexiaoyuan.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A non-empty name makes the name valid; the button and the avatar pager follow the text.
 */
class UsernameTextWatcher implements TextWatcher {
    final LoginActivity activity;

    UsernameTextWatcher(LoginActivity activity) {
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
        activity.usernameValid = s.length() > 0;
        activity.onUsernameChanged();
    }
}
