package com.qualatec.hexiaoyuan.module.behavior;

import com.qualatec.common.log.Logger;

import rx.functions.Action1;

/**
 * Rx error step. It only logs the message under TAG and dismisses no dialog.
 */
class ReportErrorAction implements Action1 {
   final BehaviorTeacherCheckActivity activity;

   ReportErrorAction(BehaviorTeacherCheckActivity activity) {
      this.activity = activity;
   }

   @Override
   public void call(Object error) {
      this.logError((Throwable)error);
   }

   public void logError(Throwable throwable) {
      if(throwable != null) {
         Logger.log(BehaviorTeacherCheckActivity.TAG, throwable.getMessage());
      }

   }
}
