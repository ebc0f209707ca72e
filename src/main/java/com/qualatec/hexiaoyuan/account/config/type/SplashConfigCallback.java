/*
 * Handles the splash screen list response: on success it gives the response to SplashScreenCache
 * to store and then tells the update request that the owning SplashConfigUpdater finished; on
 * error it reports failure and leaves the retry count unused.
 */
package com.qualatec.hexiaoyuan.account.config.type;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.account.config.ConfigUpdateRequest;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.splashscreen.GetSplashScreenListRsp;

class SplashConfigCallback implements ApiClient.ApiCallback<GetSplashScreenListRsp> {
    final SplashConfigUpdater owner;
    final ConfigUpdateRequest callback;

    SplashConfigCallback(SplashConfigUpdater owner,
            ConfigUpdateRequest callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(GetSplashScreenListRsp t) {
        Logger.debug("configUpdate", "get splash list success:" + t);
        SplashScreenCache.getInstance().saveSplashScreens(t);
        callback.onTypeUpdated(owner);
    }

    @Override
    public void onError(String s, int retryTimes) {
        Logger.debug("configUpdate", "get splash list failed" + s);
        callback.onRequestFailed();
    }
}
