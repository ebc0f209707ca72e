/*
 * Handles the header's join button. Once the amusement has loaded, a tap records a report event
 * and opens the publish screen for this activity; before that, the tap does nothing.
 */
package com.qualatec.hexiaoyuan.module.feed.activities;

import android.view.View;

import com.qualatec.hexiaoyuan.module.report.ReportEvent;

class JoinAmusementClickListener implements View.OnClickListener {
    final ClassAmusementDetailActivity activity;

    JoinAmusementClickListener(ClassAmusementDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.amusement != null) {
            ReportEvent.AMUSEMENT_DETAIL.report();
            activity.openPublish();
        }
    }
}
