/*
 * Acts as the debounce selector: each delay value opens a timer of that many milliseconds, and the
 * value passes only if no newer one arrives first.
 */
package com.qualatec.hexiaoyuan.module.splash;

import java.util.concurrent.TimeUnit;

import com.qualatec.common.log.Logger;

import rx.Observable;
import rx.functions.Func1;

/**
 * Delay and emit the time
 */
class SplashDelayFunc implements Func1<Long, Observable<Long>> {
    final SplashScreenActivity activity;

    SplashDelayFunc(SplashScreenActivity splashScreenActivity) {
        activity = splashScreenActivity;
    }

    @Override
    public Observable<Long> call(Long delay) {
        return delayFor(delay);
    }

    public Observable<Long> delayFor(Long delay) {
        Logger.info(SplashScreenActivity.TAG, "delay:" + delay);
        // Negative values, such as the -1 a click emits, are clamped to 0 so they pass at once.
        return Observable.timer(Math.max(0, delay), TimeUnit.MILLISECONDS);
    }
}
