/*
 * Sends a click on a feed row's view to the adapter method for that view's id. Each instance is
 * created by ClassFeedAdapter.setItemClick for one view and one row holder, so the stored view is
 * the same view it listens on. Like and collect taps disable their button before the request is
 * passed on.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.view.View;
import android.widget.TextView;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.view.RichTextView;
import com.qualatec.thrift.cloudcampus.Comment;

class ClassFeedClickListener implements View.OnClickListener {
    final ClassFeedAdapter adapter;
    final View view;

    final ClassFeedAdapter.ViewHolder holder;

    ClassFeedClickListener(ClassFeedAdapter adapter, View view,
            ClassFeedAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.view = view;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.class_feed_fragment_icon:
                // The avatar's tag is the FeedBean set by bindFeedTag; holder is null for this
                // listener.
                adapter.onAvatarClick(view.getTag());
                break;
            case R.id.fragment_class_group_item_itv: {
                //评论上的item点击事件
                Comment comment = (Comment) this.view.getTag();
                if (comment != null
                        && comment.user.userId == adapter.currentUser.userId) {
                    adapter.showCommentMenu((RichTextView) this.view, holder);
                } else {
                    adapter.replyToComment((TextView) this.view, holder);
                }
            }
            break;
            case R.id.class_feed_fragment_like:
                Logger.d(ClassFeedAdapter.TAG, "like");
                // Disabled before the request so that repeat taps do nothing until something calls
                // enableClick.
                adapter.disableClick(this.view);
                adapter.showFeedMenu((TextView) this.view, holder);
                break;
            case R.id.class_feed_fragment_reply:
                Logger.d(ClassFeedAdapter.TAG, "comment");
                adapter.commentFeed((TextView) this.view, holder);
                break;
            //收藏
            case R.id.class_feed_fragment_collection:
                Logger.d(ClassFeedAdapter.TAG, "collection");
                adapter.disableClick(this.view);
                adapter.onCollect((TextView) this.view, holder);
                break;
            case R.id.class_feed_fragment_delete_btn:
                Logger.d(ClassFeedAdapter.TAG, "delete feed");
                adapter.deleteFeed(holder);
                break;
            //重试
            case R.id.class_feed_retry:
                adapter.onRetryClick((TextView) this.view, holder);
                break;
            case R.id.class_feed_fragment_show_more:
                adapter.showMoreComments((TextView) this.view, holder);
                break;
            default:
                break;
        }
    }
}
