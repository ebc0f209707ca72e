/*
 * Keeps splash screen entries in a database table, replacing them from each server list that has
 * entries, and picks the entry to show now from its time window and display frequency. Saving also
 * preloads images not yet in the image loader's disk cache. needsSplashUpdate uses
 * getCurrentSplash to decide between resetting the UpdateSplashScreen preference and deferring to
 * ConfigUpdateManager.
 */
package com.qualatec.hexiaoyuan.account.config.type;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.base.AppContext;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.common.log.Logger;
import com.qualatec.toast.DateUtils;
import com.qualatec.toast.PreferenceUtil;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.account.config.ConfigUpdateManager;
import com.qualatec.hexiaoyuan.data.BaseDao;
import com.qualatec.hexiaoyuan.module.splash.SplashBean;
import com.qualatec.hexiaoyuan.support.ImageLoaderHelper;
import com.qualatec.thrift.cloudcampus.RequestType;
import com.qualatec.thrift.splashscreen.GetSplashScreenListRsp;
import com.qualatec.thrift.splashscreen.SplashFrequency;
import com.qualatec.thrift.splashscreen.SplashInfo;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public class SplashScreenCache {
    private static volatile SplashScreenCache instance;

    public static SplashScreenCache getInstance() {
        if (instance == null) {
            synchronized (SplashScreenCache.class) {
                if (instance == null) {
                    instance = new SplashScreenCache();
                }
            }
        }
        return instance;
    }

    private BaseDao<SplashBean, Long> splashDao;

    private SplashScreenCache() {
        splashDao = new BaseDao<SplashBean, Long>(SplashBean.class);
    }

    public void saveSplashScreens(GetSplashScreenListRsp rsp) {
        if (CollectionUtils.isNotEmpty(rsp.getSplashList())) {
            // Old rows are removed before new ones are written, so entries the server dropped
            // disappear; a response with no entries keeps the old rows.
            splashDao.deleteAll();
            for (SplashInfo splashInfo : rsp.getSplashList()) {
                SplashBean splashBean = SplashBean.fromSplashInfo(splashInfo);

                // 查询图片是否需要下载
                DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
                // Only images missing from the disk cache are preloaded.
                File file = diskCache.get(splashBean.splashInfo.getImgUrl());
                if (CollectionUtils.isEmpty(file)) {
                    Logger.debug("SplashScreen", "load image:" + splashBean.splashInfo.getImgUrl());
                    ImageLoaderHelper.preloadImage(splashBean.splashInfo.getImgUrl());
                }
                splashDao.createOrUpdate(SplashBean.fromSplashInfo(splashInfo));
            }
        }
    }

    public void saveSplash(SplashBean splashBean) {
        if (splashBean != null) {
            // Written with an update, not an insert.
            splashDao.update(splashBean);
        }
    }

    public SplashBean getCurrentSplash() {
        SplashBean resultSplashBean = null;
        try {
            List<SplashBean> splashBeans;
            // Seconds since the epoch, so startTime and endTime are compared as seconds.
            long currentTime = System.currentTimeMillis() / 1000;
            // Both ends are inclusive: with start 900 and end 1100, now 1000 and now 1100 match,
            // 1101 does not.
            splashBeans = splashDao.getDao().queryBuilder().where().le("startTime", currentTime).and().ge("endTime", currentTime).query();
            Logger.debug("SplashScreen", "load splashBeans:" + splashBeans);

            // The first qualifying row in query order wins; none qualifying gives null.
            for (SplashBean tmpBean : splashBeans) {
                if(tmpBean.freque == SplashFrequency.ONCE.getValue()){
                    // ONCE entries qualify only while lastShowTime is still 0.
                    if (tmpBean.lastShowTime == 0) {
                        resultSplashBean = tmpBean;
                        break;
                    }
                }
                else if(tmpBean.freque == SplashFrequency.DAY.getValue()){
                    // DAY entries qualify unless DateUtils counts lastShowTime as today.
                    if(!DateUtils.isToday(tmpBean.lastShowTime)){
                        resultSplashBean = tmpBean;
                        break;
                    }
                }
                else {
                    // Any other frequency qualifies every time.
                    resultSplashBean = tmpBean;
                    break;
                }
            }
        } catch (SQLException e) {
            // A query failure is printed and the method returns null.
            e.printStackTrace();
        }

        return resultSplashBean;
    }
    
    public static boolean needsSplashUpdate() {
        boolean needsSplashUpdate = false;
        // When nothing can be shown now, writes 0 under the UpdateSplashScreen name joined with
        // the user id and returns false; otherwise true only if ConfigUpdateManager has a saved
        // update of that type.
        if(CollectionUtils.isEmpty(getInstance().getCurrentSplash())){
            long userId = AccountManager.getInstance().getUserId();
            PreferenceUtil.put(
                    AppContext.getContext(),
                    RequestType.UpdateSplashScreen.toString() + userId,
                    0L);
        }
        else if (ConfigUpdateManager.hasSavedUpdate(RequestType.UpdateSplashScreen))
            needsSplashUpdate = true;

        return needsSplashUpdate;
    }
}
