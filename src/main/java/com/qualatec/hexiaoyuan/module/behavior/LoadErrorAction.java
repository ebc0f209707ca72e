/*
 * Error action for the class behavior list load. It logs the message and has the activity
 * recompute its empty state from the rows it already holds.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import com.qualatec.common.log.Logger;

import rx.functions.Action1;

/**
 * 加载失败：按当前列表显示空状态。
 */
class LoadErrorAction implements Action1<Throwable> {

    final BehaviorClassInfoActivity activity;

    LoadErrorAction(BehaviorClassInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        Logger.debug(BehaviorClassInfoActivity.class.getSimpleName(), "load error: " + throwable.getMessage());
        activity.updateEmptyState();
    }
}
