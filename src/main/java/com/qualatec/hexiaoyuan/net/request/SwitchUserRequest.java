/*
 * Switches to another user under the account. args[0] is set as the userId of a SwitchUserReq,
 * which RequestEncoder encodes; any non-null SwitchUserRsp is valid.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.SwitchUserReq;
import com.qualatec.thrift.cloudcampus.SwitchUserRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 切换账号下的用户
 */
public class SwitchUserRequest extends BaseRequest {

    // params: userId

    public SwitchUserRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        return SwitchUserReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        SwitchUserReq req = new SwitchUserReq();
        // The id must be boxed as Long. An Integer throws ClassCastException, so a literal such as
        // 42 has to be passed as 42L.
        req.setUserId((Long) args[0]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return SwitchUserRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        return response != null;
    }
}
