/*
 * Handles the result of checking the SMS code in the forgot-password flow. Success moves the
 * ForgetPasswordActivity on to setting a new password. Any error, whatever the retCode, shows a
 * toast saying the code is wrong.
 */
package com.qualatec.hexiaoyuan.ui.me;

import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.CheckVerifyCodeRsp;

class VerifyCodeCallback implements ApiClient.ApiCallback<CheckVerifyCodeRsp>
{

    final ForgetPasswordActivity activity;

    VerifyCodeCallback(ForgetPasswordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(CheckVerifyCodeRsp rsp) {
        activity.goToSettingPassword();
    }

    @Override
    public void onError(String error, int retCode) {
        ToastUtils.show("您输入的验证码错误！");
    }
}
