/*
 * Error handler for the by-class homework feedback request. It ignores the throwable's details,
 * dismisses the loading dialog and asks the activity to update its empty view.
 */
package com.qualatec.hexiaoyuan.module.homework;

import com.qualatec.hexiaoyuan.utils.DialogManager;

import rx.functions.Action1;

class HomeworkFeedbackByClassErrorAction implements Action1 {

    final HomeworkFeedbackByClassActivity activity;

    HomeworkFeedbackByClassErrorAction(HomeworkFeedbackByClassActivity homeworkFeedbackByClassActivity) {
        activity = homeworkFeedbackByClassActivity;
    }

    @Override
    public void call(Object throwable) {
        handleError((Throwable) throwable);
    }

    public void handleError(Throwable throwable) {
        DialogManager.getInstance().dismissLoading();
        activity.updateEmptyView();
    }
}
