/*
 * Emits the current user's cached lesson bean when subscribed. An empty cache ends the stream with
 * an error instead of completing empty, and the fragment's mergeDelayError still delivers the
 * network result before that error is reported.
 */
package com.qualatec.hexiaoyuan.ui.lesson;

import com.qualatec.common.log.Logger;

import rx.Observable;
import rx.Subscriber;

final class LessonDbLoader implements Observable.OnSubscribe<LessonBean> {

    @Override
    public void call(Subscriber<? super LessonBean> subscriber) {
        emitFromDb(subscriber);
    }

    public void emitFromDb(Subscriber<? super LessonBean> subscriber) {
        LessonBean bean = LessonBean.load();
        if (bean != null) {
            Logger.debug(LessonBean.LOG_TAG, "getLessonListFromDB:" + bean);
            subscriber.onNext(bean);
            subscriber.onCompleted();
        } else {
            Logger.debug(LessonBean.LOG_TAG, "getLessonListFromDB error");
            subscriber.onError(new Throwable("db get null"));
        }
    }
}
