package com.qualatec.hexiaoyuan.ui.me;

import android.os.Handler;
import android.os.Message;

import com.qualatec.hexiaoyuan.utils.DialogManager;

/**
 * Only MSG_CLEAR_CACHE_DONE does anything: it closes the waiting dialog. All other codes are
 * ignored.
 */
final class ClearCacheHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CommonSetActivity.MSG_CLEAR_CACHE_DONE:
                DialogManager.getInstance().dismissWaiting();
                break;
            default:
                break;
        }
    }
}
