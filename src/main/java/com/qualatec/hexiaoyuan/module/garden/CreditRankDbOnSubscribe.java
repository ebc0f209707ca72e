/*
 * Emits the credit-rank bean stored in the local database for the current user as an Rx source. A
 * found row goes out as one item followed by completion. A missing row ends the stream with an
 * error instead, so a merged or fallback chain can rely on the network source.
 */
package com.qualatec.hexiaoyuan.module.garden;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.account.AccountManager;

import rx.Observable;
import rx.Subscriber;

class CreditRankDbOnSubscribe implements Observable.OnSubscribe<CreditRankBean> {

    final GardenerRankListActivity activity;

    CreditRankDbOnSubscribe(GardenerRankListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Subscriber<? super CreditRankBean> subscriber) {
        // The row is looked up by the current user's id, the same key CreditRankMapFunc writes.
        CreditRankBean bean = (CreditRankBean) activity.creditRankDao
                .queryForId(Long.valueOf(AccountManager.getInstance().getUserId()));
        if (bean != null) {
            Logger.log(GardenerRankListActivity.TAG, "getCreditRankListFromDB success: " + bean.rsp);
            subscriber.onNext(bean);
            subscriber.onCompleted();
        } else {
            Logger.log(GardenerRankListActivity.TAG, "getCreditRankListFromDB error");
            subscriber.onError(new Throwable("get data from db return null"));
        }
    }
}
