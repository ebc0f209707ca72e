/*
 * Sends a GetExamConfigReq with no fields set and accepts any non-null GetExamConfigRsp; the
 * constructor forwards a callback with the arguments.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetExamConfigReq;
import com.qualatec.thrift.cloudcampus.GetExamConfigRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 获取成绩项配置
 */
public class GetExamConfigRequest extends BaseRequest {

    public GetExamConfigRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        // Returns the simple class name "GetExamConfigReq".
        return GetExamConfigReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        // buildPayload reads none of the arguments, so the request always carries no field values.
        GetExamConfigReq req = new GetExamConfigReq();
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetExamConfigRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        // Only a null reply is rejected.
        return response != null;
    }
}
