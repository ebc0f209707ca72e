/*
 * Receives the per-class homework counts and, when the response is not null, caches it and redraws
 * the count list.
 */
package com.qualatec.hexiaoyuan.module.homework;

import com.qualatec.thrift.cloudcampus.GetHomeworkCountListRsp;

import rx.functions.Action1;

class ClassInfoLoadAction implements Action1<GetHomeworkCountListRsp> {
    final HomeWorkClassInfoActivity activity;

    ClassInfoLoadAction(HomeWorkClassInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(GetHomeworkCountListRsp getHomeworkCountListRsp) {
        onCountsLoaded(getHomeworkCountListRsp);
    }

    public void onCountsLoaded(final GetHomeworkCountListRsp rsp) {
        // A null response changes nothing, leaving the cached and shown counts as they were.
        if (rsp != null) {
            activity.saveCountListToCache(rsp);
            activity.refreshCountList(rsp);
        }
    }
}
