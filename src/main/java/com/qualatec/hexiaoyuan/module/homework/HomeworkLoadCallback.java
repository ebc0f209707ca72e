/*
 * Handles one page of the main homework list. On success it stores and persists the paging context
 * under the "homework" key. On a refresh it also clears the plugin's unread badge, saves and shows
 * the new unchecked count, and finally posts a homework-changed event. Teachers also see any
 * publish notices. Items become HomeworkBean objects for the pager, and both success and error
 * refresh the empty state.
 */
package com.qualatec.hexiaoyuan.module.homework;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.hexiaoyuan.ui.plugin.PluginHelper;
import com.qualatec.thrift.cloudcampus.GetHomeworkListRsp;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.PluginType;

import java.util.List;

class HomeworkLoadCallback implements ApiClient.ApiCallback<GetHomeworkListRsp> {
    final HomeworkActivity activity;
    final boolean refresh;
    final PagedLoader.LoaderListener loader;

    HomeworkLoadCallback(HomeworkActivity homeworkActivity, boolean refresh, PagedLoader.LoaderListener l) {
        this.activity = homeworkActivity;
        this.refresh = refresh;
        this.loader = l;
    }

    @Override
    public void onSuccess(GetHomeworkListRsp homeworkListRsp) {
        activity.pageContext = homeworkListRsp.context;
        CommonPageContextBean.savePageContext("homework", activity.pageContext);

        if (refresh) {
            // 刷新未读数
            PluginHelper.clearCount(MsgType.MsgType_Homework, PluginType.PluginType_Homework);
            // Only taken on a refresh, so load-more pages leave homeworkCount unchanged.
            activity.homeworkCount = homeworkListRsp.uncheckCount;
            activity.saveHomeworkCount();
            activity.updateUncheckCount(activity.homeworkCount);
        }

        if (AccountManager.getInstance().isTeacher() && CollectionUtils.isNotEmpty(homeworkListRsp.publishHomeworkNotice)) {
            activity.showUncheckMessage(homeworkListRsp.publishHomeworkNotice);
        }

        List<HomeworkBean> homeworkList = HomeworkBean.fromListRsp(homeworkListRsp);
        // The same pager call is made for refresh and load-more pages alike, with hasMore passed
        // through.
        loader.onRefreshed(homeworkList, homeworkListRsp.hasMore);

        activity.refreshEmptyState();
        if (refresh) {
            // Posted last, after the list and the empty state are updated.
            activity.postHomeworkChangedEvent();
        }
    }

    @Override
    public void onError(String errorMsg, int errorCode) {
        // On error the page context and the unchecked count stay as they were.
        ToastUtils.show((CharSequence) errorMsg);

        activity.refreshEmptyState();
    }
}
