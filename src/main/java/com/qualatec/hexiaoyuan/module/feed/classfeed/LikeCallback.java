/*
 * Applies a successful like or unlike to one row. The feed captured at construction gains or loses
 * the current user in its like list and has its liked flag flipped. The like names, like button,
 * chat area visibility and stored bean are then updated in turn. Both outcomes re-enable the
 * clicked view.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.module.feed.bean.FeedBean;
import com.qualatec.thrift.cloudcampus.Feed;
import com.qualatec.thrift.cloudcampus.UserInfo;

import java.util.ArrayList;

/**
 * 点赞回调
 */
class LikeCallback implements ClassFeedAdapter.ActionResultCallback {
    final ClassFeedAdapter adapter;
    final ClassFeedAdapter.ViewHolder holder;
    final TextView view;
    Feed feed;

    /**
     * Captures the holder's feed at construction; onSuccess edits this object and writes it back
     * before saving.
     */
    LikeCallback(ClassFeedAdapter adapter, ClassFeedAdapter.ViewHolder holder, TextView view) {
        this.adapter = adapter;
        this.holder = holder;
        this.view = view;
        this.feed = holder.feedBean.feed;
    }

    //like or unlike
    @Override
    public void onSuccess(Object... args) {
        TextView likeMemberText = holder.likeMemberText;
        FrameLayout likeLayout = holder.likeLayout;
        LinearLayout chatLayout = holder.chatLayout;

        // A null or empty list is replaced with a new ArrayList, so the add and remove below can
        // run.
        if (CollectionUtils.isEmpty(feed.likeList)) {
            feed.likeList = new ArrayList<UserInfo>();
        }
        // isLiked still holds the state before this action, so true means the user is unliking.
        // The flag is flipped only after the list has been edited.
        if (feed.isLiked) {
            for (int i=0; i<feed.likeList.size(); i++) {
                // Matching is by userId rather than by object, and only the first match is
                // removed.
                if (feed.likeList.get(i).userId == adapter.currentUser.userId) {
                    feed.likeList.remove(i);
                    break;
                }
            }
        } else {
            //点个赞
            feed.likeList.add(adapter.currentUser);
        }
        //更改本地feed
        feed.setIsLiked(!feed.isLiked);
        //点赞人员
        if (CollectionUtils.isNotEmpty(feed.likeList)) {
            SpannableStringBuilder sb = adapter.buildNamesText(feed.likeList);
            // The final character of the names text from buildNamesText is dropped before display.
            sb.delete(sb.length() - 1, sb.length());
            likeMemberText.setText(sb);
            // LinkMovementMethod lets any clickable spans in the names text respond to taps.
            likeMemberText.setMovementMethod(LinkMovementMethod.getInstance());
            likeLayout.setVisibility(View.VISIBLE);
        } else {
            likeLayout.setVisibility(View.GONE);
        }
        //赞/取消
        adapter.setLikeText(view, feed.likeList, feed.isLiked);
        //如果没人点赞，没有评论列表，隐藏回复div
        chatLayout.setVisibility(adapter.hasItems(feed.likeList) || adapter.hasItems(feed.commentList) ? View.VISIBLE: View.GONE);
        holder.feedBean.feed = feed;
        //保存到数据库
        adapter.saveToDb(FeedBean.class, holder.feedBean);
        // The click is re-enabled here and in onFailure, so either outcome unlocks the button.
        adapter.enableClick(view);
    }

    @Override
    public void onFailure() {
        adapter.enableClick(view);
    }
}
