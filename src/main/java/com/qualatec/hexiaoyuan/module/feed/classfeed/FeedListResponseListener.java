/*
 * Handles a class feed page reply. It saves the returned paging context on the fragment and under
 * the "feed" key, and clears the new-feed count when asked. It converts server feeds to FeedBeans,
 * puts the fragment's locally stored fake feeds in front, and hands the combined list to the paged
 * loader. Both outcomes end by updating the fragment's empty view, after the loader has been told.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.module.feed.FeedConverter;
import com.qualatec.hexiaoyuan.module.feed.bean.FeedBean;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.ui.plugin.PluginHelper;
import com.qualatec.thrift.cloudcampus.GetFeedListRsp;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

class FeedListResponseListener implements ApiClient.ApiCallback<GetFeedListRsp> {

    final ClassFeedFragment fragment;
    /**
     * When true, a successful reply also clears the new-feed message count.
     */
    final boolean notifyNew;
    final PagedLoader.LoaderListener view;

    FeedListResponseListener(ClassFeedFragment fragment, boolean notifyNew, PagedLoader.LoaderListener view) {
        this.fragment = fragment;
        this.notifyNew = notifyNew;
        this.view = view;
    }

    @Override
    public void onSuccess(GetFeedListRsp msg) {
        Logger.log(ClassFeedFragment.TAG, "onResponse success" + msg);
        // The context is kept both on the fragment and persistently under the "feed" key.
        fragment.pageContext = msg.context;
        Logger.log(ClassFeedFragment.TAG, "context=" + fragment.pageContext);
        CommonPageContextBean.savePageContext("feed", fragment.pageContext);
        if (notifyNew) {
            PluginHelper.clearCount(MsgType.MsgType_NewFeed, null);
        }
        List<FeedBean> newList = FeedBean.fromList(msg.feedList);
        List<FeedBean> list = new ArrayList<>();
        for (FeedBean bean : newList) {
            list.add(FeedConverter.getInstance().convert(bean));
        }
        List<FeedBean> fakeList = fragment.loadFakeFeeds();
        // Inserting each at index 0 reverses the fake list: fakes [A, B] over server items [S]
        // give [B, A, S].
        for (FeedBean bean : fakeList) {
            list.add(0, bean);
        }
        // The loader receives server items and fakes together, with hasMore taken from the server
        // reply.
        view.onRefreshed(list, msg.hasMore);
        fragment.updateEmptyView();
    }

    @Override
    public void onError(String err, int retCode) {
        Logger.log(ClassFeedFragment.TAG, "onErrorResponse:" + retCode);
        view.onRefreshFailed();
        ToastUtils.show(R.string.feed_refresh_error);
        fragment.updateEmptyView();
    }
}
