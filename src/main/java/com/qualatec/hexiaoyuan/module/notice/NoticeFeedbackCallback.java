/*
 * Passes the notice feedback reply to ClassNoticeFeedbackActivity.setData and then closes the
 * loading dialog. On error it closes the dialog and shows the server message.
 */
package com.qualatec.hexiaoyuan.module.notice;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.toast.ToastUtils;
import com.qualatec.thrift.cloudcampus.GetNoticeCheckFeedbackRsp;

class NoticeFeedbackCallback implements ApiClient.ApiCallback<GetNoticeCheckFeedbackRsp> {
    final ClassNoticeFeedbackActivity activity;

    NoticeFeedbackCallback(ClassNoticeFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(GetNoticeCheckFeedbackRsp response) {
        activity.setData(response);
        DialogManager.getInstance().dismissLoading();
    }

    @Override
    public void onError(String error, int statusCode) {
        DialogManager.getInstance().dismissLoading();
        ToastUtils.show((CharSequence) error);
    }
}
