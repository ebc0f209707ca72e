/*
 * Has the same shape as SendShortMsgRequest, but with the SendShortMsgToNewNumberReq and Rsp
 * types. The two requests differ only in struct type and request name, not in their argument.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.SendShortMsgToNewNumberReq;
import com.qualatec.thrift.cloudcampus.SendShortMsgToNewNumberRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 向新手机号发送验证码
 */
public class SendShortMsgToNewNumberRequest extends BaseRequest {

    // params: mobilePhone

    public SendShortMsgToNewNumberRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        // This name is also appended to ThriftRequest's cache key, so cached replies for this
        // request, if it is cacheable, stay apart from SendShortMsgRequest's.
        return SendShortMsgToNewNumberReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        SendShortMsgToNewNumberReq req = new SendShortMsgToNewNumberReq();
        req.setMobilePhone((String) args[0]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return SendShortMsgToNewNumberRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        return response != null;
    }
}
