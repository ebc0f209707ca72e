/*
 * Opens ClassNoticeFeedbackActivity for the notice whose NoticeTargetInfo is in the tapped view's
 * tag. It passes the notice's group id and class ids as extras, then reports the feedback event.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.content.Intent;
import android.view.View;

import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.thrift.cloudcampus.ClassInfo;

import java.util.ArrayList;

class FeedbackClickListener implements View.OnClickListener {
    final NoticeListFragment owner;

    FeedbackClickListener(NoticeListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        NoticeListFragment.NoticeTargetInfo targetInfo = (NoticeListFragment.NoticeTargetInfo) v.getTag();
        ArrayList<String> list = new ArrayList<>();
        // Class ids are turned into strings for the string-list extra; for example, class id 12 is
        // sent as "12".
        for (ClassInfo classInfo : targetInfo.classList) {
            list.add("" + classInfo.classId);
        }
        Intent intent = new Intent(owner.activity, ClassNoticeFeedbackActivity.class);
        intent.putExtra("homework_id", targetInfo.groupId);
        intent.putStringArrayListExtra("homework_class", list);
        owner.activity.startActivity(intent);
        ReportEvent.NOTICE_FEED_BACK.report();
    }
}
