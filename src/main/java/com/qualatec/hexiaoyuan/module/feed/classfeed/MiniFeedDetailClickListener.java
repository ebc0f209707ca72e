/*
 * Row click handler that opens FeedDetailActivity for the original feed a mini feed refers to. It
 * puts that feed's id in the "feedId" extra and starts the activity for a result with request code
 * 11 on the adapter's activity.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.content.Intent;
import android.view.View;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.module.feed.bean.FeedCacheBean;

class MiniFeedDetailClickListener implements View.OnClickListener {

    final MiniFeedAdapter adapter;
    final FeedCacheBean bean;

    MiniFeedDetailClickListener(MiniFeedAdapter adapter, FeedCacheBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, FeedDetailActivity.class);

        Logger.log(MiniFeedAdapter.TAG, "onClick:" + bean.id);
        intent.putExtra("feedId", bean.miniFeed.origin.feedId);
        adapter.activity.startActivityForResult(intent, 11);
    }
}
