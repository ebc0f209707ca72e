/*
 * Calls onConfigLoaded on the activity only for non-null values, that is, after a config fetch
 * succeeded.
 */
package com.qualatec.hexiaoyuan.ui.base;

import rx.functions.Action1;

class ConfigLoadedAction implements Action1<Object> {

    final BaseActivity activity;

    ConfigLoadedAction(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object arg) {
        if (arg != null) {
            activity.onConfigLoaded();
        }
    }
}
