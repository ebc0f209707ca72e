/*
 * Handles a failed homework list request for one class: it hides the loading dialog, toasts the
 * error message, ends both list animations, refreshes the empty view and logs the failure.
 */
package com.qualatec.hexiaoyuan.module.homework;

import com.qualatec.common.log.Logger;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.utils.DialogManager;

import rx.functions.Action1;

class ClassDetailsErrorAction implements Action1<Throwable> {
    final SingleClassHomeworkDetailsActivity activity;

    ClassDetailsErrorAction(SingleClassHomeworkDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        onLoadError(throwable);
    }

    public void onLoadError(Throwable throwable) {
        DialogManager.getInstance().dismissLoading();
        ToastUtils.showMessage(throwable.getMessage());
        // Both stop calls run because the failed request may have been either a refresh or a
        // load-more.
        activity.stopRefresh();
        activity.stopLoadMore();
        activity.updateEmptyView();
        Logger.log(SingleClassHomeworkDetailsActivity.TAG, "load data from Net fail");
    }
}
