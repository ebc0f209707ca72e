/*
 * On a failed homework count request, only refreshes the class info screen's empty state; the
 * error itself is neither shown nor logged.
 */
package com.qualatec.hexiaoyuan.module.homework;

import rx.functions.Action1;

class ClassInfoErrorAction implements Action1<Throwable> {
    final HomeWorkClassInfoActivity activity;

    ClassInfoErrorAction(HomeWorkClassInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        onCountsError(throwable);
    }

    public void onCountsError(final Throwable e) {
        activity.updateEmptyState();
    }
}
