/*
 * Sends a single notice id in a ConfirmSchoolNoticeReq, encoded through RequestEncoder. The reply
 * type is ConfirmSchoolNoticeRsp, and any non-null reply passes.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.ConfirmSchoolNoticeReq;
import com.qualatec.thrift.cloudcampus.ConfirmSchoolNoticeRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 确认校园公告已读
 */
public class ConfirmSchoolNoticeRequest extends BaseRequest {

    // params: noticeId

    public ConfirmSchoolNoticeRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        // The payload has the same shape as in DelSchoolNoticeRequest; only this name and the
        // response class tell the two apart.
        return ConfirmSchoolNoticeReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        ConfirmSchoolNoticeReq req = new ConfirmSchoolNoticeReq();
        // Only index 0 is read, and extra arguments are ignored. An empty array throws
        // ArrayIndexOutOfBoundsException, and an Integer id such as 12 fails the Long cast.
        req.setNoticeId((Long) args[0]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return ConfirmSchoolNoticeRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        // Only a null reply is rejected.
        return response != null;
    }
}
