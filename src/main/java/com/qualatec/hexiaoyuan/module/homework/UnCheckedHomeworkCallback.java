/*
 * Handles a page of unchecked homework. A non-null response updates and persists the paging
 * context under "unCheckHomework" and hands the list and hasMore flag to the pager. Every success
 * then updates the empty view and notifies the adapter. An error updates the empty view, toasts
 * the message and stops both list animations.
 */
package com.qualatec.hexiaoyuan.module.homework;

import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.thrift.cloudcampus.GetHomeworkListRsp;

class UnCheckedHomeworkCallback implements ApiClient.ApiCallback<GetHomeworkListRsp> {
    final HomeUnCheckedActivity activity;
    final PagedLoader.LoaderListener loader;

    UnCheckedHomeworkCallback(HomeUnCheckedActivity activity, PagedLoader.LoaderListener listener) {
        this.activity = activity;
        this.loader = listener;
    }

    @Override
    public void onSuccess(GetHomeworkListRsp getHomeworkListRsp) {
        if (getHomeworkListRsp != null) {
            activity.pageContext = getHomeworkListRsp.context;
            CommonPageContextBean.savePageContext("unCheckHomework", activity.pageContext);
            loader.onRefreshed(getHomeworkListRsp.homeworkList, getHomeworkListRsp.hasMore);
        } else {
            // A null response shows an error toast and stops the loader; the page context stays
            // unchanged.
            ToastUtils.show(R.string.feed_refresh_error);
            loader.onRefreshFailed();
        }
        activity.updateEmptyView();
        // Run even when the response was null, so the list redraws in both cases.
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String errorMsg, int errorCode) {
        activity.updateEmptyView();
        ToastUtils.show((CharSequence) errorMsg);
        // Both animations are stopped because the failed request may have been a refresh or a
        // load-more.
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
    }
}
