/*
 * Popup submit handler for commenting on a feed itself. It forwards the text and params to the
 * adapter's FeedListListener with a ReplyCallback, which updates the row through this submitter's
 * adapter, holder and commentView.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.widget.TextView;

import com.qualatec.hexiaoyuan.module.feed.FeedPopupWindow;

/**
 * 提交回复
 */
class ReplySubmitter implements FeedPopupWindow.SubmitCallback {
    final ClassFeedAdapter adapter;
    final ClassFeedAdapter.ViewHolder holder;
    /**
     * The row's comment-count text that ReplyCallback refreshes.
     */
    final TextView commentView;

    ReplySubmitter(ClassFeedAdapter adapter,  ClassFeedAdapter.ViewHolder holder, TextView commentView ){
        this.adapter = adapter;
        this.holder = holder;
        this.commentView = commentView;
    }

    @Override
    public void onSubmit(String text, Object[] params) {
        //回复动态
        adapter.callback.submitComment(text, new ReplyCallback(this, text), params);
    }
}
