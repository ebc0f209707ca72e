package com.qualatec.hexiaoyuan.module.behavior;

import com.qualatec.common.log.Logger;

import rx.functions.Action1;

/**
 * Rx error step. It only logs the message under TAG and dismisses no dialog.
 */
class ReportErrorAction implements Action1 {
   final BehaviorTeacherCheckActivity activity;

   ReportErrorAction(BehaviorTeacherCheckActivity paramBehaviorTeacherCheckActivity) {
      this.activity = paramBehaviorTeacherCheckActivity;
   }

   @Override
   public void call(Object paramObject) {
      this.logError((Throwable)paramObject);
   }

   public void logError(Throwable paramThrowable) {
      if(paramThrowable != null) {
         Logger.log(BehaviorTeacherCheckActivity.TAG, paramThrowable.getMessage());
      }

   }
}
