/*
 * Toggles one teacher inside a group in the teacher chooser and keeps the group box and the
 * select-all box consistent. The visible check box is flipped first, and then the stored
 * CHILD_CHECK flag in childCheckStates decides which branch runs. Both state tables are lists of
 * maps, indexed first by group and then by child. GROUP_CHECK in groupCheckStates becomes true
 * only when every child of the group is checked.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.qualatec.hexiaoyuan.R;

import java.util.List;
import java.util.Map;

class TeacherChildClickListener implements ExpandableListView.OnChildClickListener {
    final ChooseTeacherActivity activity;

    TeacherChildClickListener(ChooseTeacherActivity chooseTeacherActivity) {
        this.activity = chooseTeacherActivity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        CheckBox childBox = (CheckBox) view.findViewById(R.id.chk_teacher);
        childBox.setChecked(!childBox.isChecked());
        // When a checked child is unchecked, its flag is cleared. If the group was fully checked,
        // it no longer is, so the group flag and select-all are cleared and the list is redrawn to
        // refresh the group box.
        if (((Boolean) ((Map) ((List) this.activity.childCheckStates.get(groupPosition)).get(childPosition)).get("CHILD_CHECK")).booleanValue()) {
            ((Map) ((List) this.activity.childCheckStates.get(groupPosition)).get(childPosition)).put("CHILD_CHECK", false);
            if (((Boolean) ((Map) this.activity.groupCheckStates.get(groupPosition)).get("GROUP_CHECK")).booleanValue()) {
                ((Map) this.activity.groupCheckStates.get(groupPosition)).put("GROUP_CHECK", false);
                this.activity.setSelectAllChecked(false);
                this.activity.teacherAdapter.notifyDataSetChanged();
            }
        } else {
            ((Map) ((List) this.activity.childCheckStates.get(groupPosition)).get(childPosition)).put("CHILD_CHECK", true);
            // Counts the checked children after setting this one. Example: in a group of 4 with 3
            // already checked, the count reaches 4, so GROUP_CHECK becomes true and select-all is
            // re-evaluated through updateSelectAllState.
            int count = 0;
            for (int i = 0; i < ((List) this.activity.childCheckStates.get(groupPosition)).size(); i++) {
                if (((Boolean) ((Map) ((List) this.activity.childCheckStates.get(groupPosition)).get(i)).get("CHILD_CHECK")).booleanValue()) {
                    count++;
                }
            }
            if (count == ((List) this.activity.childCheckStates.get(groupPosition)).size()) {
                ((Map) this.activity.groupCheckStates.get(groupPosition)).put("GROUP_CHECK", true);
                this.activity.updateSelectAllState();
                this.activity.teacherAdapter.notifyDataSetChanged();
            } else {
                ((Map) this.activity.groupCheckStates.get(groupPosition)).put("GROUP_CHECK", false);
                this.activity.setSelectAllChecked(false);
            }
        }
        // Returning true marks the child click as handled.
        return true;
    }
}
