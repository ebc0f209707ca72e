/*
 * Config update type for behaviour settings, keyed by RequestType.UpdateBehavior. requestUpdate
 * logs and sends the performance report config request with a PerformanceConfigCallback bound to
 * this type and the listener.
 */
package com.qualatec.hexiaoyuan.account.config.type;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.account.config.ConfigUpdateRequest;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.RequestType;

public class PerformanceConfigType extends ConfigUpdateType {

    public PerformanceConfigType(long updateTime) {
        super(updateTime);
    }

    public PerformanceConfigType(boolean firstLogin) {
        super(firstLogin);
    }

    @Override
    protected RequestType getUpdateType() {
        // The same key is used by PerformanceConfigCache.needsPerformanceUpdate when it resets the
        // saved time.
        return RequestType.UpdateBehavior;
    }

    @Override
    public void requestUpdate(ConfigUpdateRequest listener) {
        Logger.info("configUpdate", "request PerformanceConfig");
        ApiClient.getInstance().sendPerformanceReportConfig(new PerformanceConfigCallback(this, listener));
    }
}
