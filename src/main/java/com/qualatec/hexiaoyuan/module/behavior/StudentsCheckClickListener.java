/*
 * Toggles one student's checkbox in SelectStudentsActivity and updates checkedPositions using a
 * fixed position. It then syncs the select-all box and refreshes the views.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import android.view.View;
import android.widget.CheckBox;

import com.qualatec.common.log.Logger;

class StudentsCheckClickListener implements View.OnClickListener {
   final SelectStudentsActivity.StudentAdapter adapter;
   final CheckBox checkBox;
   /**
    * Captured when the listener is made, whereas StudentCheckClickListener reads the holder's
    * position on each click.
    */
   final int position;

   @Override
   public void onClick(View v) {
      if(this.checkBox.isChecked()) {
         // contains autoboxes the int, so the test compares by value. The removal then goes by the
         // index found with indexOf.
         if(this.adapter.activity.checkedPositions.contains(this.position)) {
            this.adapter.activity.checkedPositions.remove(this.adapter.activity.checkedPositions.indexOf(Integer.valueOf(this.position)));
         } else {
            Logger.log(SelectStudentsActivity.StudentAdapter.TAG, "error");
         }
      } else {
         this.adapter.activity.checkedPositions.add(Integer.valueOf(this.position));
      }

      this.checkBox.setChecked(!this.checkBox.isChecked());
      this.adapter.activity.onSelectionChanged();
      // Rows in the adapter's unselectableItems don't count toward select-all. For example, with
      // 10 students and 2 unselectable, select-all turns on once 8 positions are checked.
      if(this.adapter.activity.checkedPositions.size() >= this.adapter.activity.students.size() - this.adapter.unselectableItems.size()) {
         this.adapter.activity.selectAllBox.setChecked(true);
      } else {
         this.adapter.activity.selectAllBox.setChecked(false);
      }

      this.adapter.activity.refreshViews();
   }

   StudentsCheckClickListener(SelectStudentsActivity.StudentAdapter adapter, CheckBox checkBox, int position) {
      this.adapter = adapter;
      this.checkBox = checkBox;
      this.position = position;
   }
}
