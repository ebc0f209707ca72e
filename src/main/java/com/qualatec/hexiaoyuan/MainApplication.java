/*
 * Application subclass that records itself in a static field in onCreate and defers SDK setup to
 * delayInit. delayInit runs initDelayedSdks at most once, on the calling thread, guarded by a
 * volatile flag and a class lock.
 */
package com.qualatec.hexiaoyuan;

import com.qualatec.base.AppContext;
import com.qualatec.common.log.Logger;
import com.qualatec.toast.AppConfig;
import com.qualatec.hexiaoyuan.module.report.ReportManager;
import com.qualatec.hexiaoyuan.support.ImageLoaderHelper;
import com.qualatec.hexiaoyuan.support.ImageUploader;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

public class MainApplication extends AppContext {
    private static final String TAG = MainApplication.class.getSimpleName();

    private static MainApplication instance;
    public static volatile boolean initialized = false;

    /**
     * Returns null until onCreate has run.
     */
    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void delayInit() {
    	// initialized is set to true before the setup work, so if initDelayedSdks throws, later
    	// calls do not retry it.
    	if(!initialized) {
    		synchronized (MainApplication.class) {
        		if (!initialized) {
        			initialized = true;
        	        long time = System.currentTimeMillis();
        	        initDelayedSdks();
        	        Logger.debug(TAG, "delayInit() cost " + (System.currentTimeMillis() - time) + "ms");
        		}
            }
    	}
    }

    /**
     * 后期再行初始化的sdk
     * 放在这里注意不要对MainApplication的onCreate方法产生太大的影响
     */
    private void initDelayedSdks() {
    	// DeviceInfo's static fields are filled here rather than in onCreate, so they hold
    	// defaults until delayInit has run.
    	DeviceInfo.getInstance().init(this);
        ImageLoaderHelper.init(this);

        //初始化上传图片工具
        ImageUploader.getInstance().init();
        MobclickAgent.setSessionContinueMillis(1000L);
        MobclickAgent.openActivityDurationTrack(false);
        com.umeng.onlineconfig.OnlineConfigAgent.getInstance().updateOnlineConfig(this);
        MobclickAgent.setCatchUncaughtExceptions(false);
        MobclickAgent.setDebugMode(false);

        //上报离线报告
        ReportManager.getInstance().uploadPending();

        //是否是测试环境
        if (AppConfig.isDebug()) {
            // Both branches differ only in the last argument to initCrashReport, which follows
            // AppConfig.isDebug().
            CrashReport.initCrashReport(MainApplication.this, AppConstants.CRASH_APP_ID, true);
        } else {
            CrashReport.initCrashReport(MainApplication.this, AppConstants.CRASH_APP_ID, false);
        }
    }
}
