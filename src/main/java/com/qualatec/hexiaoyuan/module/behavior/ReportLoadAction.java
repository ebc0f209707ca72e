/*
 * Rx success step for the teacher check screen: it replaces the activity's report list with the
 * reply's and refreshes the adapter when one exists.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import com.qualatec.thrift.cloudcampus.GetPerformanceReportRsp;

import rx.functions.Action1;

class ReportLoadAction implements Action1 {
   final BehaviorTeacherCheckActivity activity;

   ReportLoadAction(BehaviorTeacherCheckActivity activity) {
      this.activity = activity;
   }

   public void applyReport(GetPerformanceReportRsp rsp) {
      if(rsp != null) {
         this.activity.reports = rsp.reports;
         if(this.activity.adapter != null) {
            this.activity.adapter.notifyDataSetChanged();
         }
      }

      // Runs even for a null reply, so the empty view always reflects whatever list is held
      // afterwards.
      this.activity.refreshEmptyView();
   }

   @Override
   public void call(Object response) {
      this.applyReport((GetPerformanceReportRsp)response);
   }
}
