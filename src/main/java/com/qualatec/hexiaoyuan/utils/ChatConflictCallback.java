package com.qualatec.hexiaoyuan.utils;

import android.support.v4.app.v;

import com.qualatec.framework.dialog.EventBus;

/**
 * Dialog listener for showChatConflictDialog: confirming logs out.
 */
final class ChatConflictCallback implements EventBus {
    final v fragment;

    ChatConflictCallback(v fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositiveButtonClicked(int which) {
        AppUtils.logout(fragment);
    }

    @Override
    public void onNegativeButtonClicked(int which) {

    }
}
