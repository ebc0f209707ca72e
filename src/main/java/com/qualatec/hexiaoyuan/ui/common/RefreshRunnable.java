/*
 * When run, dismisses the loading dialog through the shared DialogManager instance.
 */
package com.qualatec.hexiaoyuan.ui.common;

import com.qualatec.hexiaoyuan.utils.DialogManager;

class RefreshRunnable implements Runnable {
    final AlbumActivity.LoaderTask task;

    RefreshRunnable(AlbumActivity.LoaderTask loaderTask) {
        this.task = loaderTask;
    }

    @Override
    public void run() {
        DialogManager.getInstance().dismissLoading();
    }
}
