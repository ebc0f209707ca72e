/*
 * Turns feed list gestures into server requests. Likes and collects toggle from the feed's current
 * state, comments go out through sendPostComment, and other actions go through sendFeedAction with
 * a FeedActionCallback. Deleting a feed takes two calls: deleteFeed(callback, bean) stores the
 * target and calls refreshUi, and a later deleteFeed() removes it, either as a local task or on
 * the server. Subclasses supply refreshUi and may override refreshDelayed, which the callbacks
 * call after a reply.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.content.Context;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.model.TimestampHolder;
import com.qualatec.hexiaoyuan.module.feed.bean.FeedBean;
import com.qualatec.hexiaoyuan.module.feed.classfeed.ClassFeedAdapter.ActionResultCallback;
import com.qualatec.hexiaoyuan.module.feed.task.FeedTaskManager;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.Comment;
import com.qualatec.thrift.cloudcampus.Feed;
import com.qualatec.thrift.cloudcampus.LinkText;
import com.qualatec.thrift.cloudcampus.MessageAction;
import com.qualatec.thrift.cloudcampus.UserInfo;
import de.greenrobot.event.EventBus;

public abstract class FeedActionHandler implements FeedListListener {
    static String LOG_TAG = FeedActionHandler.class.getSimpleName();
    /**
     * Target of the pending delete; it is kept after deleteFeed() runs, so a second call acts on
     * the same feed again.
     */
    private FeedBean feedBean = null;
    private ActionResultCallback callback = null;

    protected abstract void refreshUi();
    protected void refreshDelayed(long delayMillis) {}
    protected void onBind() {}
    /**
     * Re-posts the stored publish task that has this id.
     */
    public void onRetry(long id) { FeedTaskManager.getInstance().postFeedTaskById(id); }

    @Override
    public void onLike(ActionResultCallback callback, Feed feed) {
        // A liked feed sends Unlike and any other sends Like; the feed's own flag is not changed
        // here.
        MessageAction actionType = feed.isLiked ? MessageAction.Unlike: MessageAction.Like;
        Logger.d(LOG_TAG,"feed.isLiked    "+feed.isLiked +"  feedId:"+feed);
        Logger.d(LOG_TAG,"ActionType    "+actionType);
        sendFeedAction(callback, feed.feedId, actionType);
    }

    public FeedActionHandler() {}
    public FeedActionHandler(Context ctx) {}

    @Override
    public void onCollect(ActionResultCallback calback, Feed feed) {
        MessageAction actionType = feed.isCollected ? MessageAction.UnCollect: MessageAction.Collect;
        sendFeedAction(calback, feed.feedId, actionType);
    }

    /**
     * Remembers the feed and callback that a later deleteFeed acts on.
     */
    @Override
    public void deleteFeed(ActionResultCallback callback, FeedBean feedBean) {
        this.feedBean = feedBean;
        this.callback = callback;
        refreshUi();
    }

    public void deleteFeed() {
        // Fake feeds exist only as local publish tasks keyed by the fake feed's createTime. They
        // are removed from the task manager, and a TimestampHolder with that time is posted. Real
        // feeds go to the server with DeleteFeed. A fake feed without fakeFeed data is left as it
        // is.
        if (CollectionUtils.isNotEmpty(this.feedBean)) {
            if (this.feedBean.isFake && CollectionUtils.isNotEmpty(this.feedBean.fakeFeed)) {
                Logger.d(LOG_TAG,"del feed from local");
                final long feedId = this.feedBean.fakeFeed.createTime;
                FeedTaskManager.getInstance().deleteTaskById(feedId);
                EventBus.getDefault().post(new TimestampHolder(feedId));
            } else if (!this.feedBean.isFake) {  // 删除服务器上的feed
                Logger.d(LOG_TAG,"del feed from server this.delFeedBean.feedId  "+feedBean.feedId);
                sendFeedAction(callback, feedBean.feedId, MessageAction.DeleteFeed);
            }
        }
    }

    @Override
    public void clearDraft(long feedId) {
    }

    @Override
    public void onDeleteComment(ActionResultCallback callback, Comment repliedComment) {
        // The comment's id is sent as the entity id.
        sendFeedAction(callback, repliedComment.commentId, MessageAction.DeleteComment);
    }

    private void sendFeedAction(final ActionResultCallback callback, final long entityId, final MessageAction actionType) {
        ApiClient.getInstance().sendFeedAction(new FeedActionCallback(this,callback,actionType), actionType, entityId);
    }

    @Override
    public void submitComment(String comment, ActionResultCallback callback, Object... params) {
        // params[0] must be the Feed. When exactly two arguments are given, the second is the user
        // being replied to; otherwise the comment goes without one.
        final Feed feed = (Feed) params[0];
        UserInfo repliedUserInfo = null;

        if (params.length == 2) {
            repliedUserInfo = (UserInfo) params[1];
        }
        Logger.d(LOG_TAG, "get reply:" + comment + feed);
        LinkText text = new LinkText(comment);
        ApiClient.getInstance().sendPostComment(new CommentCallback(this,callback) , feed.feedId, text, repliedUserInfo);
    }

    public void notifyListener(ClassFeedAdapter.CommentMenuListener callback, int typeNumber ) {
        if (callback == null) return;
        switch (typeNumber) {
            case 0:  // 复制
                callback.onCopy();
                break;
            case 1:  // 删除
                callback.onDelete();
                break;
        }
    }
}
