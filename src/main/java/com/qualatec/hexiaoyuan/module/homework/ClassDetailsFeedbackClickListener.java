/*
 * Opens the per-class feedback screen for one homework when its feedback control is clicked,
 * passing the class id, class name and homework id as extras.
 */
package com.qualatec.hexiaoyuan.module.homework;

import android.content.Intent;
import android.view.View;

import com.qualatec.thrift.cloudcampus.Homework;

class ClassDetailsFeedbackClickListener implements View.OnClickListener {
    final SingleClassHomeworkDetailsActivity.HomeworkAdapter holder;
    final Homework homework;

    ClassDetailsFeedbackClickListener(SingleClassHomeworkDetailsActivity.HomeworkAdapter adapter, Homework hw) {
        this.holder = adapter;
        this.homework = hw;
    }

    @Override
    public void onClick(View view) {
        // The adapter's activity supplies both the context and the class identity, so the class
        // extras match the class whose list is shown.
        Intent intent = new Intent(holder.activity, HomeworkFeedbackByClassActivity.class);
        intent.putExtra("classId", holder.activity.classId);
        intent.putExtra("homeworkId", homework.homeworkId);
        intent.putExtra("className", holder.activity.className);
        holder.activity.startActivity(intent);
    }
}
