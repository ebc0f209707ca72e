/*
 * Applies one successful page of a class's homework list. It hides the loading dialog and stores
 * the server's paging context for the next request. It enables load-more only when more pages
 * exist, appends the items, stops both list animations and updates the empty view.
 */
package com.qualatec.hexiaoyuan.module.homework;

import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.thrift.cloudcampus.GetHomeworkListRsp;

import rx.functions.Action1;

class ClassDetailsLoadAction implements Action1<GetHomeworkListRsp> {
    final SingleClassHomeworkDetailsActivity activity;

    ClassDetailsLoadAction(SingleClassHomeworkDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(GetHomeworkListRsp getHomeworkListRsp) {
        onHomeworkLoaded(getHomeworkListRsp);
    }

    public void onHomeworkLoaded(GetHomeworkListRsp getHomeworkListRsp) {
        DialogManager.getInstance().dismissLoading();
        // Stored so the next loadHomework call continues after this page;
        // ClassDetailsRefreshListener clears it to start over.
        activity.pageContext = getHomeworkListRsp.context;
        activity.listView.setPullLoadEnable(getHomeworkListRsp.hasMore);
        activity.stopLoadMore();
        activity.appendHomework(getHomeworkListRsp);
        activity.stopRefresh();
        activity.updateEmptyView();
    }
}
