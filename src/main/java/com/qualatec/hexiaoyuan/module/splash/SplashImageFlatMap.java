/*
 * Turns the picked splash, or null, into an Observable that shows the image when subscribed and
 * emits its display delay. Each call creates a fresh SplashImageOnSubscribe bound to this object's
 * activity, which the click listener reaches through it.
 */
package com.qualatec.hexiaoyuan.module.splash;

import rx.Observable;
import rx.functions.Func1;

/**
 * Show splash image and launch the delay
 */
class SplashImageFlatMap implements Func1<SplashBean, Observable<Long>> {
    final SplashScreenActivity activity;

    SplashImageFlatMap(SplashScreenActivity splashScreenActivity) {
        activity = splashScreenActivity;
    }

    @Override
    public Observable<Long> call(SplashBean bean) {
        return createImageObservable(bean);
    }


    public Observable<Long> createImageObservable(final SplashBean bean) {
        return Observable.create(new SplashImageOnSubscribe(this, bean));
    }
}
