/*
 * Success handler for the lesson stream: it passes each emitted bean to the fragment's
 * bindLessonBean, which updates the views.
 */
package com.qualatec.hexiaoyuan.ui.lesson;

import rx.functions.Action1;

class LessonSuccessAction implements Action1<LessonBean> {
    final LessonFragment fragment;

    LessonSuccessAction(LessonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(LessonBean lessonBean) {
        fragment.bindLessonBean(lessonBean);
    }
}
