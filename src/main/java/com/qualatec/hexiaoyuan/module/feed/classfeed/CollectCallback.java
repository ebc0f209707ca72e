/*
 * Applies a successful collect or uncollect result to the feed in one list row. The held feed's
 * collected flag is flipped and its count moves one step the same way. The label is then redrawn
 * through the adapter and the bean is saved. Both outcomes call enableClick on the same view.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.widget.TextView;

import com.qualatec.hexiaoyuan.module.feed.bean.FeedBean;

class CollectCallback implements ClassFeedAdapter.ActionResultCallback{
    final ClassFeedAdapter adapter;
    final ClassFeedAdapter.ViewHolder holder;
    final TextView collectView;

    CollectCallback(ClassFeedAdapter adapter, ClassFeedAdapter.ViewHolder holder, TextView collectView ){
        this.adapter = adapter;
        this.holder = holder;
        this.collectView = collectView;
    }

    @Override
    public void onSuccess(Object... args) {
        //收藏成功
        holder.feedBean.feed.setIsCollected(!holder.feedBean.feed.isCollected);
        //更新数目
        if (holder.feedBean.feed.isCollected) {
            // The flag has already been flipped above, so it now holds the new state. For example,
            // false with count 3 becomes true with count 4.
            holder.feedBean.feed.collectedCount++;
        } else {
            holder.feedBean.feed.collectedCount--;
        }
        //更新文字
        adapter.setCollectText(collectView, holder.feedBean.feed.isCollected, holder.feedBean.feed.collectedCount);
        //保存到数据库
        adapter.saveToDb(FeedBean.class, holder.feedBean);
        // Re-enabled in both onSuccess and onFailure.
        adapter.enableClick(collectView);
    }

    @Override
    public void onFailure() {
        adapter.enableClick(collectView);
    }
}
