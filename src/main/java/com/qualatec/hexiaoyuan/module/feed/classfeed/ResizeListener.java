/*
 * Turns each layout resize into a MSG_RESIZE message on the publish screen's handler. The sizes
 * are dropped and arg1 is always 0, so the handler only learns that a resize happened.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.os.Message;

import com.qualatec.hexiaoyuan.view.ResizeLayout;

class ResizeListener implements ResizeLayout.OnResizeListener {
    final FeedPublishActivity owner;

    ResizeListener(FeedPublishActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResize(int w, int h, int oldw, int oldh) {
        Message msg = owner.handler.obtainMessage();
        msg.what = FeedPublishActivity.MSG_RESIZE;
        msg.arg1 = 0;
        owner.handler.sendMessage(msg);
    }
}
