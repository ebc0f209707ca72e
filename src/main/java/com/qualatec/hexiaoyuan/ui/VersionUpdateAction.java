package com.qualatec.hexiaoyuan.ui;

import rx.functions.Action1;

import com.qualatec.hexiaoyuan.support.UpdateManager;
import com.qualatec.hexiaoyuan.utils.DialogManager;

/**
 * 版本升级 callback. 目前只弹出对话框.
 */
class VersionUpdateAction implements Action1<Object> {
    final MainActivity activity;

    VersionUpdateAction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object result) {
        // The cast expects the update observable to emit UpdateResult.
        showUpdateDialog((UpdateManager.UpdateResult) result);
    }

    public void showUpdateDialog(UpdateManager.UpdateResult result) {
        if (result != null) {
            // Request code 2 is what MainActivity.onPositiveButtonClicked checks before it starts the
            // download. A null result shows nothing.
            DialogManager.getInstance().setTag("版本更新")
                    .setRequestCode(2)
                    .showConfirmDialog(activity.getSupportFragmentManager(), result.downloadUrl);
        }
    }

}
