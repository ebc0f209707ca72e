/*
 * Packs a change type, new and old values, action id, verification code and user id into a
 * ChangeUserInfoReq and encodes it through RequestEncoder. The reply type is ChangeUserInfoRsp,
 * and any non-null reply is accepted.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.ChangeType;
import com.qualatec.thrift.cloudcampus.ChangeUserInfoReq;
import com.qualatec.thrift.cloudcampus.ChangeUserInfoRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 修改头像或密码
 */
public class ChangeUserInfoRequest extends BaseRequest {

    // params: changeType, newValue, oldValue, actionId, verifyCode, userId

    public ChangeUserInfoRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        // The name is the simple name of the Thrift request class, here "ChangeUserInfoReq", so
        // renaming that class changes this string.
        return ChangeUserInfoReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        // Reads six positional arguments. Fewer than six throw ArrayIndexOutOfBoundsException, and
        // a wrongly typed element throws ClassCastException at its cast.
        ChangeUserInfoReq req = new ChangeUserInfoReq();
        req.setChangeType((ChangeType) args[0]);
        req.setNewValue((String) args[1]);
        req.setOldValue((String) args[2]);
        // The cast needs a boxed Long, so an Integer such as 7 fails here with ClassCastException
        // instead of widening to a long.
        req.setActionId((Long) args[3]);
        req.setVerifyCode((String) args[4]);
        req.setUserId((String) args[5]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return ChangeUserInfoRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        // Only a null reply is rejected; no field of ChangeUserInfoRsp is inspected.
        return response != null;
    }
}
