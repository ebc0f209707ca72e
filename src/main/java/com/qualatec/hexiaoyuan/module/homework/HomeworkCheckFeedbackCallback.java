/*
 * Handles the reply to a homework check feedback request. Both outcomes first dismiss the shared
 * loading dialog. On success the response goes to the activity's setData, and on failure the error
 * message is shown as a toast.
 */
package com.qualatec.hexiaoyuan.module.homework;

import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.thrift.cloudcampus.GetHomeworkCheckFeedbackRsp;

class HomeworkCheckFeedbackCallback implements ApiClient.ApiCallback<GetHomeworkCheckFeedbackRsp> {
    final HomeworkFeedbackActivity activity;

    HomeworkCheckFeedbackCallback(HomeworkFeedbackActivity homeworkfeedbackactivity) {
        activity = homeworkfeedbackactivity;
    }

    @Override
    public void onSuccess(GetHomeworkCheckFeedbackRsp resp) {
        DialogManager.getInstance().dismissLoading();
        activity.setData(resp);
    }

    @Override
    public void onError(String message, int state) {
        DialogManager.getInstance().dismissLoading();
        ToastUtils.show((CharSequence) message);
    }
}
