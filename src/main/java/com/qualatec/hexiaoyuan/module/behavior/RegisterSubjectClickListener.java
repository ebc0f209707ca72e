/*
 * Opens a student picker for the tapped subject on the teacher register screen. It passes the
 * subject name, its grid position and the current class id, and starts the picker for a result
 * with request code 101.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.qualatec.common.util.CollectionUtils;

class RegisterSubjectClickListener implements AdapterView.OnItemClickListener {
   final BehaviorTeacherRegisterActivity activity;

   RegisterSubjectClickListener(BehaviorTeacherRegisterActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      Intent intent;
      // SelectStudentActivity is chosen only when the first student exists and has a non-empty
      // seatName. A null or empty student list, or a null first student, leads to
      // SelectStudentsActivity.
      if(CollectionUtils.isNotEmpty(this.activity.students) && this.activity.students.get(0) != null && CollectionUtils.isNotEmpty(this.activity.students.get(0).seatName)) {
         intent = new Intent(this.activity, SelectStudentActivity.class);
      } else {
         intent = new Intent(this.activity, SelectStudentsActivity.class);
      }

      intent.putExtra("TYPENAME", this.activity.subjects.get(position).subjectName);
      intent.putExtra("POSITION", position);
      intent.putExtra("CLASSID", this.activity.currentClassId);
      this.activity.startActivityForResult(intent, 101);
   }
}
