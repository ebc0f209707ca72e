/*
 * Sends a confirm-read action for the notice whose id is in the tapped view's tag, with a
 * ConfirmReadCallback that updates ClassNoticeActivity when the reply arrives.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.view.View;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.thrift.cloudcampus.FeedsType;

class ConfirmReadClickListener implements View.OnClickListener {
    final ClassNoticeActivity activity;

    ConfirmReadClickListener(ClassNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag must hold a boxed long notice id, which the cast unboxes.
        final long noticeId = (long) v.getTag();
        ApiClient.getInstance().sendOAAction(new ConfirmReadCallback(this, noticeId, v), FeedsType.NoticeChecked, noticeId);
        // The event is reported when the request is sent, whatever the reply turns out to be.
        ReportEvent.NOTICE_FEED_BACK.report();
    }
}
