/*
 * Forwards each tap on its view to the owning ClassNoticeActivity, which opens the list of
 * unchecked notices.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.view.View;

class ClassNoticeActionClickListener implements View.OnClickListener {
    final ClassNoticeActivity activity;

    ClassNoticeActionClickListener(ClassNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openUncheckedNotices();
    }
}
