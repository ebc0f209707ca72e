package com.qualatec.hexiaoyuan.module.behavior;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.thrift.cloudcampus.PerformanceReportSubject;
import com.qualatec.thrift.cloudcampus.Student;

class RegisterSubjectClickListener implements AdapterView.OnItemClickListener {
   final BehaviorTeacherRegisterActivity activity;

   RegisterSubjectClickListener(BehaviorTeacherRegisterActivity paramBehaviorTeacherRegisterActivity) {
      this.activity = paramBehaviorTeacherRegisterActivity;
   }

   @Override
   public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
      Intent localIntent;
      // Only the first student is inspected. A non-empty seatName on that student selects
      // SelectStudentActivity, and anything else selects SelectStudentsActivity.
      if(CollectionUtils.isNotEmpty(this.activity.students) && this.activity.students.get(0) != null && CollectionUtils.isNotEmpty(((Student)this.activity.students.get(0)).seatName)) {
         localIntent = new Intent(this.activity, SelectStudentActivity.class);
      } else {
         localIntent = new Intent(this.activity, SelectStudentsActivity.class);
      }

      // The index is used against activity.subjects, so the grid must list the subjects in that
      // same order.
      localIntent.putExtra("TYPENAME", ((PerformanceReportSubject)this.activity.subjects.get(paramInt)).subjectName);
      localIntent.putExtra("POSITION", paramInt);
      localIntent.putExtra("CLASSID", this.activity.currentClassId);
      // Request code 101 is the same value both record callbacks pass to setResult on success.
      this.activity.startActivityForResult(localIntent, 101);
   }
}
