/*
 * Ties splash screen configuration to the UpdateSplashScreen request type; requestUpdate sends the
 * splash list request with a SplashConfigCallback carrying this updater and the caller's
 * ConfigUpdateRequest, which hears back once the list is saved or the request fails.
 */
package com.qualatec.hexiaoyuan.account.config.type;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.account.config.ConfigUpdateRequest;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.RequestType;

public class SplashConfigUpdater extends ConfigUpdateType {

    public SplashConfigUpdater(long userId) {
        super(userId);
    }

    public SplashConfigUpdater(boolean isProcess) {
        super(isProcess);
    }

    @Override
    protected RequestType getUpdateType() {
        return RequestType.UpdateSplashScreen;
    }

    @Override
    public void requestUpdate(ConfigUpdateRequest callback) {
        requestSplashScreen(callback);
    }

    private void requestSplashScreen(final ConfigUpdateRequest callback) {
        Logger.debug("configUpdate", "requestSplashScreen");
        ApiClient.getInstance().sendSplashScreenList(
                new SplashConfigCallback(this, callback));
    }

}
