/*
 * Stores the behaviour config inside the current account's user data rather than in a separate
 * table, and reads it back per class. savePerformanceConfig writes the response onto
 * AccountUserData and saves the account. The getters return null when there is no current user, no
 * saved response or no entry for the class. getCurrentBehaviorConfig takes the class from
 * ClassInfoCache, and needsPerformanceUpdate reports whether ConfigUpdateManager holds a saved
 * behaviour update.
 */
package com.qualatec.hexiaoyuan.account.config.type;

import com.qualatec.base.AppContext;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.toast.PreferenceUtil;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.account.bean.AccountUserData;
import com.qualatec.hexiaoyuan.account.config.ConfigUpdateManager;
import com.qualatec.thrift.cloudcampus.GetPerformanceReportConfigRsp;
import com.qualatec.thrift.cloudcampus.PerformanceReportConfig;
import com.qualatec.thrift.cloudcampus.RequestType;

import java.util.ArrayList;
import java.util.Map;

public class PerformanceConfigCache {
    private static volatile PerformanceConfigCache instance;

    /**
     * Double-checked locking over the volatile instance, as in AddressBookCache.
     */
    public static PerformanceConfigCache getInstance() {
        if (instance == null) {
            synchronized (PerformanceConfigCache.class) {
                if (instance == null) {
                    instance = new PerformanceConfigCache();
                }
            }
        }
        return instance;
    }

    private PerformanceConfigCache() {
    }

    /**
     * With no current user the response is dropped silently; otherwise it replaces the previous
     * response wholesale and is persisted through saveAccountInfo.
     */
    public void savePerformanceConfig(GetPerformanceReportConfigRsp rsp) {
        AccountUserData userData = AccountManager.getInstance().getCurrentUserInfo();
        if (userData != null) {
            userData.reportConfig = rsp;
            AccountManager.getInstance().saveAccountInfo();
        }
    }

    public Map<Long, PerformanceReportConfig> getBehaviorConfigs() {
        Map<Long, PerformanceReportConfig> behaviorConfigMap = null;
        if (AccountManager.getInstance().getCurrentUserInfo() != null) {
            GetPerformanceReportConfigRsp reportConfig = AccountManager.getInstance().getCurrentUserInfo().reportConfig;
            if (reportConfig != null) {
                behaviorConfigMap = reportConfig.getBehaviorConfigs();
            }
        }
        return behaviorConfigMap;
    }


    public PerformanceReportConfig getBehaviorConfig(long classId) {
        PerformanceReportConfig result = null;
        Map<Long, PerformanceReportConfig> configMap = getBehaviorConfigs();
        // classId is boxed to Long for the lookup, matching the map's key type.
        if (configMap != null && configMap.containsKey(classId)) {
            result = configMap.get(classId);
        }
        return result;
    }

    /**
     * Uses the first id from ClassInfoCache.getClassIds as the current class; an empty list, or a
     * class with no config, gives null.
     */
    public PerformanceReportConfig getCurrentBehaviorConfig(){
        PerformanceReportConfig currentClassBehaviorConfig = null;
        Map<Long, PerformanceReportConfig> behaviorConfigMap = getBehaviorConfigs();
        ArrayList<Long> classIds = ClassInfoCache.getInstance().getClassIds();
        if(CollectionUtils.isNotEmpty(classIds)){
            Long classId = classIds.get(0);
            if(behaviorConfigMap != null && behaviorConfigMap.containsKey(classId)){
                currentClassBehaviorConfig = behaviorConfigMap.get(classId);
            }
        }

        return currentClassBehaviorConfig;
    }

    /**
     * Mirrors needsAddressBookUpdate: with no configs it resets the saved UpdateBehavior time for
     * this user to 0 and returns false. Otherwise it returns whether ConfigUpdateManager has a
     * saved UpdateBehavior update.
     */
    public static boolean needsPerformanceUpdate(){
        boolean result = false;
        Map<Long, PerformanceReportConfig> configs = PerformanceConfigCache.getInstance().getBehaviorConfigs();
        if (CollectionUtils.isEmpty(configs)) {
            long uid = AccountManager.getInstance().getUserId();
            PreferenceUtil.put(AppContext.getContext(), RequestType.UpdateBehavior.toString() + uid, (long) 0);
        } else if (ConfigUpdateManager.hasSavedUpdate(RequestType.UpdateBehavior)) {
            result = true;
        }
        return result;
    }
}
