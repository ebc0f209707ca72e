/*
 * Handles the confirm-finished tap on an unchecked homework row. It reads the Homework from the
 * view's tag, sends a Confirm action for its id with a callback that updates the row, and reports
 * the click.
 */
package com.qualatec.hexiaoyuan.module.homework;

import android.view.View;

import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.FeedsType;
import com.qualatec.thrift.cloudcampus.Homework;

class ConfirmHomeworkClickListener implements View.OnClickListener {
    final HomeUnCheckedActivity activity;

    ConfirmHomeworkClickListener(HomeUnCheckedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // UnCheckedHomeworkAdapter sets this tag only on NeedComfirm rows.
        Homework homework= (Homework) view.getTag();
        ApiClient.getInstance().sendOAAction(new ConfirmHomeworkCallback(this, homework, view), FeedsType.Confirm, homework.homeworkId);
        ReportEvent.PREVIEW_WORK_FOR_PARENT_DOWN.report();

    }
}
