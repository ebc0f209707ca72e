/*
 * Requests one activity by id through a GetAmusementReq and accepts the GetAmusementRsp only when
 * it carries an amusement.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetAmusementReq;
import com.qualatec.thrift.cloudcampus.GetAmusementRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 获取单个班级活动
 */
public class GetAmusementByIdRequest extends BaseRequest {

    // params: actId

    public GetAmusementByIdRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        // The name comes from GetAmusementReq, not from this class's own name.
        return GetAmusementReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        GetAmusementReq req = new GetAmusementReq();
        // Only index 0 is read, and it must be a boxed Long.
        req.setActId((Long) args[0]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetAmusementRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        // Casting a null response succeeds, and the null test short-circuits before the field
        // access, so a null reply yields false, not a NullPointerException. A reply of another
        // TBase type throws ClassCastException here.
        GetAmusementRsp rsp = (GetAmusementRsp) response;
        return rsp != null && rsp.amusement != null;
    }
}
