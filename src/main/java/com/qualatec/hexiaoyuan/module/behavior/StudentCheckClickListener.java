/*
 * Toggles one student row's checkbox in SelectStudentActivity and keeps the activity's
 * checkedPositions list in step with it. It then updates the select-all box and refreshes the
 * views.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import android.view.View;
import android.widget.CheckBox;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;

class StudentCheckClickListener implements View.OnClickListener {
   final StudentListAdapter adapter;
   final CheckBox checkBox;
   final ViewHolder viewHolder;

   @Override
   public void onClick(View v) {
      // The box's state before the toggle decides the action: a checked box means this position is
      // removed, an unchecked one means it is added.
      if(this.checkBox.isChecked()) {
         if(this.adapter.activity.checkedPositions.contains(this.viewHolder.getPosition())) {
            // The argument is an index from indexOf, so List.remove(int) removes the entry at that
            // index, not by value.
            this.adapter.activity.checkedPositions.remove(this.adapter.activity.checkedPositions.indexOf(Integer.valueOf(this.viewHolder.getPosition())));
         } else {
            Logger.log(StudentListAdapter.TAG, "error");
         }
      } else {
         this.adapter.activity.checkedPositions.add(Integer.valueOf(this.viewHolder.getPosition()));
      }

      // The box is flipped only after the list has changed, so onSelectionChanged runs with both
      // in agreement.
      this.checkBox.setChecked(!this.checkBox.isChecked());
      this.adapter.activity.onSelectionChanged();
      // Select-all turns on once the checked count reaches the student count. For example, 3 of 3
      // checked sets it and 2 of 3 clears it.
      if(this.adapter.activity.checkedPositions.size() >= this.adapter.activity.students.size()) {
         this.adapter.activity.selectAllBox.setChecked(true);
      } else {
         this.adapter.activity.selectAllBox.setChecked(false);
      }

      this.adapter.activity.refreshViews();
   }

   StudentCheckClickListener(StudentListAdapter adapter, CheckBox checkBox, ViewHolder viewHolder) {
      this.adapter = adapter;
      this.checkBox = checkBox;
      this.viewHolder = viewHolder;
   }
}
