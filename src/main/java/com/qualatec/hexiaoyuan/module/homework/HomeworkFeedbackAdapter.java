/*
 * Adapter that shows one student name per feedback entry and colors it by completion. Finished
 * entries use the homework_check color and unfinished ones the homework_time color, both read
 * through the owning activity's resources.
 */
package com.qualatec.hexiaoyuan.module.homework;

import android.content.Context;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.thrift.cloudcampus.HomeworkFeedback;

import java.util.List;

class HomeworkFeedbackAdapter extends BaseListAdapter<HomeworkFeedback> {

    final HomeworkFeedbackByClassActivity activity;

    HomeworkFeedbackAdapter(HomeworkFeedbackByClassActivity homeworkFeedbackByClassActivity, Context context, int resId, List list) {
        super(context, resId, list);
        activity = homeworkFeedbackByClassActivity;
    }

    @Override
    protected void convert(ViewHolder viewHolder, HomeworkFeedback feedback) {
        // Whatever getView returns is cast to TextView, so the item view must be one or this
        // throws ClassCastException.
        TextView textView = (TextView) viewHolder.getView();
        textView.setText(feedback.student.studentName);
        if (feedback.finished) {
            textView.setTextColor(activity.getResources().getColor(R.color.homework_check));
        } else {
            textView.setTextColor(activity.getResources().getColor(R.color.homework_time));
        }
    }

}
