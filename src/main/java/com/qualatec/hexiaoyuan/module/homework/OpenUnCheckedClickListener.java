/*
 * Opens the unchecked homework screen, passing the activity's current homeworkCount as the
 * unchecked count extra, and reports the click.
 */
package com.qualatec.hexiaoyuan.module.homework;

import android.content.Intent;
import android.view.View;

import com.qualatec.hexiaoyuan.module.notice.BaseNoticeListActivity;
import com.qualatec.hexiaoyuan.module.report.ReportEvent;

class OpenUnCheckedClickListener implements View.OnClickListener {
    final HomeworkActivity activity;

    OpenUnCheckedClickListener(HomeworkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, HomeUnCheckedActivity.class);
        intent.putExtra(BaseNoticeListActivity.UNCHECK_COUNT_KEY, activity.homeworkCount);
        // Started for a result, so the outcome returns to HomeworkActivity under request code 1.
        activity.startActivityForResult(intent, 1);
        ReportEvent.HOMEWORK_UNREADER_NOTICE.report();
    }
}
