/*
 * Handles a successful top-level comment on a feed. It clears the feed's draft, appends a comment
 * built from the returned id and adds its view to the row. It then updates the comment count,
 * shows the reply areas, binds click and long-click handlers and saves the bean. ReplySubmitter
 * supplies the adapter, holder and count view.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.view.View;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.module.feed.bean.FeedBean;
import com.qualatec.hexiaoyuan.view.RichTextView;
import com.qualatec.thrift.cloudcampus.Comment;
import com.qualatec.thrift.cloudcampus.Feed;

import java.util.ArrayList;

/**
 * 回复回调
 */
class ReplyCallback implements ClassFeedAdapter.ActionResultCallback{
    final ReplySubmitter submitter;
    final String text;

    ReplyCallback(ReplySubmitter submitter, String text){
        this.submitter = submitter;
        this.text = text;
    }

    @Override
    public void onSuccess(Object... args) {
        //清理草稿
        if (submitter.adapter.draftReplies.containsKey(submitter.holder.feedBean.feedId)) {
            // Drafts here are keyed by the holder's feed id.
            submitter.adapter.draftReplies.remove(submitter.holder.feedBean.feedId);
        }
        Feed feed = submitter.holder.feedBean.feed;
        //添加评论
        if (CollectionUtils.isEmpty(feed.commentList)) {
            // A null or empty list is replaced first, so the add below works on a feed with no
            // comments.
            feed.commentList = new ArrayList<Comment>();
        }
        // args[0] must be the new comment's id as a Long.
        Comment comment = submitter.adapter.createComment((Long) args[0], text, feed.feedId);
        // The third argument is null because a top-level comment answers no user.
        RichTextView tv = submitter.adapter.createReplyView(comment.content.getText(), comment.user, null);
        submitter.holder.commentsLayout.addView(tv);
        feed.commentList.add(comment);
        //更新评论数
        submitter.adapter.setCommentText(submitter.commentView, feed.commentList);
        //显示区域
        submitter.holder.chatLayout.setVisibility(View.VISIBLE);
        // All three containers are shown because the row now has at least one comment, even if
        // they were hidden while it had none.
        submitter.holder.replyLayout.setVisibility(View.VISIBLE);
        submitter.holder.commentsLayout.setVisibility(View.VISIBLE);
        //事件绑定
        tv.setTag(comment);
        submitter.adapter.setItemClick(tv, submitter.holder);
        submitter.adapter.setLongClick(tv, submitter.holder);
        //保存到数据库
        submitter.holder.feedBean.feed = feed;
        submitter.adapter.saveToDb(FeedBean.class, submitter.holder.feedBean);
    }

    @Override
    public void onFailure() {
        //do nothing
    }
}
