/*
 * Records student performance in one call. The single argument, a list of PerformanceReportRecord,
 * becomes the records of a RecordPerformanceReportReq, which RequestEncoder encodes. Any non-null
 * RecordPerformanceReportRsp counts as valid.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.PerformanceReportRecord;
import com.qualatec.thrift.cloudcampus.RecordPerformanceReportReq;
import com.qualatec.thrift.cloudcampus.RecordPerformanceReportRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;
import java.util.List;

import org.apache.thrift.TBase;

/**
 * 记录学生表现
 */
public class RecordPerformanceReportListRequest extends BaseRequest {

    // params: records

    public RecordPerformanceReportListRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        return RecordPerformanceReportReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        RecordPerformanceReportReq req = new RecordPerformanceReportReq();
        // The whole batch goes into one payload. There is no size check, so an empty list is set
        // unchanged. The cast is unchecked, so the element types are not verified here.
        req.setRecords((List<PerformanceReportRecord>) args[0]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return RecordPerformanceReportRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        return response != null;
    }
}
