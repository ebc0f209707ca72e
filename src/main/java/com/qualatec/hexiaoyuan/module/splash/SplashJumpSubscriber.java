package com.qualatec.hexiaoyuan.module.splash;

import com.qualatec.common.log.Logger;

import rx.functions.Action1;

/**
 * Action which routes to the next page once the delay ends
 */
class SplashJumpSubscriber implements Action1<Long> {
    final SplashScreenActivity activity;

    SplashJumpSubscriber(SplashScreenActivity splashScreenActivity) {
        activity = splashScreenActivity;
    }

    @Override
    public void call(Long delay) {
        onDelayFinished(delay);
    }

    /**
     * Callback after delay
     *
     * @param delay delay time
     */
    public void onDelayFinished(Long delay) {
        // Only a positive delay routes. A click emits -1, and its jump has already started a page
        // whose result routes on.
        if (delay > 0) {
            activity.routeAfterSplash();
        } else {
            Logger.info(SplashScreenActivity.TAG, "interrupt by click");
        }
    }
}
