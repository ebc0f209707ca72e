/*
 * Handles a reply for the user's own message list in MineMessageActivity. A reply with a paging
 * context stores that context on the activity and under the "myFeed" key, then hands the converted
 * cache beans to the paged loader. A null reply, a reply without a context and an error each
 * report a failed refresh and show the same toast. Every outcome ends by updating the activity's
 * empty view and title state.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.module.feed.bean.FeedCacheBean;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.GetMyFeedListRsp;
import com.qualatec.toast.ToastUtils;

import java.util.List;

class MyFeedListResponseListener implements ApiClient.ApiCallback<GetMyFeedListRsp> {

    final MineMessageActivity activity;
    final PagedLoader.LoaderListener view;

    MyFeedListResponseListener(MineMessageActivity activity, PagedLoader.LoaderListener view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onSuccess(GetMyFeedListRsp msg) {
        Logger.log(MineMessageActivity.TAG, "onResponse " + msg);

        // A reply without a context is treated as a failure even if it carries items.
        if (msg != null && msg.context != null) {
            activity.pageContext = msg.context;
            CommonPageContextBean.savePageContext("myFeed", activity.pageContext);
            List<FeedCacheBean> newList = FeedCacheBean.fromList(msg.feedList);
             view.onRefreshed(newList, msg.hasMore);
        } else {
            view.onRefreshFailed();
            ToastUtils.show(R.string.feed_refresh_error);
        }
        activity.updateEmptyView();
        activity.updateTitleState();
    }

    @Override
    public void onError(String err, int retCode) {

        activity.updateEmptyView();
        view.onRefreshFailed();
        activity.updateTitleState();
        ToastUtils.show(R.string.feed_refresh_error);
        Logger.log(MineMessageActivity.TAG, "onErrorResponse---msg::  " + err + "  retCode::" + retCode);
    }
}
