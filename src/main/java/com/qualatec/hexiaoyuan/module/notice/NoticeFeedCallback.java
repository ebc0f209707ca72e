/*
 * Handles one page of the notice feed for NoticeListFragment, for both a pull refresh and a
 * next-page load. On success it saves the paging context under the notify command and hands the
 * parsed beans to the loader. It then clears the plugin count on refresh and updates the empty
 * view and unchecked count. On error it stops both list spinners and shows the message.
 */
package com.qualatec.hexiaoyuan.module.notice;

import com.qualatec.common.log.Logger;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.ui.plugin.PluginHelper;
import com.qualatec.thrift.cloudcampus.GetNoticeFeedRsp;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.PluginType;

import java.util.List;

class NoticeFeedCallback implements ApiClient.ApiCallback<GetNoticeFeedRsp> {
    final NoticeListFragment owner;
    final boolean refresh;
    final PagedLoader.LoaderListener resultCallback;

    NoticeFeedCallback(NoticeListFragment owner, boolean refresh, PagedLoader.LoaderListener resultCallback) {
        this.owner = owner;
        this.refresh = refresh;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onSuccess(GetNoticeFeedRsp response) {
        Logger.debug(NoticeListFragment.TAG, "on Response success " + response);

        // The server's unchecked count is taken only on refresh or while canLoadMore is set.
        // canLoadMore is cleared at the end of each success, so a later page load keeps the
        // current count.
        if (owner.canLoadMore || refresh) {
            owner.uncheckCount = response.uncheckCount;
        }
        // The newest context replaces the stored one on every success, refresh included.
        owner.pageContext = response.context;
        CommonPageContextBean.savePageContext("notify", owner.pageContext);

        List<NoticeBean> datas = NoticeBean.listFromRsp(response);
        // onRefreshed is called for both refresh and page loads, with hasMore from the reply.
        resultCallback.onRefreshed(datas, response.hasMore);
        if (refresh) {
            PluginHelper.clearCount(MsgType.MsgType_Notice, PluginType.PluginType_Notice);
        }
        owner.updateEmptyView();
        owner.saveUncheckCount();
        owner.updateUncheckCount(owner.uncheckCount);
        owner.canLoadMore = false;
    }

    @Override
    public void onError(String error, int statusCode) {
        Logger.debug(NoticeListFragment.TAG, "on Response failure" + statusCode);
        owner.updateEmptyView();
        ToastUtils.show((CharSequence) error);
        // Both spinners are stopped because this callback serves refresh and load-more alike.
        owner.listView.stopRefresh();
        owner.listView.stopLoadMore();
    }
}
