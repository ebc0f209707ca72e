/*
 * On click, calls the teacher chooser's toggleAllGroups. Nothing else happens here.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.view.View;

class ConfirmTeacherListener implements View.OnClickListener {
    final ChooseTeacherActivity activity;

    ConfirmTeacherListener(ChooseTeacherActivity chooseTeacherActivity) {
        this.activity = chooseTeacherActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.toggleAllGroups();
    }
}
