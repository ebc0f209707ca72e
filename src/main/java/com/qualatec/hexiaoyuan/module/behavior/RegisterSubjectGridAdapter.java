package com.qualatec.hexiaoyuan.module.behavior;

import android.content.Context;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.thrift.cloudcampus.PerformanceReportSubject;

import java.util.List;

/**
 * Subject grid on the register screen. Each cell shows only subjectName, with no counts or icons.
 */
class RegisterSubjectGridAdapter extends BaseListAdapter<PerformanceReportSubject> {
   final BehaviorTeacherRegisterActivity activity;

   RegisterSubjectGridAdapter(BehaviorTeacherRegisterActivity paramBehaviorTeacherRegisterActivity, Context paramContext, int paramInt, List<PerformanceReportSubject> paramList) {
      super(paramContext, paramInt, paramList);
      this.activity = paramBehaviorTeacherRegisterActivity;
   }

   @Override
   protected void convert(ViewHolder paramViewHolder, PerformanceReportSubject paramPerformanceReportSubject) {
      paramViewHolder.setText(R.id.item_text, paramPerformanceReportSubject.subjectName);
   }
}
