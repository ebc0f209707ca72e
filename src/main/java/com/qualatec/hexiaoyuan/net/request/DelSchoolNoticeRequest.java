/*
 * Sends one notice id in a DelSchoolNoticeReq, encoded through RequestEncoder, and accepts any
 * non-null DelSchoolNoticeRsp.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.DelSchoolNoticeReq;
import com.qualatec.thrift.cloudcampus.DelSchoolNoticeRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 删除校园公告
 */
public class DelSchoolNoticeRequest extends BaseRequest {

    // params: noticeId

    public DelSchoolNoticeRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        // The payload has the same shape as in ConfirmSchoolNoticeRequest, so this name and the
        // response class are what distinguish the two requests.
        return DelSchoolNoticeReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        DelSchoolNoticeReq req = new DelSchoolNoticeReq();
        // Only index 0 is read. A non-Long id, such as Integer 5, throws ClassCastException.
        req.setNoticeId((Long) args[0]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return DelSchoolNoticeRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        // Only a null reply is rejected.
        return response != null;
    }
}
