/*
 * Dismisses the loading dialog when it receives the hide message posted by the score detail
 * activity; any other message is ignored.
 */
package com.qualatec.hexiaoyuan.module.score;

import android.os.Handler;
import android.os.Message;

import com.qualatec.hexiaoyuan.utils.DialogManager;

final class ScoreDetailHandler extends Handler{

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // hide the loading dialog shown by ScoreDetailActivity
            case ScoreDetailActivity.MSG_HIDE_LOADING:
                DialogManager.getInstance().dismissLoading();
                break;
            default:
                break;
        }
    }
}
