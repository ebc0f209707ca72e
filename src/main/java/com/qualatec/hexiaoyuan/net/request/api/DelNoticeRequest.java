/*
 * Deletes a class notice by id. args[0] is cast to Long and set as the noticeId of a DelNoticeReq,
 * which RequestEncoder encodes; any non-null DelNoticeRsp passes isValidResponse.
 */
package com.qualatec.hexiaoyuan.net.request.api;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.DelNoticeReq;
import com.qualatec.thrift.cloudcampus.DelNoticeRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 删除班级通知
 */
public class DelNoticeRequest extends BaseRequest {

    // params: noticeId

    public DelNoticeRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        return DelNoticeReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        DelNoticeReq req = new DelNoticeReq();
        // An Integer id throws ClassCastException here, so ids must be passed as Long values.
        req.setNoticeId((Long) args[0]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return DelNoticeRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        // Non-null is the only test, so a reply passes whatever its fields hold.
        return response != null;
    }
}
