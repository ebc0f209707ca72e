/*
 * Receives the server reply to a posted comment. On success it hands the new comment id to the
 * caller's callback and asks the owning handler for a refresh after 1000 ms. On error it logs the
 * message and code and signals failure, with no refresh.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.module.feed.classfeed.ClassFeedAdapter.ActionResultCallback;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.PostCommentRsp;

class CommentCallback implements ApiClient.ApiCallback<PostCommentRsp> {
    final FeedActionHandler owner;
    final ActionResultCallback callback;

    CommentCallback(FeedActionHandler owner, ActionResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(PostCommentRsp postCommentRsp) {
        // An empty response does nothing: no refresh, no onSuccess and no onFailure.
        if (!CollectionUtils.isEmpty(postCommentRsp)) {
            Logger.d(FeedActionHandler.LOG_TAG, "commentId" + postCommentRsp.commentId);
            callback.onSuccess(Long.valueOf(postCommentRsp.commentId));
            // The 1000 ms delay goes to refreshDelayed, which does nothing in the base handler
            // unless a subclass overrides it.
            owner.refreshDelayed(1000);
        }
    }

    @Override
    public void onError(String error, int value) {
        Logger.d(FeedActionHandler.LOG_TAG,error);
        Logger.d(FeedActionHandler.LOG_TAG, "code ==== " + value);
        callback.onFailure();
    }
}
