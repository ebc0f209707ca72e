package com.qualatec.hexiaoyuan.support;

import com.qualatec.common.log.Logger;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateStatus;
import com.umeng.update.UpdateResponse;

/**
 * Answer of the update agent's check, started by UpdateCheckAction when the server reports a new
 * version. Status Yes with an answer means an update is available: it is kept on the UpdateManager
 * (so launchUpdate can download it) and emitted; anything else is emitted as "no update".
 */
class UpdateCheckCallback implements UmengUpdateListener {

    final UpdateCheckAction action;

    UpdateCheckCallback(UpdateCheckAction action) {
        this.action = action;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        Logger.log(UpdateManager.TAG, "update status:" + updateStatus);
        UpdateManager manager = action.owner.owner;
        if (updateStatus == UpdateStatus.Yes && updateInfo != null) {
            manager.updateResponse = updateInfo;
            manager.updateInfo = manager.new UpdateResult(true, updateInfo.path, updateInfo.updateLog);
            manager.hasUpdate = true;
            action.subscriber.onNext(manager.updateInfo);
            action.subscriber.onCompleted();
        } else {
            action.owner.emitNoUpdate(action.subscriber);
        }
    }
}
