/*
 * ClassFeedAdapter for the detail screen, which shows one feed. Deleting ignores the row holder
 * and passes the activity's first feed bean with a SingleFeedDeleteCallback.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.content.Context;

import com.qualatec.hexiaoyuan.module.feed.bean.FeedBean;

import java.util.List;

class FeedItemAdapter extends ClassFeedAdapter {
    final FeedDetailLoader loader;
    final long feedId;

    FeedItemAdapter(FeedDetailLoader loader, Context context, int layoutResId, List<FeedBean> feedBeans, FeedListListener callback, long feedId){
        super(context, layoutResId, feedBeans, callback);
        this.loader = loader;
        this.feedId = feedId;
    }

    @Override
    protected void deleteFeed(ViewHolder holder) {
        // Index 0 is the only bean FeedDetailLoader puts in the list.
        callback.deleteFeed(new SingleFeedDeleteCallback(this), loader.activity.feedBeans.get(0));//只有一个数据
    }
}
