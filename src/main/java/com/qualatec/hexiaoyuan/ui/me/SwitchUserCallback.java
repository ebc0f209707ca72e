/*
 * Reacts to the outcome of switching the signed-in account. On success it closes the loading
 * dialog only if the screen is not finishing, then opens the main screen and finishes this one. On
 * failure it closes the loading dialog, shows an error message dialog and refreshes the activity's
 * adapter.
 */
package com.qualatec.hexiaoyuan.ui.me;

import de.greenrobot.event.EventBus;

import com.qualatec.hexiaoyuan.account.AccountListener;
import com.qualatec.hexiaoyuan.model.ToggleHolder;
import com.qualatec.hexiaoyuan.ui.ActivityLauncher;
import com.qualatec.hexiaoyuan.utils.DialogManager;

class SwitchUserCallback implements AccountListener {
    final SwitchUserActivity activity;

    SwitchUserCallback(SwitchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final boolean done) {
        if (!activity.isFinishing()) {
            DialogManager.getInstance().dismissLoading();
        }
        // Builds a ToggleHolder and hands it to EventBus.getDefault().post before the main screen is started.
        EventBus.getDefault().post(new ToggleHolder());
        ActivityLauncher.startMainActivity(activity, 3); //回到首页
        activity.finish();
    }

    @Override
    public void onError(String desc, int code) { //切换用户失败
        DialogManager.getInstance().dismissLoading();
        DialogManager.getInstance().showMessageDialog(activity.getSupportFragmentManager(), "切换用户失败");
        activity.adapter.notifyDataSetChanged();
    }
}
