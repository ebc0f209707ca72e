/*
 * Handles the account-expired dialog's buttons: the positive button calls AppUtils.logout with the
 * held activity, and the negative button does nothing.
 */
package com.qualatec.hexiaoyuan.utils;

import com.qualatec.common.dialog.DialogButtonListener;
import com.qualatec.hexiaoyuan.ui.base.BaseActivity;

final class AccountExpireCallback implements DialogButtonListener {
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
