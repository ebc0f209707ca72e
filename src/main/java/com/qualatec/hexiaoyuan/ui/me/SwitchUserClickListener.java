/*
 * Handles a click on one row of the account switcher. It moves the tick to the clicked row's
 * TextView, shows a loading dialog and asks the SwitchUserActivity to switch to that row's userId.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.view.View;
import android.widget.TextView;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.account.bean.AccountUserData;
import com.qualatec.hexiaoyuan.utils.DialogManager;

class SwitchUserClickListener implements View.OnClickListener
{

    final SwitchUserAdapter adapter;
    final TextView view;
    final AccountUserData item;

    SwitchUserClickListener(SwitchUserAdapter adapter, TextView view, AccountUserData item)
    {
        this.adapter = adapter;
        this.view = view;
        this.item = item;
    }

    @Override
    public void onClick(View v)
    {
        // Views are compared by identity: the clicked view is highlighted and every other view in
        // the set is reset.
        for (Object tickViewObj : adapter.tickViews) {
            TextView tickView = (TextView) tickViewObj;
            if (tickView == view) {
                adapter.highlightView(tickView);
            } else {
                adapter.resetView(tickView);
            }
        }

        DialogManager.getInstance().showLoading("角色切换中", adapter.activity.getActivityContext());
        Logger.debug(SwitchUserAdapter.TAG, "nickName : " + item.userInfo.nickName + "  userId: "
                + item.userInfo.userId);
        // Called after the loading dialog is shown, so the dialog is visible while the switch
        // runs.
        adapter.activity.switchUser(item.userInfo.userId);
    }
}
