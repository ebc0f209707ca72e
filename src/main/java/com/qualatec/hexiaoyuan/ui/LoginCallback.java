/*
 * Receives the result of a login attempt that LoginActivity started at startTime. On success it
 * logs and toasts the elapsed time, closes the loading dialog, lets the activity navigate on, and
 * then stops the activity's login reporter. On failure it clears the password, closes the loading
 * dialog and shows the error in a message dialog, adding a toast with the error code in debug
 * mode.
 */
package com.qualatec.hexiaoyuan.ui;

import com.qualatec.common.log.Logger;
import com.qualatec.toast.AppConfig;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountListener;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.hexiaoyuan.utils.ResourceUtils;

/**
 * Login callback
 */
class LoginCallback implements AccountListener {
    final LoginActivity activity;
    final long startTime;

    LoginCallback(LoginActivity activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public void onSuccess(boolean shaked) {
        // startTime must be a System.currentTimeMillis() value taken when login began, e.g. a
        // start of 1000 and a current time of 1450 give 450 ms.
        long costTime = System.currentTimeMillis() - startTime;
        Logger.log(LoginActivity.TAG, "login success, cost " + costTime
                + "ms");
        ToastUtils.show("登录成功,"
                + "耗时：" + costTime + "ms,"
                + AccountManager.getInstance().getCurrentUser());
        DialogManager.getInstance().dismissLoading();

        activity.goAfterLogin(shaked);

        activity.loginReporter.stop();
    }

    @Override
    public void onError(String errorMsg, int errorCode) {
        activity.passwordEdit.setText("");    //clear input
        DialogManager.getInstance().dismissLoading();
        // An empty server message is replaced by the account-permission string, so the dialog
        // never shows blank text.
        if (errorMsg.equals("")) {
            errorMsg = ResourceUtils.getString(R.string.error_account_permission);
        }
        DialogManager.getInstance().showMessageDialog(activity.getSupportFragmentManager(), errorMsg);

        if (AppConfig.isDebugMode(activity)) {
            ToastUtils.showToast((CharSequence) (errorMsg + ": " + errorCode));
        }
    }
}
