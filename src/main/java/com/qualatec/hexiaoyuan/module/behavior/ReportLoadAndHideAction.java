package com.qualatec.hexiaoyuan.module.behavior;

import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.thrift.cloudcampus.GetPerformanceReportRsp;

import rx.functions.Action1;

class ReportLoadAndHideAction implements Action1 {
   final BehaviorTeacherCheckActivity activity;

   ReportLoadAndHideAction(BehaviorTeacherCheckActivity paramBehaviorTeacherCheckActivity) {
      this.activity = paramBehaviorTeacherCheckActivity;
   }

   /**
    * The loading dialog is dismissed first, so it closes even for a null response.
    */
   public void applyReportAndHide(GetPerformanceReportRsp paramGetPerformanceReportRsp) {
      DialogManager.getInstance().dismissLoading();
      if(paramGetPerformanceReportRsp != null) {
         // The response goes to the activity before reports are swapped and the adapter is
         // notified.
         this.activity.cacheReport(paramGetPerformanceReportRsp);
         // Like ReportLoadAction, this may leave reports null.
         this.activity.reports = paramGetPerformanceReportRsp.reports;
         if(this.activity.adapter != null) {
            this.activity.adapter.notifyDataSetChanged();
         }
      }

      this.activity.refreshEmptyView();
   }

   @Override
   public void call(Object paramObject) {
      this.applyReportAndHide((GetPerformanceReportRsp)paramObject);
   }
}
