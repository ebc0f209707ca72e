/*
 * Handles the reply to recording performance from SelectStudentsActivity in the same way. An error
 * closes the loading dialog and shows a toast. A success clears recordList, sets result 101 and
 * finishes the activity.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.thrift.cloudcampus.RecordPerformanceReportRsp;

class SelectStudentsRecordCallback implements ApiClient.ApiCallback<RecordPerformanceReportRsp> {
   final SelectStudentsActivity activity;

   SelectStudentsRecordCallback(SelectStudentsActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onError(String message, int responseStatusCode) {
      DialogManager.getInstance().dismissLoading();
      ToastUtils.show("登记失败，请重新登记");
   }

   @Override
   public void onSuccess(RecordPerformanceReportRsp rsp) {
      // Clearing happens only here, so a failed request leaves recordList as it was.
      this.activity.recordList.clear();
      DialogManager.getInstance().dismissLoading();
      // The result code equals the request code 101 that was used to open this picker.
      this.activity.setResult(101);
      this.activity.finish();
   }
}
