/*
 * Closes the waiting dialog held by DialogManager each time it is run.
 */
package com.qualatec.hexiaoyuan.module.notice;

import com.qualatec.hexiaoyuan.utils.DialogManager;

class DismissProgressRunnable implements Runnable {
    final ClassNoticeActivity activity;

    DismissProgressRunnable(ClassNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DialogManager.getInstance().dismissWaiting();
    }
}
