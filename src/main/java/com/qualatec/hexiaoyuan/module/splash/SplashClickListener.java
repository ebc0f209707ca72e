/*
 * Handles a tap on the splash image. For a signed-in user it opens the splash's target through the
 * activity, then emits -1 and completes. That value replaces the pending display delay, so the
 * timed route is skipped and routing waits for the opened page's result.
 */
package com.qualatec.hexiaoyuan.module.splash;

import android.view.View;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.account.AccountManager;

import rx.Subscriber;

/**
 * onClick event callback
 */
class SplashClickListener implements View.OnClickListener {
    final SplashImageOnSubscribe parent;
    final Subscriber subscriber;

    SplashClickListener(SplashImageOnSubscribe splashImageOnSubscribe, Subscriber<? super Long> subscriber) {
        parent = splashImageOnSubscribe;
        this.subscriber = subscriber;
    }

    @Override
    public void onClick(View v) {
        Logger.info(SplashScreenActivity.TAG, "onclick");
        if (AccountManager.getInstance().isLogin()) {
            parent.parent.activity.jumpBySplashInfo(parent.bean.splashInfo);
            subscriber.onNext((long) -1);
            subscriber.onCompleted();
        }
    }
}
