/*
 * Fills each grid cell of the teacher register screen with a subject's name. Unlike the report
 * grids, it shows no counts or icons.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import android.content.Context;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.thrift.cloudcampus.PerformanceReportSubject;

import java.util.List;

class RegisterSubjectGridAdapter extends BaseListAdapter<PerformanceReportSubject> {
   final BehaviorTeacherRegisterActivity activity;

   RegisterSubjectGridAdapter(BehaviorTeacherRegisterActivity activity, Context context, int layoutId, List<PerformanceReportSubject> items) {
      super(context, layoutId, items);
      this.activity = activity;
   }

   @Override
   protected void convert(ViewHolder holder, PerformanceReportSubject subject) {
      // Uses subject.subjectName directly, with no lookup in the activity's subjectNames.
      holder.setText(R.id.item_text, subject.subjectName);
   }
}
