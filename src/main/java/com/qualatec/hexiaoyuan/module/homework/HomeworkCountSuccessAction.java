/*
 * Success handler for the homework count request. A non-null response is bound to the activity
 * first and then cached. A null response is ignored, so the current display and cache stay as they
 * were.
 */
package com.qualatec.hexiaoyuan.module.homework;

import com.qualatec.thrift.cloudcampus.GetHomeworkCountRsp;

import rx.functions.Action1;

class HomeworkCountSuccessAction implements Action1 {

    final HomeworkCountActiviy activity;

    HomeworkCountSuccessAction(HomeworkCountActiviy homeworkCountActiviy) {
        activity = homeworkCountActiviy;
    }

    @Override
    public void call(Object o) {
        handleCount((GetHomeworkCountRsp) o);
    }

    public void handleCount(GetHomeworkCountRsp rsp) {
        if (rsp != null) {
            activity.bindData(rsp);
            activity.cacheRsp(rsp);
        }
    }

}
