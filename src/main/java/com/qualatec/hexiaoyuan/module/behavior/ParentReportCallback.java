/*
 * Turns the server reply for one page of parent performance reports into loader events. A reply
 * that carries a report list has its page context kept on the activity and saved under the
 * "report" key. When updatePlugin is set and the list is non-empty, the first report's title goes
 * to the plugin entry and an event is posted. The converted beans and the hasMore flag then go to
 * the loader listener. A null reply or a null report list is reported as a failed refresh.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.data.DataRepository;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.model.ResponseHolder;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.hexiaoyuan.module.behavior.bean.ChildPerformanceReportBean;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.GetPerformanceReportRsp;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.PerformanceReport;
import com.qualatec.thrift.cloudcampus.PluginType;

import java.util.List;

/**
 * Handles one page of the parent report list. Every outcome ends with activity.updateEmptyState().
 */
class ParentReportCallback implements ApiClient.ApiCallback<GetPerformanceReportRsp> {
   final BehaviorParentReportAcitivity activity;
   // when set, the newest report title is pushed to the plugin entry
   final boolean updatePlugin;
   final PagedLoader.LoaderListener loaderListener;

   ParentReportCallback(BehaviorParentReportAcitivity activity, boolean updatePlugin, PagedLoader.LoaderListener loaderListener) {
      this.activity = activity;
      this.updatePlugin = updatePlugin;
      this.loaderListener = loaderListener;
   }

   /**
    * On a request error the loader is told the refresh failed, and the message from the error
    * callback is shown as a toast.
    */
   @Override
   public void onError(String message, int responseStatusCode) {
      this.loaderListener.onRefreshFailed();
      ToastUtils.show(message);
      this.activity.updateEmptyState();
   }

   @Override
   public void onSuccess(GetPerformanceReportRsp rsp) {
      if(rsp != null && rsp.reports != null) {
         List<PerformanceReport> reports = rsp.reports;
         // The context is stored in memory and saved even when the list is empty, so an empty page
         // still replaces the saved context.
         this.activity.pageContext = rsp.getContext();
         CommonPageContextBean.savePageContext("report", rsp.getContext());
         // The emptiness check guards reports.get(0) below. An empty list skips the plugin update
         // and the event but still reaches onRefreshed.
         if(CollectionUtils.isNotEmpty(reports) && this.updatePlugin) {
            PerformanceReport report = reports.get(0);
            DataRepository.getInstance().updatePluginContent(PluginType.PluginType_BehaveReport.getValue(), report.getTitle(), 0L);
            de.greenrobot.event.EventBus.getDefault().post(new ResponseHolder(MsgType.MsgType_BehaveReport));
         }

         // An empty but non-null list counts as a successful refresh, not a failure.
         this.loaderListener.onRefreshed(ChildPerformanceReportBean.fromReports(rsp.reports), rsp.hasMore);
      } else {
         this.loaderListener.onRefreshFailed();
      }

      this.activity.updateEmptyState();
   }
}
