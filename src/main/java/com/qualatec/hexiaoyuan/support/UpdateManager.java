/*
 * Singleton that runs update and feedback checks and reads online config values. checkUpdate and
 * checkFeedback return Observables whose work runs per subscription in UpdateCheckOnSubscribe and
 * FeedbackCheck. Those helpers read and set the hasUpdate, updateInfo and updateResponse fields
 * here, and launchUpdate later uses updateResponse to start the download. The config readers fall
 * back to defaults when the online value is empty.
 */
package com.qualatec.hexiaoyuan.support;

import android.app.Activity;
import android.content.Context;

import com.qualatec.base.CacheManager;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.MainApplication;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import rx.Observable;

/**
 * 应用升级，执行升级操作
 * 
 */
@SuppressWarnings("unused")
public class UpdateManager {


    public static final String UMENG_SHARE_PACKAGE = "com.umeng.share";

    public static final String SHARE_TITLE_KEY = "share_title";

    public static final String SHARE_CONTENT_KEY = "share_content";

    public static final String SHARE_TARGET_URL_KEY = "share_target_url";

    public static final String SHARE_IMAGE_URL_KEY = "share_image_url";

    public static final String URL_ABOUT = "url_about";

    public static final String URL_SHARE = "url_share";

    public static final String URL_SCORE_DETAIL = "url_score_detail";
    public static final String URL_CREDIT_RULE = "url_credit_rule";

    /**
     * 是否有反馈，保存在CacheManager中的KEY
     */
    static final String HAS_FEEDBACK_KEY = "hasFeedback";

    final static String TAG = UpdateManager.class.getSimpleName();

    /** 单例 */
    private volatile static UpdateManager instance = null;

    /**
     * An inner class, not a static one, so creating one needs an enclosing UpdateManager instance.
     */
    public class UpdateResult {
        public boolean needUpdate;
        public String downloadUrl;
        public String updateLog;

        public UpdateResult(boolean needUpdate, String downloadUrl, String updateLog) {
            this.needUpdate = needUpdate;
            this.downloadUrl = downloadUrl;
            this.updateLog = updateLog;
        }
    }

    /**
     * Package-private state shared with the check helpers. hasUpdate gates both the cached replay
     * in UpdateCheckOnSubscribe and launchUpdate.
     */
    boolean hasUpdate = false;

    UpdateResult updateInfo = null;

    UpdateResponse updateResponse = null;

    /**
     * 构造函数
     */
    private UpdateManager() {
        // Limits later Umeng update requests to Wi-Fi, set once when the singleton is built.
        UmengUpdateAgent.setUpdateOnlyWifi(true);
    }

    /**
     * 获取 UpdateManager实例
     * 
     * @return UpdateManager实例
     */
    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    public void launchUpdate() {
        if (hasUpdate) {
            // Does nothing until hasUpdate is true. The download uses the stored UpdateResponse
            // and the application context rather than an activity.
            UmengUpdateAgent.startDownload(MainApplication.getInstance(), updateResponse);
        }
    }

    public boolean isUpdateAvailable() {
        return hasUpdate;
    }

    public Observable<UpdateResult> checkUpdate(Context context, boolean autoDownload) {
        // Nothing is requested until subscription, and each subscription starts a new check.
        return Observable.create(new UpdateCheckOnSubscribe(this, autoDownload, context));
    }

    public Observable<Boolean> checkFeedback(Context context) {
        return Observable.create(new FeedbackCheck(this, context));
    }

    public void clearFeedbackFlag(Context context) {
        CacheManager.getInstance(context).put(HAS_FEEDBACK_KEY, false);
    }

    private String getShareText(Activity activity, String field) {
        String ret = OnlineConfigAgent.getInstance().getConfigParams(activity, field);
        // An empty online value falls back to built-in text for the three share keys, and any
        // other field becomes an empty string.
        if (!CollectionUtils.isNotEmpty(ret)) {
            if (field.equals(SHARE_TITLE_KEY)) {
                ret = "推荐一个我天天用的和校园App给你，你试试看！";
            } else if (field.equals(SHARE_CONTENT_KEY)) {
                ret = "全班家长都在用它陪伴孩子的成长,随时掌握孩子在校学习情况，快去下载安装和校园吧";
            } else if (field.equals(SHARE_TARGET_URL_KEY)) {
                ret = "http://a.app.qq.com/o/simple.jsp?pkgname=com.qualatec.hexiaoyuan";
            } else {
                ret = "";
            }
        }
        return ret;
    }

    public String getUmengParam(Context activity, String field) {
        return OnlineConfigAgent.getInstance().getConfigParams(activity, field);
    }

    public String getUmengParamOrDefault(Context context, String field, String defaultVal) {
        // Goes through the singleton rather than this, which is the same object. A value that
        // CollectionUtils.isNotEmpty rejects is replaced by defaultVal.
        String ret = getInstance().getUmengParam(context, field);
        if (!CollectionUtils.isNotEmpty(ret)) {
            ret = defaultVal;
        }
        return ret;
    }

}
