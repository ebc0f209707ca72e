/*
 * Times a single network request and hands the result to ReportManager for storage.
 */
package com.qualatec.hexiaoyuan.module.report;

/**
 * <br/>Description:请求数据采集存储<br/>
 */
public class RequestRecord {

    private static final String TAG = RequestRecord.class.getSimpleName();
    public int cmdId;
    public int retCode;
    public String requestName;
    public long startTime, endTime;

    /**
     * Either setter restarts the timer, so the last one called marks the request start.
     */
    public void setCmdId(int cmdId) {
        this.startTime = System.currentTimeMillis();
        this.cmdId = cmdId;
    }

    public void setRequestName(String requestName) {
        this.startTime = System.currentTimeMillis();
        this.requestName = requestName;
    }

    /**
     * finish must come after a setter. Fields are read later on the executor thread, so the record
     * should not be changed after this call.
     */
    public void finish(int retCode) {
        this.endTime = System.currentTimeMillis();
        this.retCode = retCode;
        ReportManager.getInstance().saveRecord(this);
    }
}
