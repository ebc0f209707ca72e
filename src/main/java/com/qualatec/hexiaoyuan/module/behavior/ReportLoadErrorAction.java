/*
 * Rx error step for the report load: it closes the loading dialog and logs the error message under
 * the activity's TAG.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.utils.DialogManager;

import rx.functions.Action1;

class ReportLoadErrorAction implements Action1 {
   final BehaviorTeacherCheckActivity activity;

   ReportLoadErrorAction(BehaviorTeacherCheckActivity activity) {
      this.activity = activity;
   }

   @Override
   public void call(Object error) {
      this.onReportError((Throwable)error);
   }

   public void onReportError(Throwable throwable) {
      // Dismissal comes before the null check, so the dialog closes even when no throwable is
      // passed.
      DialogManager.getInstance().dismissLoading();
      if(throwable != null) {
         Logger.log(BehaviorTeacherCheckActivity.TAG, throwable.getMessage());
      }

   }
}
