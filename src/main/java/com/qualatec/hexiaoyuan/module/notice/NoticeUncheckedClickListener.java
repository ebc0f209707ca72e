/*
 * Opens the unchecked-notice list that matches the owning page: class notices for a
 * NoticeListFragment and school notices for a SchoolNoticePage. It passes the page's unchecked
 * count and starts the list for a result through NoticeActivity.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qualatec.hexiaoyuan.module.report.ReportEvent;

class NoticeUncheckedClickListener implements View.OnClickListener {
    final AbstractNoticeListPage owner;

    NoticeUncheckedClickListener(AbstractNoticeListPage caller) {
        this.owner = caller;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // The check uses the owner's runtime type, so a subclass of either page opens that page's
        // list.
        if (owner instanceof NoticeListFragment) {
            intent = new Intent((Context) owner.activity, NoticeUnCheckedActivity.class);
        } else if (owner instanceof SchoolNoticePage) {
            intent = new Intent((Context) owner.activity, SchoolNoticeUnCheckedActivity.class);
        }
        intent.putExtra(BaseNoticeListActivity.UNCHECK_COUNT_KEY, owner.uncheckCount);
        ((NoticeActivity) owner.activity).startActivityForResult(intent, 2);
        ReportEvent.NOTICE_UNREADER_NOTICE.report();
    }
}
