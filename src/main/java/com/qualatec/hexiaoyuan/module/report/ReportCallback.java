/*
 * Handles the server reply to one batch upload started by ReportManager.UploadTask. It holds the
 * exact rows that were sent so they can be deleted once the server answers.
 */
package com.qualatec.hexiaoyuan.module.report;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.analysis.ReportStatRsp;

import java.util.List;

class ReportCallback implements ApiClient.ApiCallback<ReportStatRsp> {
    final ReportManager.UploadTask uploadTask;
    final List records;

    ReportCallback(ReportManager.UploadTask uploadTask, List records) {
        this.uploadTask = uploadTask;
        this.records = records;
    }

    @Override
    public void onSuccess(ReportStatRsp netStateRsp) {
        // Any non-null response deletes the sent rows, whatever its retCode, so they are never
        // resent.
        if(null != netStateRsp) {
            Logger.debug(ReportManager.TAG, "report redCode: " + netStateRsp.retCode);
            uploadTask.reportManager.reportDao.deleteRecords(records);
            // A full batch means more rows may remain. With a threshold of 500, a 510-row batch
            // gives 510 > 500 and schedules another upload, while 300 rows stops the chain.
            if (null != records && records.size() > ReportManager.REPORT_THRESHOLD) { //如果records集合大小大于上报阀值
                Logger.debug(ReportManager.TAG, "continue to report");
                uploadTask.reportManager.uploadPending();
            }
        }
    }

    @Override
    public void onError(String errorMsg, int errorCode) {
        // Failures are only logged; the rows stay in the database and are picked up by the next
        // upload.
        Logger.debug(ReportManager.TAG, "report error--> retCode: " + errorMsg + "::" + errorCode);
    }
}
