/*
 * Handles the server's reply to a check for changed configs. Changed statuses go back to the
 * manager as a new request, while an empty reply or an error ends the caller's request at once.
 */
package com.qualatec.hexiaoyuan.account.config;

import com.qualatec.common.log.Logger;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.CheckConfigUpdateRsp;
import com.qualatec.thrift.cloudcampus.ConfigStatus;

import java.util.List;

class CheckUpdateCallback implements ApiClient.ApiCallback<CheckConfigUpdateRsp> {
    final ConfigUpdateManager owner;
    final ConfigUpdateRequest request;

    CheckUpdateCallback(ConfigUpdateManager owner, ConfigUpdateRequest request) {
        this.owner = owner;
        this.request = request;
    }
    @Override
    public void onSuccess(CheckConfigUpdateRsp rsp) {
        List<ConfigStatus> configStatuses = rsp.updateConfigs;
        if (CollectionUtils.isNotEmpty(configStatuses)) {
            Logger.debug(ConfigUpdateManager.CONFIG_UPDATE_TAG,"refreshConfig:" + configStatuses);
            // Passing true makes the follow-up request skip the server check and ask each changed
            // type to update itself, with the original callback carried along.
            owner.submitStatuses(configStatuses, true, request.callback);
        } else {
            // Nothing changed: the caller hears success at once.
            Logger.debug(ConfigUpdateManager.CONFIG_UPDATE_TAG, "nothing to update");
            if (request.callback != null) request.callback.onSuccess();
        }
    }

    @Override
    public void onError(String detail, int httpCode) {
        Logger.error(ConfigUpdateManager.CONFIG_UPDATE_TAG,"message:" + detail + "retCode" + httpCode);
        // A network error reports plain failure; the code is only logged.
        if (request.callback != null) request.callback.onFailure();
    }
}
