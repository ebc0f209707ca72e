/*
 * Handles the server reply to a password change for ChangePswActivity. On success it toasts, posts
 * a ToggleHolder on the default EventBus, logs the account out and returns to login. On failure it
 * logs the code and message and shows a message dialog.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.text.TextUtils;

import de.greenrobot.event.EventBus;
import com.qualatec.common.log.Logger;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.model.ToggleHolder;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.thrift.cloudcampus.ChangeUserInfoRsp;

class ChangePswCallback implements ApiClient.ApiCallback<ChangeUserInfoRsp> {
    final ChangePswActivity activity;
    ChangePswCallback(ChangePswActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSuccess(ChangeUserInfoRsp response) {
        ToastUtils.show((CharSequence) "修改密码成功");
        EventBus.getDefault().post(new ToggleHolder());
        AccountManager.getInstance().logout();
        activity.returnToLogin();
    }
    @Override
    public void onError(String msg, int retCode) {
        // 显示错误弹窗
        Logger.logError(activity.TAG, "change password failed, retCode=" + retCode + ", msg=" + msg);
        try {
            // The dialog uses the server message when there is one, and otherwise the
            // wrong-password string. Showing a dialog through the fragment manager of a destroyed
            // activity throws IllegalStateException, which is caught below so that a late reply
            // cannot crash the app.
            DialogManager.getInstance().showMessageDialog(activity.getSupportFragmentManager(),
                    TextUtils.isEmpty(msg) ? activity.getString(R.string.wrongpsw_dialog_txt) : msg);
        } catch (IllegalStateException e) {
            Logger.logError(activity.TAG,"Activity has been destroy");
        }
    }
}
