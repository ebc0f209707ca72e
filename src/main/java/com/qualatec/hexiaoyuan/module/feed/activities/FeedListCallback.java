/*
 * Turns a feed list reply for one activity into list items for the pager. On success it stores the
 * paging context on the activity and persistently under "amusementFeed" plus the id. It then
 * converts each server feed through FeedConverter, puts this activity's pending local feeds first,
 * and passes the result to the loader. On error it tells the loader the refresh failed and shows a
 * toast.
 */
package com.qualatec.hexiaoyuan.module.feed.activities;

import com.qualatec.common.log.Logger;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.hexiaoyuan.module.feed.FeedConverter;
import com.qualatec.hexiaoyuan.module.feed.bean.AmusementFeedBean;
import com.qualatec.hexiaoyuan.module.feed.bean.FeedBean;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.GetFeedListRsp;

import java.util.ArrayList;
import java.util.List;

class FeedListCallback implements ApiClient.ApiCallback<GetFeedListRsp> {
    final ClassAmusementDetailActivity activity;
    final PagedLoader.LoaderListener listener;

    FeedListCallback(ClassAmusementDetailActivity activity, PagedLoader.LoaderListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onSuccess(GetFeedListRsp response) {
        Logger.debug(ClassAmusementDetailActivity.TAG, "onResponse " + response);
        // The context is stored first, so the next load-more continues after this page.
        activity.pageContext = response.context;
        CommonPageContextBean.savePageContext("amusementFeed" + activity.amusementId, activity.pageContext);
        List<FeedBean> convertedFeeds = FeedBean.fromList(response.feedList);
        List feedItems = new ArrayList<>();
        for (FeedBean f : convertedFeeds) {
            feedItems.add(FeedConverter.getInstance().convert(f));
        }
        List<AmusementFeedBean> pending = activity.loadPendingFeeds();
        // Pending posts are inserted at index 0 so they appear above the server feeds. For
        // example, 2 pending and 10 server feeds give 12 items, with the 2 pending ones on top.
        feedItems.addAll(0, AmusementFeedBean.toFeedBeans(pending));
        // hasMore from the server decides whether the pager will ask for another page.
        listener.onRefreshed(feedItems, response.hasMore);
        activity.updateEmptyView();
    }

    @Override
    public void onError(String errorMsg, int errorCode) {
        Logger.debug(ClassAmusementDetailActivity.TAG, "onErrorResponse:" + errorCode);
        // Lets the loader end its refresh state. Unlike the success path, this path does not
        // update the empty view.
        listener.onRefreshFailed();
        ToastUtils.show(R.string.feed_refresh_error);
    }
}
