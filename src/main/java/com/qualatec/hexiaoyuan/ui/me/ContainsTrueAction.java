/*
 * Rx action that receives the Boolean result of a contains(true) check and hands it to
 * UserCenterFragment, which shows or hides the common-settings dot.
 */
package com.qualatec.hexiaoyuan.ui.me;

import rx.functions.Action1;

class ContainsTrueAction implements Action1 {
    final UserCenterFragment fragment;
    ContainsTrueAction(UserCenterFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void call(Object flag) {
        applyResult((Boolean)flag);
    }

    public void applyResult(Boolean flag){
        fragment.updateCommonSetDot(flag);
    }
}
