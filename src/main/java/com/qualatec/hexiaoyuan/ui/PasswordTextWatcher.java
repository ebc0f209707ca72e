/*
 * After each edit, recomputes LoginActivity's passwordValid from the length bounds and enables the
 * login button only while usernameValid is also true. The other two hooks are empty.
 */
package com.qualatec.hexiaoyuan.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The password is valid with 6 to 16 characters; login is enabled when the name is valid too.
 */
class PasswordTextWatcher implements TextWatcher {
    final LoginActivity activity;

    PasswordTextWatcher(LoginActivity activity) {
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
        // Both bounds are inclusive: a length equal to MIN_PASSWORD_LENGTH or MAX_PASSWORD_LENGTH
        // passes, and one past either end fails.
        activity.passwordValid = s.length() >= LoginActivity.MIN_PASSWORD_LENGTH
                && s.length() <= LoginActivity.MAX_PASSWORD_LENGTH;
        activity.loginButton.setEnabled(activity.usernameValid && activity.passwordValid);
    }
}
