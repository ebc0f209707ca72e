/*
 * Takes leader board responses from cache and network. Each non-null one is shown first and then
 * saved, so the last answer to arrive is the one cached.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import com.qualatec.thrift.cloudcampus.GetBehaviorCountRsp;

import rx.functions.Action1;

/**
 * 缓存和网络的结果都会到这里：空结果(没有缓存)忽略，否则显示并写入缓存。
 */
class LeaderRspSubscriber implements Action1<GetBehaviorCountRsp> {

    final BehaviorLeaderViewActivity activity;

    LeaderRspSubscriber(BehaviorLeaderViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(GetBehaviorCountRsp rsp) {
        if (rsp != null) {
            activity.showData(rsp);
            activity.saveCache(rsp);
        }
    }
}
