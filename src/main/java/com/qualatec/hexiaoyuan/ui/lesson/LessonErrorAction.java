/*
 * Error handler for the lesson-loading stream: it logs the throwable's stack trace and leaves
 * whatever the views already show unchanged.
 */
package com.qualatec.hexiaoyuan.ui.lesson;

import android.util.Log;

import com.qualatec.common.log.Logger;

import rx.functions.Action1;

class LessonErrorAction implements Action1<Throwable> {
    final LessonFragment fragment;

    LessonErrorAction(LessonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Throwable throwable) {
        Logger.error(LessonBean.LOG_TAG, Log.getStackTraceString(throwable));
    }
}
