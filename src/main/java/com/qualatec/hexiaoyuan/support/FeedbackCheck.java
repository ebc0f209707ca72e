package com.qualatec.hexiaoyuan.support;

import android.content.Context;

import com.qualatec.base.CacheManager;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits whether the developers have answered the user's feedback, then completes. A flag stored
 * earlier answers at once; otherwise the feedback conversation is synced, and any developer reply
 * sets the flag until UpdateManager.clearFeedbackFlag.
 */
class FeedbackCheck implements Observable.OnSubscribe<Boolean> {

    final UpdateManager owner;
    final Context context;

    FeedbackCheck(UpdateManager owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void call(final Subscriber<? super Boolean> subscriber) {
        if (Boolean.TRUE.equals(CacheManager.getInstance(context).get(UpdateManager.HAS_FEEDBACK_KEY))) {
            subscriber.onNext(true);
            subscriber.onCompleted();
            return;
        }
        new com.umeng.fb.FeedbackAgent(context).getDefaultConversation().sync(new SyncListener() {
            @Override
            public void onReceiveDevReply(List<Reply> devReplies) {
                boolean hasFeedback = devReplies != null && !devReplies.isEmpty();
                if (hasFeedback) {
                    CacheManager.getInstance(context).put(UpdateManager.HAS_FEEDBACK_KEY, true);
                }
                subscriber.onNext(hasFeedback);
                subscriber.onCompleted();
            }

            @Override
            public void onSendUserReply(List<Reply> userReplies) {
            }
        });
    }
}
