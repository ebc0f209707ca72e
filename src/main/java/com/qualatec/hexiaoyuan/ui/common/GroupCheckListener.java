/*
 * Applies a group check box's new state to the whole group. It stores the state as GROUP_CHECK in
 * the activity's groupCheckStates and sets every child in the group to match. It then updates the
 * select-all box and redraws the expandable list.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.view.View;
import android.widget.CheckBox;

import java.util.Map;

class GroupCheckListener implements View.OnClickListener {
    final ChooseTeacherActivity.TeacherExpandableAdapter adapter;
    final CheckBox checkBox;
    final int groupPosition;

    GroupCheckListener(ChooseTeacherActivity.TeacherExpandableAdapter teacherExpandableAdapter, CheckBox checkBox, int groupPosition) {
        this.adapter = teacherExpandableAdapter;
        this.checkBox = checkBox;
        this.groupPosition = groupPosition;
    }

    @Override
    public void onClick(View view) {
        // A CheckBox toggles itself before its click listener runs, so isChecked already holds the
        // new state.
        Boolean groupChecked = Boolean.valueOf(this.checkBox.isChecked());
        ((Map) this.adapter.activity.groupCheckStates.get(this.groupPosition)).put("GROUP_CHECK", groupChecked);
        this.adapter.activity.setChildrenChecked(this.groupPosition, groupChecked.booleanValue());
        this.adapter.activity.updateSelectAllState();
        this.adapter.activity.teacherAdapter.notifyDataSetChanged();
    }
}
