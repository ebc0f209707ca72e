/*
 * Listener for the logout action sheet in UserDetailsActivity. Every item click is reported first.
 * Only position 0 logs the account out, opens LoginActivity, finishes this activity and posts a
 * ToggleHolder on the default EventBus; dismissing the sheet does nothing.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.content.Intent;

import de.greenrobot.event.EventBus;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.model.ToggleHolder;
import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.hexiaoyuan.ui.LoginActivity;
import com.qualatec.hexiaoyuan.view.ActionSheetDialog;

class LogoutClickListener implements ActionSheetDialog.ActionSheetListener{
    final UserDetailsActivity activity;
    LogoutClickListener(UserDetailsActivity activity){
        this.activity = activity;
    }

    /**
     * 当选项点击时会调用此方法
     *
     * @param position
     *            从0开始、
     */
    @Override
    public void onItemClick(ActionSheetDialog dialog, int position) {
        // The report runs before the switch, so a click on any item is counted, not only a click
        // on the confirm item.
        ReportEvent.USER_DETAIL_QUITE.report();
        switch (position) {
            case 0:
                AccountManager.getInstance().logout();
                Intent logoutIntent = new Intent(activity, LoginActivity.class);
                activity.startActivity(logoutIntent);
                // finish closes the details screen after the login screen starts, so pressing Back
                // from login does not return to it.
                activity.finish();
                EventBus.getDefault().post(new ToggleHolder());
                break;
            default:
                break;
        }
    }

    /**
     * 弹框关闭时会调用此方法
     *
     * @param isChecked
     *            是否为取消(未点选项)
     */
    @Override
    public void onDismiss(ActionSheetDialog dialog, boolean isChecked) {
    }

}
