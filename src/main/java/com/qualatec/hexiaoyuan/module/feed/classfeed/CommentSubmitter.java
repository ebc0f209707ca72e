/*
 * Receives the text submitted from the feed popup when replying to a comment and forwards it to
 * the adapter's FeedListListener. The text is wrapped in a CommentReplyCallback, which uses this
 * submitter's fields to update the row.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import com.qualatec.hexiaoyuan.module.feed.FeedPopupWindow;
import com.qualatec.thrift.cloudcampus.Comment;
import com.qualatec.thrift.cloudcampus.UserInfo;

/**
 * 回复评论
 */
class CommentSubmitter implements FeedPopupWindow.SubmitCallback {
    final ClassFeedAdapter adapter;
    final Comment comment;
    /**
     * The user being replied to, set as the new comment's reply.
     */
    final UserInfo user;
    final ClassFeedAdapter.ViewHolder holder;

    CommentSubmitter(ClassFeedAdapter adapter, Comment comment, ClassFeedAdapter.ViewHolder holder, UserInfo user) {
        this.adapter = adapter;
        this.comment = comment;
        this.holder = holder;
        this.user = user;
    }

    @Override
    public void onSubmit(String text, Object[] params) {
        //提交评论
        adapter.callback.submitComment(text, new CommentReplyCallback(this, text), params);
    }
}
