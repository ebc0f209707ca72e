/*
 * Opens the feedback screen for the school notice whose id is the tapped view's tag and reports a
 * feedback event.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.content.Intent;
import android.view.View;

import com.qualatec.hexiaoyuan.module.report.ReportEvent;

class SchoolNoticeFeedbackClickListener implements View.OnClickListener {
    final SchoolNoticePage owner;

    SchoolNoticeFeedbackClickListener(SchoolNoticePage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.activity, SchoolNoticeFeedbackActivity.class);
        // The tag must be a Long; the cast keeps the extra typed as a long.
        intent.putExtra("notice_id", (Long) v.getTag());
        owner.activity.startActivity(intent);
        ReportEvent.NOTICE_FEED_BACK.report();
    }
}
