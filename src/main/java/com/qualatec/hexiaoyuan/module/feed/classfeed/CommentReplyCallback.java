/*
 * Handles a successful reply to an existing comment. It clears the draft stored under that
 * comment's id, appends a new comment built from the server-returned id, adds a reply view to the
 * row and saves the bean. The submitter supplies the adapter, holder, target comment and the user
 * being answered.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import com.qualatec.hexiaoyuan.module.feed.bean.FeedBean;
import com.qualatec.hexiaoyuan.view.RichTextView;
import com.qualatec.thrift.cloudcampus.Comment;

/**
 * 回复回调
 */
class CommentReplyCallback implements ClassFeedAdapter.ActionResultCallback {
    final CommentSubmitter submitter;
    final String text;

    CommentReplyCallback(CommentSubmitter submitter, String text) {
        this.submitter = submitter;
        this.text = text;
    }

    @Override
    public void onSuccess(Object... args) {
        //清理草稿
        if (submitter.adapter.draftReplies.containsKey(submitter.comment.commentId)) {
            // Drafts for comment replies are keyed by commentId, while ReplyCallback clears by
            // feed id.
            submitter.adapter.draftReplies.remove(submitter.comment.commentId);
        }
        FeedBean feedBean = submitter.holder.feedBean;
        //添加评论
        Comment newComment = submitter.adapter.createComment((Long) args[0], text, feedBean.feed.feedId);
        // The reply field marks the user being answered, and createReplyView below takes the
        // current user as author and this user as target.
        newComment.reply = submitter.user;
        feedBean.feed.commentList.add(newComment);
        //添加节点
        RichTextView tv = submitter.adapter.createReplyView(text, submitter.adapter.currentUser, submitter.user);
        int commentCount = feedBean.feed.commentList.size();
        // The size is counted after the add. For example, three comments give "3".
        submitter.holder.replyBtn.setText(commentCount == 0 ? "" : commentCount + "");
        submitter.holder.commentsLayout.addView(tv);
        //事件绑定
        tv.setTag(newComment);
        submitter.adapter.setItemClick(tv, submitter.holder);
        submitter.adapter.setLongClick(tv, submitter.holder);
        //保存到数据库
        submitter.adapter.saveToDb(FeedBean.class, feedBean);
    }

    @Override
    public void onFailure() {
        //do nothing
    }
}
