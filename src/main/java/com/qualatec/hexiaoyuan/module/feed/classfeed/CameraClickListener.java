/*
 * Opens the publish screen when the grow-record camera control is tapped: it logs a report event
 * first, then starts the screen from the owning activity and waits for a result under request code
 * 100.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.content.Intent;
import android.view.View;

import com.qualatec.hexiaoyuan.module.report.ReportEvent;

class CameraClickListener implements View.OnClickListener {
    final GrowRecordActivity owner;

    CameraClickListener(GrowRecordActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ReportEvent.GROW_RECORD_PAGE_CAMERA.report();
        Intent intent = new Intent(owner, FeedPublishActivity.class);
        owner.startActivityForResult(intent, 100);
    }
}
