/*
 * Handles the reply to an exam-list request: on success it keeps the server's paging context on
 * the activity, persists it under the "exam" key and hands the converted beans to the pager; on
 * either outcome it ends the list's refresh and load-more animations.
 */
package com.qualatec.hexiaoyuan.module.score;

import com.qualatec.common.log.Logger;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.GetExamSumRsp;

class ExamListCallback implements ApiClient.ApiCallback<GetExamSumRsp> {
    final ScoreActivity activity;
    final PagedLoader.LoaderListener pageCallback;

    ExamListCallback(ScoreActivity activity, PagedLoader.LoaderListener pageCallback) {
        this.activity = activity;
        this.pageCallback = pageCallback;
    }

    @Override
    public void onSuccess(GetExamSumRsp body) {
        // The stored context is what load() sends on the next load-more to fetch the following
        // page.
        activity.pageContext = body.context;
        CommonPageContextBean.savePageContext("exam", activity.pageContext);
        // An empty result leaves the empty view as it was.
        if (body.examInfo.size() > 0) {
            activity.hideEmptyView();
        }
        pageCallback.onRefreshed(ExamBean.fromExamInfos(body.examInfo), body.hasMore);
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
    }

    @Override
    public void onError(String msg, int code) {
        pageCallback.onRefreshFailed();
        // The error message is both shown to the user and logged under the activity's tag.
        ToastUtils.show(msg);
        Logger.log(ScoreActivity.TAG, msg);
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
    }
}
