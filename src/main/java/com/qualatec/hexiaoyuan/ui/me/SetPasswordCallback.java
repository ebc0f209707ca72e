/*
 * Reacts to the set-password request. On success, a logged-in user goes on to upload an avatar,
 * and a logged-out user is sent to login with a success toast. Any error only shows a failure
 * toast.
 */
package com.qualatec.hexiaoyuan.ui.me;

import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.ChangeUserInfoRsp;

class SetPasswordCallback implements ApiClient.ApiCallback<ChangeUserInfoRsp>
{

    final SettingPasswordAcivity activity;

    SetPasswordCallback(SettingPasswordAcivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ChangeUserInfoRsp rsp) {
        // Login state is read when the response arrives, not when the request was sent.
        if(AccountManager.getInstance().isLogin())
        {
            activity.goToUploadAvatar();
        }
        else
        {
            activity.goToLogin();
            ToastUtils.show("设置密码成功");
        }
    }

    @Override
    public void onError(String error, int retCode) {
        ToastUtils.show("设置密码失败");
    }
}
