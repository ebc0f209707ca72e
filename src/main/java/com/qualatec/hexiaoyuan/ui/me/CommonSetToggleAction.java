/*
 * Rx action that takes a Boolean emission and shows or hides the feedback badge on
 * CommonSetActivity; call casts the raw Object, so a non-Boolean item throws ClassCastException.
 */
package com.qualatec.hexiaoyuan.ui.me;

import rx.functions.Action1;

class CommonSetToggleAction implements Action1 {
    final CommonSetActivity activity;
    CommonSetToggleAction(CommonSetActivity activity){
        this.activity = activity;
    }
    @Override
    public void call(Object flag) {
        applyResult((Boolean)flag);
    }

    public void applyResult(Boolean flag){
        activity.setFeedbackBadgeVisible(flag);
    }
}
