/*
 * Turns each network lesson response into a bean for the current user and saves it to the local
 * cache before emitting it. The next cached load therefore returns this response.
 */
package com.qualatec.hexiaoyuan.ui.lesson;

import com.qualatec.common.log.Logger;
import com.qualatec.thrift.cloudcampus.GetLessonInfoListRsp;

import rx.Observable;
import rx.functions.Func1;

final class LessonNetConverter implements Func1<GetLessonInfoListRsp, Observable<LessonBean>> {

    @Override
    public Observable<LessonBean> call(GetLessonInfoListRsp rsp) {
        LessonBean bean = LessonBean.create(rsp);
        Logger.debug(LessonBean.LOG_TAG, "getLessonListFromNet:" + bean);
        LessonBean.save(bean);
        // just emits this one bean and then completes.
        return Observable.just(bean);
    }
}
