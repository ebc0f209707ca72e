/*
 * Handles the exam configuration response: on success it stores the response through
 * ExamConfigHolder and then tells the update request that its owning ScoreConfigUpdater is done;
 * on error it only reports failure, leaving the retry count unused.
 */
package com.qualatec.hexiaoyuan.account.config.type;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.account.config.ConfigUpdateRequest;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.GetExamConfigRsp;

/**
 * 成绩配置返回
 * 
 */
class ExamConfigCallback implements ApiClient.ApiCallback<GetExamConfigRsp> {
    final ScoreConfigUpdater owner;
    final ConfigUpdateRequest callback;

    ExamConfigCallback(ScoreConfigUpdater owner, ConfigUpdateRequest callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(GetExamConfigRsp t) {
        Logger.debug("configUpdate", "get ExamConfig success");
        ExamConfigHolder.getInstance().saveExamConfig(t);
        callback.onTypeUpdated(owner);
    }

    @Override
    public void onError(String s, int retryTimes) {
        Logger.debug("configUpdate", "get ExamConfig failed " + s);
        callback.onRequestFailed();
    }
}
