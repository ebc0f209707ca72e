/*
 * Row button handler for NoticeListFragment. It sends a confirm-read action for the notice id in
 * the view's tag, with a ListConfirmReadCallback tied to that view.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.view.View;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.thrift.cloudcampus.FeedsType;

class ListConfirmReadClickListener implements View.OnClickListener {
    final NoticeListFragment owner;

    ListConfirmReadClickListener(NoticeListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // NoticeAdapter tags this view with a long notice id for parents; the cast unboxes it.
        final long noticeId = (long) v.getTag();
        ApiClient.getInstance().sendOAAction(new ListConfirmReadCallback(this, noticeId, v), FeedsType.NoticeChecked, noticeId);
        ReportEvent.NOTICE_FEED_BACK.report();
    }
}
