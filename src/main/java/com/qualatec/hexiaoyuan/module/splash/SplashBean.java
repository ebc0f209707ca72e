/*
 * Holds one splash-screen entry as an ORMLite row, storing the SplashInfo serialized next to its
 * id, time window, frequency and the last time it was shown. fromSplashInfo builds a row from a
 * server SplashInfo. pickSplash starts the splash pipeline: it asks SplashScreenCache for the
 * current splash and emits it only when its image is already in the image loader's disk cache.
 * Otherwise it emits a null, which downstream code treats as the default image.
 */
package com.qualatec.hexiaoyuan.module.splash;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.common.log.Logger;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.account.config.type.SplashScreenCache;
import com.qualatec.hexiaoyuan.support.ImageLoaderHelper;
import com.qualatec.thrift.splashscreen.SplashInfo;

import rx.Observable;

/**
 * An bean wrapper for SplashInfo
 */
@DatabaseTable(tableName = "SplashBean")
public class SplashBean {
    //item id
    @DatabaseField(columnName = "splashId", id = true)
    public long id;
    //item
    @DatabaseField(columnName = "splashInfo", dataType = DataType.SERIALIZABLE)
    public SplashInfo splashInfo;
    //show time
    @DatabaseField(columnName = "showTimes")
    public long lastShowTime;
    //filter: startTime
    @DatabaseField(columnName = "startTime")
    public long startTime;
    //filter: endTime
    @DatabaseField(columnName = "endTime")
    public long endTime;
    //filter: freque
    @DatabaseField(columnName = "freque")
    public int freque;

    /**
     * Copies the filter fields out of info into their own columns. lastShowTime starts at 0,
     * meaning not yet shown, and freque stores the enum's numeric value.
     */
    public static SplashBean fromSplashInfo(SplashInfo info) {
        SplashBean bean = new SplashBean();
        bean.id = info.getSplashId();
        bean.splashInfo = info;
        bean.startTime = info.getStartTime();
        bean.endTime = info.getEndTime();
        bean.freque = info.getFreque().getValue();
        bean.lastShowTime = 0;
        return bean;
    }

    @Override
    public String toString() {
        return splashInfo.toString();
    }

    /**
     * Pick an splash which satisfy the constraints
     *
     * @return an Observable emitting the picked splash whose image is cached, otherwise emitting null
     */
    public static Observable<SplashBean> pickSplash() {
        // Signed-out users always get null. When the image is not yet on disk, a preload starts
        // and this call still emits null, so this launch shows the default image.
        if (AccountManager.getInstance().isLogin()) {
            SplashBean bean = SplashScreenCache.getInstance().getCurrentSplash();
            Logger.info(SplashScreenActivity.TAG, "pick:" + bean);
            if (bean != null) {
                if (CollectionUtils.isNotEmpty(ImageLoader.getInstance()
                        .getDiskCache().get(bean.splashInfo.getImgUrl()))) {
                    Logger.info(SplashScreenActivity.TAG, "get splash bean:" + bean);
                    return Observable.just(bean);
                } else {
                    Logger.info(SplashScreenActivity.TAG, "load image:" + bean.splashInfo.getImgUrl());
                    ImageLoaderHelper.preloadImage(bean.splashInfo.getImgUrl());
                }
            }
        }
        return Observable.just(null);
    }
}
