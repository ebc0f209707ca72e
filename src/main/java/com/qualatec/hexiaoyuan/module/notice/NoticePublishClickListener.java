/*
 * Opens the notice publish screen for a result from the owning page's activity; a tap is ignored
 * while the page has no activity.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qualatec.hexiaoyuan.module.report.ReportEvent;

class NoticePublishClickListener implements View.OnClickListener {
    final AbstractNoticeListPage owner;

    NoticePublishClickListener(AbstractNoticeListPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.activity != null) {
            ReportEvent.PREVIEW_NOTICE_TEACHER.report();
            // The owner's activity is also cast to NoticeActivity to start the screen for a
            // result, so it must be one.
            Intent intent = new Intent((Context) owner.activity, NoticePublishActivity.class);
            intent.putExtra("type", 20);
            ((NoticeActivity) owner.activity).startActivityForResult(intent, 8);
        }
    }
}
