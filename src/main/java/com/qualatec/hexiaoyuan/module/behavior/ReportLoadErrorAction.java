package com.qualatec.hexiaoyuan.module.behavior;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.utils.DialogManager;

import rx.functions.Action1;

class ReportLoadErrorAction implements Action1 {
   final BehaviorTeacherCheckActivity activity;

   ReportLoadErrorAction(BehaviorTeacherCheckActivity paramBehaviorTeacherCheckActivity) {
      this.activity = paramBehaviorTeacherCheckActivity;
   }

   @Override
   public void call(Object paramObject) {
      this.onReportError((Throwable)paramObject);
   }

   /**
    * Error counterpart of ReportLoadAndHideAction. It always dismisses the loading dialog, then
    * logs only if a throwable was given.
    */
   public void onReportError(Throwable paramThrowable) {
      DialogManager.getInstance().dismissLoading();
      if(paramThrowable != null) {
         Logger.log(BehaviorTeacherCheckActivity.TAG, paramThrowable.getMessage());
      }

   }
}
