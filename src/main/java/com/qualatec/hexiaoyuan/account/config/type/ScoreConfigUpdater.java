/*
 * Binds exam score configuration to the UpdateScore request type and, when asked to update, sends
 * the exam config request with an ExamConfigCallback that stores the result and reports back to
 * the given ConfigUpdateRequest. Both constructors pass their argument straight to
 * ConfigUpdateType.
 */
package com.qualatec.hexiaoyuan.account.config.type;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.account.config.ConfigUpdateRequest;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.RequestType;

/**
 * 成绩配置
 *
 */
public class ScoreConfigUpdater extends ConfigUpdateType {

    public ScoreConfigUpdater(long userId) {
        super(userId);
    }

    public ScoreConfigUpdater(boolean isProcess) {
        super(isProcess);
    }

    @Override
    protected RequestType getUpdateType() {
        return RequestType.UpdateScore;
    }

    @Override
    public void requestUpdate(ConfigUpdateRequest callback) {
        requestExamConfig(callback);
    }

    private void requestExamConfig(final ConfigUpdateRequest callback) {
        Logger.debug("configUpdate", "requestExamConfig");
        ApiClient.getInstance().sendExamConfig(new ExamConfigCallback(this, callback));
    }
}
