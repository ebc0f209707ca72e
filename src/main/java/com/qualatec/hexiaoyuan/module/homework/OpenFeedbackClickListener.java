/*
 * Opens the homework feedback screen when a teacher or staff member taps a row's check-feedback
 * label. It reads the HomeworkClassHolder tag set by HomeworkListAdapter, then reports the event.
 */
package com.qualatec.hexiaoyuan.module.homework;

import android.content.Intent;
import android.view.View;

import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.thrift.cloudcampus.ClassInfo;

import java.util.ArrayList;
import java.util.List;

class OpenFeedbackClickListener implements View.OnClickListener {
    final HomeworkActivity activity;

    OpenFeedbackClickListener(HomeworkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        HomeworkActivity.HomeworkClassHolder holder = (HomeworkActivity.HomeworkClassHolder) view.getTag();
        List<String> classList = new ArrayList<>();
        for (ClassInfo info : holder.classInfos) {
            // Class ids are sent as strings in an ArrayList, e.g. ids 12 and 15 become "12" and
            // "15".
            classList.add(info.classId + "");
        }
        Intent intent = new Intent(activity,HomeworkFeedbackActivity.class);
        // Passed as the homework id; HomeworkListAdapter builds the holder with item.homeworkId as
        // its first argument.
        intent.putExtra("homework_id", holder.classId);
        intent.putStringArrayListExtra("homework_class", (ArrayList<String>) classList);
        activity.startActivity(intent);
        ReportEvent.PREVIEW_WORK_FOR_TEACHER_GET_FEEDBACK.report();
    }
}
