package com.qualatec.hexiaoyuan.module.splash;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.qualatec.common.log.Logger;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.account.config.type.SplashScreenCache;

import rx.Observable;
import rx.Subscriber;

/**
 * OnSubscribe used for show image
 */
class SplashImageOnSubscribe implements Observable.OnSubscribe<Long> {

    final SplashImageFlatMap parent;
    final SplashBean bean;

    SplashImageOnSubscribe(SplashImageFlatMap splashImageFlatMap, SplashBean splashBean) {
        parent = splashImageFlatMap;
        bean = splashBean;
    }

    @Override
    public void call(Subscriber<? super Long> subscriber) {
        showImageAndEmit(subscriber);
    }

    /**
     * Display image with UIL then listen to the interrupt event
     * @param subscriber receives the display time in milliseconds, or -1 when clicked
     */
    public void showImageAndEmit(final Subscriber<? super Long> subscriber) {
        if (bean != null) {
            Logger.info(SplashScreenActivity.TAG, "display image " + bean.splashInfo.getImgUrl());
            parent.activity.imageLoader.displayImage(bean.splashInfo.getImgUrl(), parent.activity.splashImage);
            // The show time is recorded and saved as soon as the image is displayed, before the
            // delay runs.
            bean.lastShowTime = System.currentTimeMillis();
            SplashScreenCache.getInstance().saveSplash(bean);
            // Clicks are handled only when there is somewhere to jump; otherwise the image waits
            // out its delay.
            if (CollectionUtils.isNotEmpty(bean.splashInfo.getJumpUrl()) ||
                    bean.splashInfo.getActId() != 0) {
                parent.activity.splashImage.setOnClickListener(new SplashClickListener(this, subscriber));
            }
            // showTime is in seconds; e.g. 3 gives 3000 ms, and 10 is capped to MAX_DELAY, 5000.
            // An unset or zero showTime falls back to DEFAULT_DELAY.
            subscriber.onNext(bean.splashInfo.getShowTime() > 0
                    ? (long) Math.min(bean.splashInfo.getShowTime() * SplashScreenActivity.MILLIS_PER_SECOND,
                    SplashScreenActivity.MAX_DELAY)
                    : SplashScreenActivity.DEFAULT_DELAY);
        } else {
            Logger.info(SplashScreenActivity.TAG, "display default image");
            // Default image from the drawable scheme, held for DEFAULT_DELAY, 1300 ms.
            parent.activity.imageLoader.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap("2130837588"), parent.activity.splashImage);
            subscriber.onNext(SplashScreenActivity.DEFAULT_DELAY);
        }
    }
}
