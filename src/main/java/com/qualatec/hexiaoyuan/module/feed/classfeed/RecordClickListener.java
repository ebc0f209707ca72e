/*
 * Opens the detail screen for a tapped grow record. It reports an event and passes the record's
 * feedId, starting from the owning activity under request code 11.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.content.Intent;
import android.view.View;

import com.qualatec.hexiaoyuan.module.feed.bean.GrowRecordBean;
import com.qualatec.hexiaoyuan.module.report.ReportEvent;

class RecordClickListener implements View.OnClickListener {
    final GrowRecordAdapter owner;
    final GrowRecordBean bean;

    RecordClickListener(GrowRecordAdapter owner, GrowRecordBean item) {
        this.owner = owner;
        this.bean = item;
    }

    @Override
    public void onClick(View v) {
        // Taps on fake records do nothing.
        if (!bean.isFake) {
            // 进入feed详情
            ReportEvent.RECORD_GROW_ALBUM_LIST.report();
            Intent intent = new Intent(owner.activity, FeedDetailActivity.class);
            intent.putExtra("feedId", bean.feedId);
            owner.activity.startActivityForResult(intent, 11);
        }
    }
}
