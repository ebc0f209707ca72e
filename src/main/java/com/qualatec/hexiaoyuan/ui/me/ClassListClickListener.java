/*
 * When the class row is tapped, opens the class list screen with the class names this listener was
 * given, then records a report event.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.view.View;

import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.hexiaoyuan.ui.ActivityLauncher;

class ClassListClickListener implements View.OnClickListener {
    final UserDetailsActivity activity;
    final String[] classNames;

    ClassListClickListener(UserDetailsActivity activity, String[] classNames) {
        this.activity = activity;
        this.classNames = classNames;
    }

    @Override
    public void onClick(View v) {
        ActivityLauncher.startUserClassList(activity, classNames);
        ReportEvent.USER_DETAIL_CLASS_INFO.report();
    }
}
