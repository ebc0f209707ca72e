/*
 * Handles the SMS code request in the forgot-password flow. On success it stores the returned
 * actionId on the activity and tells the user to wait for the message.
 */
package com.qualatec.hexiaoyuan.ui.me;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.toast.AppConfig;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.SendShortMsgRsp;

class ForgetPasswordSendCallback implements ApiClient.ApiCallback<SendShortMsgRsp>
{

    final ForgetPasswordActivity activity;

    ForgetPasswordSendCallback(ForgetPasswordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(SendShortMsgRsp rsp) {
        activity.actionId = rsp.getActionId();
        ToastUtils.show("请等待短信...");
    }

    @Override
    public void onError(String error, int retCode) {
        // Debug builds show the numeric retCode. Release builds show the server's error text only
        // when it is not empty.
        if (AppConfig.isDebug())
        {
            ToastUtils.show("retCode:" + retCode);
        }
        else
        {
            if (CollectionUtils.isNotEmpty(error))
            {
                ToastUtils.show(error);
            }
        }
        // On error, pending message 1 is removed from countdownHandler and message 0 is sent after
        // 500 ms.
        activity.countdownHandler.removeMessages(1);
        activity.countdownHandler.sendEmptyMessageDelayed(0, 500);
    }
}
