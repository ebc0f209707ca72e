/*
 * Connects the class list's pull gestures to loadHomework: a refresh clears the paging context and
 * sets isRefresh, while a load-more keeps the context so the following page is requested.
 */
package com.qualatec.hexiaoyuan.module.homework;

import com.qualatec.hexiaoyuan.view.listview.XListView;

class ClassDetailsRefreshListener implements XListView.XListViewListener {
    final SingleClassHomeworkDetailsActivity activity;

    ClassDetailsRefreshListener(SingleClassHomeworkDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.pageContext = null;
        activity.isRefresh = true;
        activity.loadHomework();
    }

    @Override
    public void onLoadMore() {
        activity.isRefresh = false;
        activity.loadHomework();
    }
}
