/*
 * Removes a deleted comment from the local feed and from the row's views once the server delete
 * succeeds. It reaches the holder, comment, text view and adapter through the CommentMenuCallback
 * it wraps. Failure changes nothing.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.view.View;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.module.feed.bean.FeedBean;
import com.qualatec.thrift.cloudcampus.Comment;

import java.util.List;

class CommentDeleteCallback implements ClassFeedAdapter.ActionResultCallback{
    final CommentMenuCallback menu;

    CommentDeleteCallback(CommentMenuCallback menu){
        this.menu = menu;
    }

    //delete
    @Override
    public void onSuccess(Object... args) {
        //删除本地
        List<Comment> list = menu.holder.feedBean.feed.commentList;
        // Removal uses equals against the comment held by the menu. If nothing matches, the list
        // is unchanged, but the text view below is still removed.
        list.remove(menu.comment);
        //如果没有人喜欢，没回复内容，隐藏回复div
        if (CollectionUtils.isEmpty(menu.holder.feedBean.feed.likeList) &&
                CollectionUtils.isEmpty(list)) {
            menu.holder.chatLayout.setVisibility(View.GONE);
        }
        //如果没回复内容，隐藏评论列表节点
        if (CollectionUtils.isEmpty(list)) {
            menu.holder.replyLayout.setVisibility(View.GONE);
        }
        //移除节点
        menu.holder.commentsLayout.removeView(menu.textView);
        // The reply button text is recomputed from the list after the removal.
        menu.adapter.setCommentText(menu.holder.replyBtn, list);
        //保存到数据库
        menu.adapter.saveToDb(FeedBean.class, menu.holder.feedBean);
    }

    @Override
    public void onFailure() {
        //do nothing
    }
}
