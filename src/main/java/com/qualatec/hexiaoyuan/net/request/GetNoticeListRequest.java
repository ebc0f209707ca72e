/*
 * Sends a context value in a GetNoticeListReq, encoded through RequestEncoder, and accepts any
 * non-null GetNoticeListRsp.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetNoticeListReq;
import com.qualatec.thrift.cloudcampus.GetNoticeListRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 获取通知列表
 */
public class GetNoticeListRequest extends BaseRequest {

    // params: context

    public GetNoticeListRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        // Returns the simple class name "GetNoticeListReq".
        return GetNoticeListReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        GetNoticeListReq req = new GetNoticeListReq();
        // The context here is cast to String, unlike the CommonPageContext used by the other paged
        // requests. Passing a CommonPageContext throws ClassCastException.
        req.setContext((String) args[0]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetNoticeListRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        // Only a null reply is rejected; the list fields are not checked.
        return response != null;
    }
}
