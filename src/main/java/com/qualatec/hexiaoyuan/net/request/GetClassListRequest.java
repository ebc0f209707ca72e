/*
 * Sends a GetClassListReq with no fields set and accepts the GetClassListRsp only when its class
 * list is present.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetClassListReq;
import com.qualatec.thrift.cloudcampus.GetClassListRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 获取班级列表（含学生）
 */
public class GetClassListRequest extends BaseRequest {

    public GetClassListRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        // Returns the simple class name "GetClassListReq".
        return GetClassListReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        // The arguments are ignored, so every call encodes the same request with no field values.
        GetClassListReq req = new GetClassListReq();
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetClassListRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        // Only null is tested, so an empty classList still counts as valid. A null reply returns
        // false without reaching the field, and a reply of another type throws ClassCastException.
        GetClassListRsp rsp = (GetClassListRsp) response;
        return rsp != null && rsp.classList != null;
    }
}
