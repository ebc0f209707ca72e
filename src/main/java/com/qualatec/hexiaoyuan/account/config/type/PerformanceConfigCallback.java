/*
 * Handles the behaviour config response: success saves it through PerformanceConfigCache before
 * calling onTypeUpdated, so the listener can read the new config. Failure logs the message and
 * reports onRequestFailed, ignoring the code. Both run on whatever thread ApiClient delivers the
 * callback on, with no hop to the main handler.
 */
package com.qualatec.hexiaoyuan.account.config.type;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.account.config.ConfigUpdateRequest;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.GetPerformanceReportConfigRsp;

class PerformanceConfigCallback implements ApiClient.ApiCallback<GetPerformanceReportConfigRsp> {

    final PerformanceConfigType configType;
    final ConfigUpdateRequest listener;

    PerformanceConfigCallback(PerformanceConfigType configType, ConfigUpdateRequest listener) {
        this.configType = configType;
        this.listener = listener;
    }

    @Override
    public void onSuccess(GetPerformanceReportConfigRsp response) {
        Logger.info("configUpdate", "get PerformanceConfig success");
        PerformanceConfigCache.getInstance().savePerformanceConfig(response);

        listener.onTypeUpdated(configType);
    }

    @Override
    public void onError(String msg, int code) {
        Logger.info("configUpdate", "get PerformanceConfig Failed " + msg);
        listener.onRequestFailed();
    }
}
