/*
 * Success handler for the by-class homework feedback request. It writes a completed-of-total
 * summary, passes the response's homework list to the activity, and only after that dismisses the
 * loading dialog.
 */
package com.qualatec.hexiaoyuan.module.homework;

import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.thrift.cloudcampus.GetHomeWorkFeedBackByClassRsp;

import rx.functions.Action1;

class HomeworkFeedbackByClassSuccessAction implements Action1 {

    final HomeworkFeedbackByClassActivity activity;

    HomeworkFeedbackByClassSuccessAction(HomeworkFeedbackByClassActivity homeworkFeedbackByClassActivity) {
        activity = homeworkFeedbackByClassActivity;
    }

    @Override
    public void call(Object o) {
        showFeedback((GetHomeWorkFeedBackByClassRsp) o);
    }

    public  void showFeedback(GetHomeWorkFeedBackByClassRsp getHomeWorkFeedBackByClassRsp) {
        // The completed count fills the first %d and the total the second; okNumber 3 and
        // countNumber 10 give 已完成3/10.
        activity.summaryView.setText(String.format("已完成%d/%d", Integer.valueOf(getHomeWorkFeedBackByClassRsp.okNumber), Integer.valueOf(getHomeWorkFeedBackByClassRsp.countNumber)));
        activity.showFeedback(getHomeWorkFeedBackByClassRsp.getHomeWorkList());
        DialogManager.getInstance().dismissLoading();
    }

}
