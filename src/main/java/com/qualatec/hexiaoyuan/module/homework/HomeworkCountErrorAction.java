/*
 * Error handler for the homework count request. It logs the throwable's message under the
 * activity's tag, then calls bindData with null so the activity binds with no response.
 */
package com.qualatec.hexiaoyuan.module.homework;

import com.qualatec.common.log.Logger;

import rx.functions.Action1;

class HomeworkCountErrorAction implements Action1 {

    final HomeworkCountActiviy activity;

    HomeworkCountErrorAction(HomeworkCountActiviy homeworkCountActiviy) {
        activity = homeworkCountActiviy;
    }

    @Override
    public void call(Object o) {
        handleError((Throwable) o);
    }

    public void handleError(Throwable throwable) {
        Logger.d(HomeworkCountActiviy.TAG, throwable.getMessage());
        activity.bindData(null);
    }

}
