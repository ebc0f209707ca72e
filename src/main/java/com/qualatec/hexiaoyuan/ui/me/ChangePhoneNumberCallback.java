/*
 * Handles the server reply to a phone-number change for ChangePhoneNumberActivity. Both outcomes
 * first dismiss the shared loading dialog. Success shows a custom toast naming the new number and
 * returns to login; failure shows the server message and logs it with its code.
 */
package com.qualatec.hexiaoyuan.ui.me;

import com.qualatec.common.log.Logger;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.thrift.cloudcampus.ModifyUserInfoRsp;

class ChangePhoneNumberCallback implements ApiClient.ApiCallback<ModifyUserInfoRsp> {
    final ChangePhoneNumberActivity activity;
    ChangePhoneNumberCallback(ChangePhoneNumberActivity activity){
        this.activity = activity;
    }
    @Override
    public void onSuccess(ModifyUserInfoRsp response) {
        DialogManager.getInstance().dismissLoading();
        // The success string is a format pattern whose placeholder is filled from
        // activity.phoneNumber, so that field must hold the new number by the time the reply
        // arrives.
        String message = String.format(activity.getResources().getString(R.string.change_phone_number_success_notice), activity.phoneNumber);
        ToastUtils.showCustomView(activity, R.layout.toast_change_phone_number, R.id.phone_number_success_notice_tv, message);
        activity.returnToLogin();
    }

    @Override
    public void onError(String msg, int retCode) {
        DialogManager.getInstance().dismissLoading();
        ToastUtils.show((CharSequence) msg);
        Logger.log(ChangePhoneNumberActivity.TAG, "msg : " + msg + "retCode:: " + retCode);
    }
}
