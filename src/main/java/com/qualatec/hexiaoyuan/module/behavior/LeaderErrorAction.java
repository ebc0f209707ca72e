/*
 * Error action for the leader board load. It logs the throwable's message under the activity's tag
 * and shows the network error toast.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.toast.ToastUtils;

import rx.functions.Action1;

/**
 * 加载失败：记录日志并提示，界面保持已显示的内容。
 */
class LeaderErrorAction implements Action1<Throwable> {

    final BehaviorLeaderViewActivity activity;

    LeaderErrorAction(BehaviorLeaderViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        Logger.debug(BehaviorLeaderViewActivity.TAG, "load error: " + throwable.getMessage());
        // The same toast appears for every kind of failure.
        ToastUtils.show(R.string.error_net);
    }
}
