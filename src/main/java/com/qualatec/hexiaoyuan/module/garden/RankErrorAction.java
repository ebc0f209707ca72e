/*
 * The error handler for the merged rank stream. A CompositeException, which is how mergeDelayError
 * reports several errors together, dismisses the loading dialog. Any other error is only logged.
 */
package com.qualatec.hexiaoyuan.module.garden;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.utils.DialogManager;

import rx.exceptions.CompositeException;
import rx.functions.Action1;

/**
 * 描述:排行榜错误处理类
 */

class RankErrorAction implements Action1 {

    final GardenerRankListActivity activity;

    RankErrorAction(GardenerRankListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object throwable) {
        // Action1 is used raw, so the argument is cast to Throwable.
        onRankError((Throwable) throwable);
    }

    public void onRankError(Throwable e) {
        if (e instanceof CompositeException) {
            DialogManager.getInstance().dismissLoading();
        } else {
            Logger.debug(GardenerRankListActivity.TAG, "get data error: " + e);
        }
    }
}
