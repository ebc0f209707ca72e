/*
 * Drives updates of slowly changing data such as contacts, classes, behavior and exam configs, and
 * the splash screen. Public entry points turn request types or server statuses into a
 * ConfigUpdateRequest and post it to the secondary thread pool. There handleRequest either sends
 * the current statuses to the server or, for a direct request, asks each type to update. The
 * server's reply arrives in CheckUpdateCallback, which submits the changed statuses back as a
 * direct request with the same callback. Saved timestamps are kept in preferences per type and per
 * user.
 */
package com.qualatec.hexiaoyuan.account.config;


import com.google.common.collect.Lists;
import com.qualatec.base.AppContext;
import com.qualatec.common.log.Logger;
import com.qualatec.toast.PreferenceUtil;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.account.config.type.AddressBookCache;
import com.qualatec.hexiaoyuan.account.config.type.ClassInfoCache;
import com.qualatec.hexiaoyuan.account.config.type.ConfigUpdateType;
import com.qualatec.hexiaoyuan.account.config.type.ExamConfigHolder;
import com.qualatec.hexiaoyuan.account.config.type.PerformanceConfigCache;
import com.qualatec.hexiaoyuan.account.config.type.SplashScreenCache;
import com.qualatec.hexiaoyuan.module.push.PushBean;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.support.ThreadPoolManager;
import com.qualatec.thrift.cloudcampus.ConfigStatus;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.RequestType;

import java.util.ArrayList;
import java.util.List;

/**
 * 专用于数据加载控制的类。管理app内班级，成绩，联系人，评价中相对静态数据的更新。
 */
public class ConfigUpdateManager {

    public static final String CONFIG_UPDATE_TAG = "configUpdate";

    /**
     * Declared volatile so that other threads see a fully built instance through the
     * double-checked lock in getInstance.
     */
    private static volatile ConfigUpdateManager instance;

    private ConfigUpdateManager() {
    }

    public static ConfigUpdateManager getInstance() {
        if (instance == null) {
            synchronized (ConfigUpdateManager.class) {
                if (instance == null) {
                    instance = new ConfigUpdateManager();
                }
            }
        }
        return instance;
    }

    private void postRequest(final ConfigUpdateRequest request) {
        ThreadPoolManager.getSecondaryPool().execute(new ConfigRefreshTask(this, request));
    }

    /**
     * Called from ConfigRefreshTask on a pool thread.
     */
    void handleRequest(final ConfigUpdateRequest request) {
        Logger.debug(CONFIG_UPDATE_TAG,"checkConfigUpdateFromNet:" + request);
        if (request.isDirect) {
            for (ConfigUpdateType configUpdate : request.configUpdates) {
                configUpdate.requestUpdate(request);
            }
        } else {
            // The statuses in the reply are resubmitted by CheckUpdateCallback as a direct
            // request.
            ApiClient.getInstance().sendCheckConfigUpdate(new CheckUpdateCallback(this, request), request.toStatusList());
        }
    }

    /**
     * Builds a request from server statuses. Statuses that fromStatus maps to null are dropped, so
     * the request may hold fewer types than given, and isAllDone counts against this shorter list.
     */
    void submitStatuses(List<ConfigStatus> configStatuses, boolean isDirect, ConfigUpdateCallback callback) {
        ConfigUpdateRequest  request = new ConfigUpdateRequest();
        request.isDirect = isDirect;
        List<ConfigUpdateType> configUpdates = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(configStatuses)) {
            for (ConfigStatus status : configStatuses) {
                ConfigUpdateType configUpdate = ConfigUpdateType.fromStatus(status);
                if (configUpdate != null) {
                    configUpdates.add(configUpdate);
                }
            }
        }
        request.configUpdates = configUpdates;
        request.callback = callback;
        postRequest(request);
    }


    /**
     * This is the default path, which checks with the server first rather than updating every
     * type.
     */
    public void requestUpdate(List<RequestType> requestTypes, ConfigUpdateCallback callback) {
        requestUpdateDirect(requestTypes, callback, false);
    }

    public void requestUpdateDirect(List<RequestType> requestTypes, ConfigUpdateCallback callback, boolean isDirect) {
        ConfigUpdateRequest request = new ConfigUpdateRequest();
        request.isDirect = isDirect;
        List<ConfigUpdateType> configUpdates = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(requestTypes)) {
            for (RequestType requestType : requestTypes) {
                // Types that create maps to null are dropped; an empty or null list still posts a
                // request with no types.
                ConfigUpdateType configUpdate = ConfigUpdateType.create(requestType, false);
                if (configUpdate != null) {
                    configUpdates.add(configUpdate);
                }
            }
        }
        request.configUpdates = configUpdates;
        request.callback = callback;
        postRequest(request);
    }

    public void updateDefaultTypes() {
        requestUpdate(defaultUpdateTypes(), null);
    }

    /**
     * Runs only when a config push message is pending; ConfigPushCallback clears that pending
     * count after success.
     */
    public void updateOnPush() {
        if (PushBean.hasNewMsg(MsgType.MsgType_Config)) {
            requestUpdate(defaultUpdateTypes(), new ConfigPushCallback(this));
        }
    }

    private ArrayList<RequestType> defaultUpdateTypes() {
        return Lists.newArrayList(
                RequestType.UpdateAddressBook,
                RequestType.UpdateBehavior,
                RequestType.UpdateClasInfo,
                RequestType.UpdateScore,
                RequestType.UpdateSplashScreen);
    }

    public void requestTypeUpdate(RequestType requestType, ConfigUpdateCallback callback) {
        requestUpdate(Lists.newArrayList(requestType), callback);
    }

    /**
     * Statuses given here are not applied directly: with isDirect false they go through the server
     * check first, and no callback is told the outcome.
     */
    public void applyStatuses(List<ConfigStatus> value) {
        submitStatuses(value, false, null);
    }

    //判断逻辑：当前用户保存的timestamp不为0
    public static boolean hasSavedUpdate(RequestType type) {
        // Reads the key that saveTimestamp in ConfigUpdateRequest writes, which is the type's
        // string followed by the user id; for example, user 42 gives the type name plus "42". A
        // missing key reads as 0, so the result is then false.
        long userId = AccountManager.getInstance().getUserId();
        Long timestamp = (Long) PreferenceUtil.get(AppContext.getContext(), type.toString() + userId, Long.valueOf(0));
        return timestamp > 0;
    }

    public static boolean isTypeLoaded(RequestType type) {
        boolean loaded;
        // Each case returns the matching cache's needs…Update check as it is; types without a case
        // give true.
        switch (type) {
            case UpdateAddressBook:
                loaded = AddressBookCache.needsAddressBookUpdate();
                break;
            case UpdateClasInfo:
                loaded = ClassInfoCache.needsClassInfoUpdate();
                break;
            case UpdateBehavior:
                loaded = PerformanceConfigCache.needsPerformanceUpdate();
                break;
            case UpdateScore:
                loaded = ExamConfigHolder.needsExamConfigUpdate();
                break;
            case UpdateSplashScreen:
                loaded = SplashScreenCache.needsSplashUpdate();
                break;
            default:
                loaded = true;
                break;
        }
        return loaded;
    }

}
