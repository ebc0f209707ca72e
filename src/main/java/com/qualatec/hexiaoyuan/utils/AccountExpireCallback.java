package com.qualatec.hexiaoyuan.utils;

import com.qualatec.framework.dialog.EventBus;
import com.qualatec.hexiaoyuan.ui.base.BaseActivity;

/**
 * Dialog listener for showAccountExpireDialog: confirming logs out.
 */
final class AccountExpireCallback implements EventBus {
    final BaseActivity activity;

    AccountExpireCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveButtonClicked(int which) {
        AppUtils.logout(activity);
    }

    @Override
    public void onNegativeButtonClicked(int which) {

    }
}
