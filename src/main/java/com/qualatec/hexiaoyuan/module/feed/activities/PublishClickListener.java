/*
 * Opens the publish screen from the empty-state button. Unlike the join button, it neither waits
 * for the amusement to load nor records a report event.
 */
package com.qualatec.hexiaoyuan.module.feed.activities;

import android.view.View;

class PublishClickListener implements View.OnClickListener {
    final ClassAmusementDetailActivity activity;

    PublishClickListener(ClassAmusementDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openPublish();
    }
}
