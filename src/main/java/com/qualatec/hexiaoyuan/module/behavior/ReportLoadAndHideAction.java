/*
 * Rx success step that closes the loading dialog, caches the reply through the activity, swaps in
 * its reports and refreshes the adapter.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.thrift.cloudcampus.GetPerformanceReportRsp;

import rx.functions.Action1;

class ReportLoadAndHideAction implements Action1 {
   final BehaviorTeacherCheckActivity activity;

   ReportLoadAndHideAction(BehaviorTeacherCheckActivity activity) {
      this.activity = activity;
   }

   public void applyReportAndHide(GetPerformanceReportRsp rsp) {
      // The dialog is dismissed before the null check, so it closes even when the reply is null.
      DialogManager.getInstance().dismissLoading();
      if(rsp != null) {
         // The reply is cached before the activity's report list is replaced.
         this.activity.cacheReport(rsp);
         this.activity.reports = rsp.reports;
         if(this.activity.adapter != null) {
            this.activity.adapter.notifyDataSetChanged();
         }
      }

      this.activity.refreshEmptyView();
   }

   @Override
   public void call(Object response) {
      this.applyReportAndHide((GetPerformanceReportRsp)response);
   }
}
