package com.qualatec.hexiaoyuan.module.feed.classfeed;

import com.qualatec.hexiaoyuan.module.feed.bean.FeedBean;
import com.qualatec.thrift.cloudcampus.Comment;
import com.qualatec.thrift.cloudcampus.Feed;

/**
 * 动态列表监听接口
 * <p>
 * Feed相关操作
 */
public interface FeedListListener {
    /**
     * Operations that go to the server; each callback gets onSuccess on success and onFailure
     * otherwise, and for submitComment args[0] holds the new comment's id as a Long.
     */
    void showMenu(ClassFeedAdapter.CommentMenuListener listener, int postion);
    //删除动态
    void deleteFeed(ClassFeedAdapter.ActionResultCallback callback, FeedBean feedBean);
    //删除评论
    void onDeleteComment(ClassFeedAdapter.ActionResultCallback callback, Comment comment);

    //点赞
    void onLike(ClassFeedAdapter.ActionResultCallback callback, Feed feed);

    //提交评论
    void submitComment(String comment, final ClassFeedAdapter.ActionResultCallback callback, final Object[] params);

    //清空草稿
    void clearDraft(long feedId);

    void onRetry(long id);

    //收藏
    void onCollect(ClassFeedAdapter.ActionResultCallback callback, Feed feed);
}
