/*
 * Carries one update pass: the types to update, whether to skip the server check, and the caller's
 * callback. Each type reports back through onTypeUpdated or onRequestFailed. Once the reports
 * equal the number of types, the callback hears success, or failure if any report failed.
 */
package com.qualatec.hexiaoyuan.account.config;

import com.qualatec.base.AppContext;
import com.qualatec.common.log.Logger;
import com.qualatec.toast.PreferenceUtil;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.account.config.type.ConfigUpdateType;
import com.qualatec.thrift.cloudcampus.ConfigStatus;

import java.util.ArrayList;
import java.util.List;

public class ConfigUpdateRequest {
    public boolean isDirect;
    public List<ConfigUpdateType> configUpdates;
    public ConfigUpdateCallback callback;
    /**
     * Number of reports so far, counting successes and failures alike.
     */
    private int requestCount = 0;
    public boolean failed = false;

    public List<ConfigStatus> toStatusList() {
        List<ConfigStatus> statues = new ArrayList<>();
        for(ConfigUpdateType configUpdate : configUpdates) {
            statues.add(configUpdate.getStatus());
        }
        return statues;
    }

    /**
     * Counts this report and compares the total with the type count: with 3 types the third call
     * returns true, and with no types the first call does.
     */
    boolean isAllDone() {
        requestCount++;
        return CollectionUtils.isEmpty(configUpdates) || requestCount >= configUpdates.size();
    }

    public void onTypeUpdated(ConfigUpdateType type) {
        //callback success only when all types finish.
        saveTimestamp(type.getStatus());
        if (isAllDone()) {
            if (callback != null) {
                if (!failed) {
                    Logger.info(ConfigUpdateManager.CONFIG_UPDATE_TAG, "config update success:" + this);
                    callback.onSuccess();
                } else {
                    Logger.warn(ConfigUpdateManager.CONFIG_UPDATE_TAG, "config update failed:" + this);
                    callback.onFailure();
                }
            }
        }
    }

    private void saveTimestamp(ConfigStatus status) {
        long userId = AccountManager.getInstance().getUserId();
        Logger.info(ConfigUpdateManager.CONFIG_UPDATE_TAG, "save timesstamp:" + status);
        // Stored as a Long under the type name plus the user id, which is the key hasSavedUpdate
        // reads back.
        PreferenceUtil.put(AppContext.getContext(), status.type.toString() + userId, Long.valueOf(status.updateTime));
    }

    /**
     * A failure still counts as a report, so the callback waits for the remaining types before it
     * hears failure.
     */
    public void onRequestFailed() {
        failed = true;
        if (isAllDone()) {
            Logger.warn(ConfigUpdateManager.CONFIG_UPDATE_TAG, "config update failed:" + this);
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    @Override
    public String toString() {
        return "[isDirect:" + isDirect + " configUpdates:" + configUpdates + " requestTimes:" + requestCount + " callback:" + callback + "]";
    }
}
