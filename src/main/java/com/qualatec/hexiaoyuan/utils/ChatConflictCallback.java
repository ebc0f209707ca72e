/*
 * Handles the chat-conflict dialog's buttons: the positive button calls AppUtils.logout with the
 * held activity, and the negative button does nothing.
 */
package com.qualatec.hexiaoyuan.utils;

import android.support.v4.app.FragmentActivity;

import com.qualatec.common.dialog.DialogButtonListener;

final class ChatConflictCallback implements DialogButtonListener {
    final FragmentActivity fragment;

    ChatConflictCallback(FragmentActivity fragment) {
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
