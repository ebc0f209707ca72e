/*
 * Rx error action for UserCenterFragment: it casts the item to Throwable and logs only the
 * throwable's message, not its stack trace, under the tag serMainFragment.
 */
package com.qualatec.hexiaoyuan.ui.me;

import com.qualatec.common.log.Logger;

import rx.functions.Action1;

class ErrorLogAction implements Action1 {
    final UserCenterFragment fragment;
    ErrorLogAction(UserCenterFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void call(Object throwable) {
        logError((Throwable) throwable);
    }

    public void logError(Throwable throwable){
        Logger.log("serMainFragment", throwable.getMessage());
    }
}
