/*
 * Rx action that takes behavior count responses from cache or network. It caches each non-null one
 * through the activity and refills, in place, the list handed in at construction, then has the
 * activity update its empty state and adapter.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.thrift.cloudcampus.BehaviorCountListItem;
import com.qualatec.thrift.cloudcampus.GetBehaviorCountListRsp;

import java.util.List;

import rx.functions.Action1;

/**
 * 缓存和网络的结果都会到这里：空结果忽略；否则写入缓存，列表有内容时替换界面上的各行。
 */
class CountListSubscriber implements Action1<GetBehaviorCountListRsp> {

    final BehaviorClassInfoActivity activity;
    /**
     * Filled in place rather than replaced, so any holder of this same list sees the new rows.
     */
    final List<BehaviorCountListItem> items;

    CountListSubscriber(BehaviorClassInfoActivity activity, List<BehaviorCountListItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void call(GetBehaviorCountListRsp rsp) {
        if (rsp == null) {
            return;
        }
        // Cached even when the list is empty, so an empty answer still replaces the old cache
        // while the rows on screen stay.
        activity.saveCache(rsp);
        if (CollectionUtils.isNotEmpty(rsp.behaviorCountList)) {
            items.clear();
            items.addAll(rsp.behaviorCountList);
            // Runs before the adapter is notified, so the empty state already matches the new
            // rows.
            activity.updateEmptyState();
            // Without an adapter the list is still filled; only the notify is skipped.
            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
