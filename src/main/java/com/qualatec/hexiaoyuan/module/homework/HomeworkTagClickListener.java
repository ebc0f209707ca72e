/*
 * Click handler for a homework tag. It copies the view's Long tag into the activity's selectedId,
 * then asks the activity to show the delete confirmation for that id.
 */
package com.qualatec.hexiaoyuan.module.homework;

import android.view.View;

class HomeworkTagClickListener implements View.OnClickListener {

    final HomeworkActivity activity;

    HomeworkTagClickListener(HomeworkActivity homeworkActivity) {
        activity = homeworkActivity;
    }

    @Override
    public void onClick(View v) {
        activity.selectedId = (Long) v.getTag();
        activity.showDeleteConfirm();
    }
}
