/*
 * Handles the reply to a request that texts a new phone number for ChangePhoneNumberActivity.
 * Success stores the response's actionId in the activity's userId and tells the user to wait for
 * the text. Failure logs the code and reschedules the activity's handler messages.
 */
package com.qualatec.hexiaoyuan.ui.me;

import com.qualatec.common.log.Logger;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.SendShortMsgToNewNumberRsp;

class SendShortMsgCallback implements ApiClient.ApiCallback<SendShortMsgToNewNumberRsp> {
    final ChangePhoneNumberActivity activity;
    SendShortMsgCallback(ChangePhoneNumberActivity activity){
        this.activity = activity;
    }
    @Override
    public void onSuccess(SendShortMsgToNewNumberRsp response) {
        activity.userId = response.getActionId();
        ToastUtils.show((CharSequence) "请等待短信...");
    }

    @Override
    public void onError(String msg, int retCode) {
        Logger.log(ChangePhoneNumberActivity.TAG, "retCode:" + retCode);
        // The server message is shown only for retCode 1017; any other code is only logged.
        if (retCode == 1017) {
            ToastUtils.show((CharSequence) msg);
        }
        // Pending message 1 is removed before message 0 is queued for 500 ms later, so a queued 1
        // cannot run after this error.
        activity.handler.removeMessages(1);
        activity.handler.sendEmptyMessageDelayed(0, 500L);
    }
}
