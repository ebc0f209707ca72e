/*
 * Error handler for the config chain started in BaseActivity.onCreate: it shows a toast, then
 * finishes the activity.
 */
package com.qualatec.hexiaoyuan.ui.base;

import com.qualatec.toast.AppConfig;
import com.qualatec.toast.ToastUtils;

import rx.functions.Action1;

class ConfigErrorAction implements Action1<Throwable> {
    
    final BaseActivity activity;
    
    ConfigErrorAction(BaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void call(Throwable t) {
        showError(t);
    }
    
    public void showError(Throwable t) {
        // Matches the message used by ConfigLoadCallback.onFailure; any other throwable counts as
        // unexpected and is detailed only in debug builds.
        if ("no config".equals(t.getMessage())) {
            ToastUtils.show((CharSequence) "拉取不到配置信息，请重试");
        } else {
            if (AppConfig.isDebug()) {
                ToastUtils.showDebug("sam告诉你，crash了，" + t.getMessage());
            } else {
                ToastUtils.show((CharSequence) "系统错误，请重试");
            }
        }
        activity.finish();
    }
}
