/*
 * Handles the sync-push response that MainActivity.onResume requests. It passes each count to
 * MainActivity.handlePush through its static entry points, and errors are only logged.
 */
package com.qualatec.hexiaoyuan.ui;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.ui.common.CountHelper;
import com.qualatec.thrift.cloudcampus.GetSyncPushRsp;
import com.qualatec.thrift.cloudcampus.UserCount;

class SyncPushCallback implements ApiClient.ApiCallback<GetSyncPushRsp> {
    final MainActivity activity;

    SyncPushCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(GetSyncPushRsp result) {
        // Only a non-empty list is processed or logged.
        if (CollectionUtils.isNotEmpty(result.syncPushList)) {
            Logger.log(MainActivity.TAG, "GetSyncPushRsp:"
                    + result);
            boolean didHandlePush = false;
            for (UserCount userCount : result.syncPushList) {
                // Counts that CountHelper marks hidden are skipped and never reach handlePush.
                if (CountHelper.isHidden(userCount.getMsg())) {
                    continue;
                }
                // Either branch calls handlePush with the count, so every count that is not hidden
                // is dispatched in list order. For example, two Homework counts refresh the plugin
                // list twice.
                if (MainActivity.callIsPushType(activity, userCount.msgType)
                        && !didHandlePush) {
                    MainActivity.callHandlePush(activity, userCount);
                    didHandlePush = true;
                } else {
                    MainActivity.callHandlePush(activity, userCount);
                }
            }
        }
    }

    @Override
    public void onError(String msg, int retCode) {
        Logger.log(MainActivity.TAG, "retCode:"
                + retCode);
    }
}
