/*
 * Click handler for the intro screen's button that sends a logged-in user to the main screen and
 * anyone else to login, then finishes the intro activity in both cases.
 */
package com.qualatec.hexiaoyuan.ui;

import android.view.View;

import com.qualatec.hexiaoyuan.account.AccountManager;

/**
 * Introduce-screen button click listener
 */
class IntroduceClickListener implements View.OnClickListener {
    final IntroduceActivity activity;IntroduceClickListener(IntroduceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AccountManager.getInstance().isLogin()) {
            activity.goToMain();
        } else {
            activity.goToLogin();
        }
        activity.finish();
    }
}
