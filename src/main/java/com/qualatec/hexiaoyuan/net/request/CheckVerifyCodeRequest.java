/*
 * Builds a CheckVerifyCodeReq from an action id and a verification code, encodes it through
 * RequestEncoder, and accepts any non-null CheckVerifyCodeRsp.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.CheckVerifyCodeReq;
import com.qualatec.thrift.cloudcampus.CheckVerifyCodeRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 找回密码：校验短信验证码
 */
public class CheckVerifyCodeRequest extends BaseRequest {

    // params: actionId, verifyCode

    public CheckVerifyCodeRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        return CheckVerifyCodeReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        CheckVerifyCodeReq req = new CheckVerifyCodeReq();
        // The first argument must be a boxed Long; an Integer such as 42 throws ClassCastException
        // rather than widening.
        req.setActionId((Long) args[0]);
        // A null code passes the cast without error, because casting null never fails in Java.
        req.setVerifyCode((String) args[1]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return CheckVerifyCodeRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        // Only a null reply is rejected; the response fields that would carry the check's outcome
        // are not inspected here.
        return response != null;
    }
}
