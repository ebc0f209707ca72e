/*
 * Opens the homework details screen for one class from a row of the class count list, passing that
 * row's class id and class name as the "classId" and "className" extras.
 */
package com.qualatec.hexiaoyuan.module.homework;

import android.content.Intent;
import android.view.View;

import com.qualatec.thrift.cloudcampus.HomeworkCountListItem;

class OpenClassDetailsClickListener implements View.OnClickListener {
    final HomeWorkClassInfoActivity activity;
    final HomeworkCountListItem item;

    OpenClassDetailsClickListener(HomeWorkClassInfoActivity activity, HomeworkCountListItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // The item is fixed at construction, so each row needs its own listener instance.
        Intent classIntent = new Intent(activity, SingleClassHomeworkDetailsActivity.class);
        classIntent.putExtra("classId", item.classId);
        classIntent.putExtra("className", item.className);
        activity.startActivity(classIntent);
    }
}
