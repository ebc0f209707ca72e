/*
 * Runs on the report executor to turn one finished RequestRecord into a stored NetRecord row, and
 * starts a batch upload once enough rows have accumulated since the last reset.
 */
package com.qualatec.hexiaoyuan.module.report;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.DeviceInfo;
import com.qualatec.thrift.analysis.NetRecord;

class SaveRecordTask implements Runnable {
    final ReportManager manager;
    final RequestRecord requestRecord;

    SaveRecordTask(ReportManager manager, RequestRecord requestRecord) {
        this.manager = manager;
        this.requestRecord = requestRecord;
    }

    @Override
    public void run() {
        ReportInfoBean reportInfo = new ReportInfoBean();
        NetRecord netState = new NetRecord();
        // retCode and cmdId are narrowed to short, so a value of 70000 would be stored as 4464.
        netState.retCode = (short) requestRecord.retCode;
        netState.cmdId = (short) requestRecord.cmdId;
        // consume is the elapsed milliseconds, truncated to int.
        netState.consume = (int) (requestRecord.endTime - requestRecord.startTime);
        netState.netType = DeviceInfo.clientType;
        netState.setRequestName(requestRecord.requestName);
        reportInfo.netState = netState;

        manager.reportDao.create(reportInfo);//存储reportInfo到数据库
        Logger.debug(ReportManager.TAG, "save: " + reportInfo + "    " + "totalCount: " + ReportManager.pendingCount.get());
        // The counter is incremented after the row is written. With a threshold of 500, the 500th
        // save resets it to zero and queues an upload.
        if (ReportManager.pendingCount.incrementAndGet() >= ReportManager.REPORT_THRESHOLD) {//计数自增1，达到REPORT_THRESHOLD时上传
            ReportManager.pendingCount.set(0);
            manager.uploadPending();
        }
    }
}
