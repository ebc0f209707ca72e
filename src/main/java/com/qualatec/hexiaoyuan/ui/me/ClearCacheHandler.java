package com.qualatec.hexiaoyuan.ui.me;

import android.os.Handler;
import android.os.Message;

import com.qualatec.hexiaoyuan.utils.DialogManager;

/**
 * Only message code 2 does anything: it closes the waiting dialog. All other codes are ignored.
 */
final class ClearCacheHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                DialogManager.getInstance().dismissWaiting();
                break;
            default:
                break;
        }
    }
}
