/*
 * Receives the single-feed response for the detail screen and wraps the returned feed in a new
 * FeedBean. It replaces the activity's feed list with a one-element list and installs a
 * FeedItemAdapter on the activity's list view. That adapter keeps this loader and reaches the
 * activity through it. Errors are only logged.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import com.qualatec.common.log.Logger;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.module.feed.bean.FeedBean;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.GetFeedRsp;

import java.util.ArrayList;

/**
 * 动态详情加载器
 */
class FeedDetailLoader implements ApiClient.ApiCallback<GetFeedRsp> {
    final FeedDetailActivity activity;

    FeedDetailLoader(FeedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(GetFeedRsp result) {
        // An empty result leaves the current list and adapter in place.
        if (CollectionUtils.isEmpty(result)){
            return;
        }
        Logger.log(activity.LOG_TAG, result.feed.toString());
        FeedBean bean = new FeedBean();
        bean.feed = result.feed;
        bean.feedId = result.feed.feedId;
        bean.time = result.feed.createTime;
        activity.feedBeans = new ArrayList<FeedBean>();
        // This id goes to the adapter so the single-feed delete can post it afterward.
        long feedId = bean.feedId;
        activity.feedBeans.add(bean);
        // The list was just given one element, so this check always passes.
        if (!CollectionUtils.isEmpty(activity.feedBeans)) {
            FeedItemAdapter adapter = new FeedItemAdapter(this, activity, R.layout.fragment_class_feed_item,
                    activity.feedBeans, activity.feedListener, feedId);
            activity.listView.setAdapter(adapter);
        }
    }

    @Override
    public void onError(String errorDesc, int retCode) {
        Logger.log(activity.LOG_TAG, "onError  retCode" + retCode);
    }
}
