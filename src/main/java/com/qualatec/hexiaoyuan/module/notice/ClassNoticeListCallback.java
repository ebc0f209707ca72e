/*
 * Handles the reply to fetching a page of class notices for ClassNoticeActivity. On success it may
 * take the unchecked count from the response, saves the page context and hands the beans to the
 * PagedLoader listener. It then clears the notice badges when asked and refreshes the empty view
 * and the stored and shown count. On error it refreshes the empty view, shows the message and
 * stops both list indicators.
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

/**
 * 拉取班级通知列表的回调
 */
class ClassNoticeListCallback implements ApiClient.ApiCallback<GetNoticeFeedRsp> {
    final ClassNoticeActivity activity;
    /**
     * True when this fetch should clear the notice badges and take the count from the response.
     */
    final boolean notifyPlugin;
    final PagedLoader.LoaderListener callback;

    ClassNoticeListCallback(ClassNoticeActivity activity, boolean notifyPlugin, PagedLoader.LoaderListener callback) {
        this.activity = activity;
        this.notifyPlugin = notifyPlugin;
        this.callback = callback;
    }

    @Override
    public void onSuccess(GetNoticeFeedRsp result) {
        Logger.log(ClassNoticeActivity.TAG, "on Response success " + result);

        // 根据实际情况更新通知接口返回的统计数字
        if (activity.firstLoad || notifyPlugin) {
            // Only the first load or a badge-clearing fetch replaces the count; other pages keep
            // the current value.
            activity.uncheckCount = result.uncheckCount;
        }

        activity.pageContext = result.context;
        CommonPageContextBean.savePageContext("notify", activity.pageContext);

        List<NoticeBean> beans = NoticeBean.listFromRsp(result);
        callback.onRefreshed(beans, result.hasMore);

        // 如果拉取通知接口时要求可清零，则在拉取成功后清零
        if (notifyPlugin) {
            PluginHelper.clearCount(MsgType.MsgType_Notice, PluginType.PluginType_Notice);
            PluginHelper.clearCount(MsgType.MsgType_SchoolNotice, PluginType.PluginType_SchoolNotice);
        }
        activity.updateEmptyState();
        activity.saveUncheckCount();
        activity.updateUncheckCount(activity.uncheckCount);
        // Cleared last, after the count check above has read it.
        activity.firstLoad = false;
    }

    @Override
    public void onError(String errorMsg, int errCode) {
        Logger.log(ClassNoticeActivity.TAG, "on Response failure" + errCode);
        activity.updateEmptyState();
        ToastUtils.show(errorMsg);
        // Both indicators are stopped because the failed request may have been a refresh or a
        // load-more.
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
    }
}
