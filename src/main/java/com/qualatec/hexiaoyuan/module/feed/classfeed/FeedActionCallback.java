package com.qualatec.hexiaoyuan.module.feed.classfeed;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.module.feed.classfeed.ClassFeedAdapter.ActionPopupCallback;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.MessageAction;
import com.qualatec.thrift.cloudcampus.PostFeedActionRsp;

/**
 * Handles the server reply to a feed action. The view is refreshed on both success and failure so
 * it returns to server state.
 */
class FeedActionCallback implements ApiClient.ApiCallback<PostFeedActionRsp> {
    final FeedActionHandler owner;
    final ActionPopupCallback callback;
    final MessageAction actionType;

    FeedActionCallback(FeedActionHandler owner, ActionPopupCallback callback, MessageAction actionType) {
        this.owner = owner;
        this.callback = callback;
        this.actionType = actionType;
    }

    @Override
    public void onSuccess(PostFeedActionRsp postFeedActionRsp) {
        Logger.d(FeedActionHandler.LOG_TAG,"success");
        callback.show(postFeedActionRsp);
        // The action's numeric value is passed as the refresh delay.
        owner.refreshDelayed(actionType.getValue());
    }

    @Override
    public void onError(String error, int value) {
        Logger.d(FeedActionHandler.LOG_TAG,error);
        Logger.d(FeedActionHandler.LOG_TAG, "code ==== " + value);
        // The popup is told to cancel, so it drops whatever it showed for the pending action.
        callback.onCancel();
        owner.refreshDelayed(actionType.getValue());
    }
}
