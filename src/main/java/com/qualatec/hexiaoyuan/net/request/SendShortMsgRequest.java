/*
 * Requests a verification code. The String in args[0] becomes the mobilePhone of a
 * SendShortMsgReq, which RequestEncoder encodes; any non-null SendShortMsgRsp is accepted.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.SendShortMsgReq;
import com.qualatec.thrift.cloudcampus.SendShortMsgRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 找回密码：向账号手机号发送验证码
 */
public class SendShortMsgRequest extends BaseRequest {

    // params: mobilePhone

    public SendShortMsgRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        return SendShortMsgReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        SendShortMsgReq req = new SendShortMsgReq();
        // Only the first argument is read, and extra args are ignored. No format check is made on
        // the number here.
        req.setMobilePhone((String) args[0]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return SendShortMsgRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        return response != null;
    }
}
