/*
 * Applies a fetched report list to the teacher check screen. An error closes the loading dialog,
 * shows a failure toast and refreshes the empty view. A success closes the dialog, replaces the
 * reports when some are present, notifies the adapter and refreshes the empty view.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.thrift.cloudcampus.GetPerformanceReportRsp;

class TeacherReportCallback implements ApiClient.ApiCallback<GetPerformanceReportRsp> {
   final BehaviorTeacherCheckActivity activity;

   TeacherReportCallback(BehaviorTeacherCheckActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onError(String message, int responseStatusCode) {
      DialogManager.getInstance().dismissLoading();
      ToastUtils.show("加载数据失败");
      this.activity.refreshEmptyView();
   }

   @Override
   public void onSuccess(GetPerformanceReportRsp rsp) {
      DialogManager.getInstance().dismissLoading();
      // A null reply or a null report list keeps the previous reports, and the empty view is still
      // refreshed.
      if(rsp != null && rsp.reports != null) {
         this.activity.reports = rsp.reports;
         if(this.activity.adapter != null) {
            this.activity.adapter.notifyDataSetChanged();
         }
      }

      this.activity.refreshEmptyView();
   }
}
