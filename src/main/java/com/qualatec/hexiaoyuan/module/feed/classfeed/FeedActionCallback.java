/*
 * Relays the result of a feed action such as like, collect or delete to the caller's callback. It
 * then asks the owning handler for a delayed refresh, on success and on error alike.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.module.feed.classfeed.ClassFeedAdapter.ActionResultCallback;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.MessageAction;
import com.qualatec.thrift.cloudcampus.PostFeedActionRsp;

class FeedActionCallback implements ApiClient.ApiCallback<PostFeedActionRsp> {
    final FeedActionHandler owner;
    final ActionResultCallback callback;
    final MessageAction actionType;

    FeedActionCallback(FeedActionHandler owner, ActionResultCallback callback, MessageAction actionType) {
        this.owner = owner;
        this.callback = callback;
        this.actionType = actionType;
    }

    @Override
    public void onSuccess(PostFeedActionRsp postFeedActionRsp) {
        Logger.d(FeedActionHandler.LOG_TAG,"success");
        callback.onSuccess(postFeedActionRsp);
        // The delay argument given to refreshDelayed is the action type's numeric value.
        owner.refreshDelayed(actionType.getValue());
    }

    @Override
    public void onError(String error, int value) {
        Logger.d(FeedActionHandler.LOG_TAG,error);
        Logger.d(FeedActionHandler.LOG_TAG, "code ==== " + value);
        // The callback gets onFailure, so it drops whatever it set up for the pending action.
        callback.onFailure();
        owner.refreshDelayed(actionType.getValue());
    }
}
