/*
 * Uploads network statistics. This is the only request class here whose getCommandType is not
 * Cmd_End; it returns Report_Stat. buildPayload places an Integer report type and a list of
 * already-serialized ByteBuffers into a ReportStatReq and encodes it.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.analysis.ReportStatReq;
import com.qualatec.thrift.analysis.ReportStatRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;
import java.util.List;

import org.apache.thrift.TBase;

/**
 * 上报网络请求统计
 */
public class ReportStatRequest extends BaseRequest {

    // params: reportType, statList（每项为序列化的NetRecord）

    public ReportStatRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Report_Stat;
    }

    @Override
    public String getRequestName() {
        return ReportStatReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        ReportStatReq req = new ReportStatReq();
        // The type must be boxed as Integer; a Long throws ClassCastException.
        req.setReportType((Integer) args[0]);
        // The entries are opaque bytes to this class, which neither serializes nor inspects them.
        req.setStatList((List<ByteBuffer>) args[1]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return ReportStatRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        return response != null;
    }
}
