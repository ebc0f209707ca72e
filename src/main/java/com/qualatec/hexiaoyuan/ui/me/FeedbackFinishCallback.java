/*
 * Listens to a feedback sync and finishes the FeedbackActivity once the user's reply has been
 * sent.
 */
package com.qualatec.hexiaoyuan.ui.me;

import com.umeng.fb.SyncListener;

import java.util.List;

class FeedbackFinishCallback implements SyncListener
{

    final FeedbackActivity activity;

    FeedbackFinishCallback(FeedbackActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Left empty, so replies from the developer side have no effect here.
     */
    @Override
    public void onReceiveDevReply(List<com.umeng.fb.model.Reply> list)
    {

    }

    /**
     * The activity closes only when onSendUserReply(...) is called.
     */
    @Override
    public void onSendUserReply(List<com.umeng.fb.model.Reply> list) {
        activity.finish();
    }
}
