/*
 * Handles each CreditRankBean from the merged rank stream: it dismisses the loading dialog, moves
 * the activity out of its loading state, then shows the data. It can run once for the cache and
 * once for the server.
 */
package com.qualatec.hexiaoyuan.module.garden;

import com.qualatec.hexiaoyuan.utils.DialogManager;

import rx.functions.Action1;

/**
 * 排行榜处理类
 */

class RankSuccessAction implements Action1<CreditRankBean> {

    final GardenerRankListActivity activity;

    RankSuccessAction(GardenerRankListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(CreditRankBean model) {
        onRankLoaded(model);
    }

    public void onRankLoaded(CreditRankBean model) {
        DialogManager.getInstance().dismissLoading();
        activity.setLoading(false);
        activity.showRankData(model);
    }
}
