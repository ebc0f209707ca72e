/*
 * Receives an update-check result as an RxJava Action1 and shows it on the CommonSetActivity. A
 * non-null UpdateResult shows the version badge with text built from updateLog. Null hides the
 * badge and shows the installed version name, with the server host appended in debug builds.
 */
package com.qualatec.hexiaoyuan.ui.me;

import com.qualatec.toast.AppConfig;
import com.qualatec.base.util.AppUtils;
import com.qualatec.hexiaoyuan.MainApplication;
import com.qualatec.hexiaoyuan.support.UpdateManager.UpdateResult;
import com.qualatec.hexiaoyuan.net.NetConfig;

import rx.functions.Action1;

class VersionUpdateCallback implements Action1
{

    final CommonSetActivity activity;

    VersionUpdateCallback(CommonSetActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void call(Object tag)
    {
        // The untyped argument is cast, so anything other than an UpdateResult or null throws
        // ClassCastException.
        show((UpdateResult) tag);
    }

    public void show(UpdateResult response) {
        if (response != null) {
            activity.versionBadge.show();
            activity.versionNameText.setText("当前有可更新的版本：V"+response.updateLog);
        } else {
            activity.versionBadge.hide();
            String versionName = AppUtils.getVersionName(MainApplication
                    .getInstance());
            if (AppConfig.isDebug()) {
                activity.versionNameText.setText("当前为最新版本：V" + versionName + "," + NetConfig.getHost());
            } else {
                activity.versionNameText.setText("当前为最新版本：V" + versionName);
            }

        }
    }
}
