/*
 * Sends a confirm-read request for the notice whose id is the tapped view's tag and reports the
 * event; the view goes to the callback so it can update the button.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.view.View;

import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.hexiaoyuan.net.ApiClient;

class ConfirmNoticeClickListener implements View.OnClickListener {
    final SchoolNoticePage owner;

    ConfirmNoticeClickListener(SchoolNoticePage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        long noticeId = (long) view.getTag();
        ApiClient.getInstance().sendConfirmSchoolNotice(new ConfirmNoticeCallback(this, noticeId, view), noticeId);
        ReportEvent.NOTICE_FEED_BACK.report();
    }
}
