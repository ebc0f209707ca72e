/*
 * Sends a Confirm action for the homework id stored as the clicked view's Long tag, hands the
 * result to HomeworkFinishCallback along with the view, then reports the click.
 */
package com.qualatec.hexiaoyuan.module.homework;

import android.view.View;

import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.FeedsType;

class ConfirmHomeworkIdClickListener implements View.OnClickListener {
    final HomeworkActivity activity;

    ConfirmHomeworkIdClickListener(HomeworkActivity homeworkActivity) {
        this.activity = homeworkActivity;
    }

    @Override
    public void onClick(View view) {
        // HomeworkListAdapter tags the state view with item.homeworkId for roles other than
        // teacher and staff.
        long homeworkId = (Long) view.getTag();
        ApiClient.getInstance().sendOAAction(new HomeworkFinishCallback(this, homeworkId, view), FeedsType.Confirm, homeworkId);
        ReportEvent.PREVIEW_WORK_FOR_PARENT_DOWN.report();
    }
}
