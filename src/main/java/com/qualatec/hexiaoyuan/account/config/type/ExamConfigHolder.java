/*
 * Stores the exam configuration response inside the current user's account data and reads it back
 * from there, so the singleton itself holds no state. needsExamConfigUpdate uses the stored list
 * to choose between resetting the UpdateScore preference and deferring to ConfigUpdateManager.
 */
package com.qualatec.hexiaoyuan.account.config.type;

import com.qualatec.base.AppContext;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.toast.PreferenceUtil;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.account.bean.AccountUserData;
import com.qualatec.hexiaoyuan.account.config.ConfigUpdateManager;
import com.qualatec.thrift.cloudcampus.ExamConfig;
import com.qualatec.thrift.cloudcampus.GetExamConfigRsp;
import com.qualatec.thrift.cloudcampus.RequestType;

import java.util.List;

/**
 * 成绩配置
 */
public class ExamConfigHolder {
    private static volatile ExamConfigHolder instance;

    public static ExamConfigHolder getInstance() {
        if (instance == null) {
            synchronized (ExamConfigHolder.class) {
                if (instance == null) {
                    instance = new ExamConfigHolder();
                }
            }
        }
        return instance;
    }

    private ExamConfigHolder() {
    }

    /**
     * With no current user the response is dropped and nothing is saved.
     */
    public void saveExamConfig(GetExamConfigRsp rsp) {
        AccountUserData userInfo = AccountManager.getInstance().getCurrentUserInfo();
        if (userInfo != null) {
            userInfo.examConfigs = rsp;
            AccountManager.getInstance().saveAccountInfo();
        }
    }

    /**
     * Null when there is no current user or no response has been stored yet.
     */
    public List<ExamConfig> getExamConfigs() {
        if (AccountManager.getInstance().getCurrentUserInfo() != null) {
            GetExamConfigRsp rsp = AccountManager.getInstance().getCurrentUserInfo().examConfigs;
            if (rsp != null)
                return rsp.getExamConfig();
        }
        return null;
    }

    /**
     * A missing or empty list writes 0 under the UpdateScore name joined with the user id and
     * returns false; only when configs exist can a saved UpdateScore update make it true.
     */
    public static boolean needsExamConfigUpdate() {
        boolean needsExamConfigUpdate = false;
        if (CollectionUtils.isEmpty(getInstance().getExamConfigs())) {
            long userId = AccountManager.getInstance().getUserId();
            PreferenceUtil.put(AppContext.getContext(), RequestType.UpdateScore.toString() + userId, 0L);
        } else if (ConfigUpdateManager.hasSavedUpdate(RequestType.UpdateScore)) {
            needsExamConfigUpdate = true;
        }

        return needsExamConfigUpdate;
    }
}
