/*
 * Config update type for class information, keyed by RequestType.UpdateClasInfo. requestUpdate
 * delegates to requestClassInfo, which sends the class list request with a ClassInfoCallback bound
 * to this type and the listener.
 */
package com.qualatec.hexiaoyuan.account.config.type;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.account.config.ConfigUpdateRequest;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.RequestType;

public class ClassInfoConfigType extends ConfigUpdateType {

    public ClassInfoConfigType(long updateTime) {
        super(updateTime);
    }

    public ClassInfoConfigType(boolean firstLogin) {
        super(firstLogin);
    }

    @Override
    protected RequestType getUpdateType() {
        // This constant also forms the preference key prefix that ConfigUpdateType reads when
        // built with firstLogin false.
        return RequestType.UpdateClasInfo;
    }

    @Override
    public void requestUpdate(ConfigUpdateRequest listener) {
        requestClassInfo(listener);
    }

    /**
     * Uses ApiClient.sendClassList with a ClassInfoCallback that receives a GetClassListRsp.
     */
    public void requestClassInfo(final ConfigUpdateRequest listener) {
        Logger.info("configUpdate", "requestClassInfo");
        ApiClient.getInstance().sendClassList(new ClassInfoCallback(this, listener));
    }
}
