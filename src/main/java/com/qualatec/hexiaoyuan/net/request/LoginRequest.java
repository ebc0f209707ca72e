/*
 * Logs in by sending a LoginReq built from four String arguments under the Login command and
 * decoding the reply as LoginRsp. The reply is valid only when it carries a non-empty user info
 * list.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.LoginReq;
import com.qualatec.thrift.cloudcampus.LoginRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * function:登陆
 */
public class LoginRequest extends BaseRequest {

    /**
     * Unlike the other requests, this constructor requires a callback typed for TBase and has no
     * callback-free form.
     */
    public LoginRequest(ApiClient.ApiCallback<TBase> callback,Object... args){
        super(callback, args);
    }
    @Override
    public CommandType getCommandType() {
        return CommandType.Login;
    }



    @Override
    public ByteBuffer buildPayload(Object... args) {
        LoginReq req = new LoginReq();
        // The argument order is fixed: args[0] user name, args[1] password, args[2] token, args[3]
        // refresh token. Each may be null, but a non-null value must be a String, and all four
        // elements must exist.
        req.setUserName((String)args[0]);
        req.setPassword((String) args[1]);
        req.setToken((String)args[2]);
        req.setRefresh_token((String)args[3]);
        return RequestEncoder.encode(req);
    }

    @Override
    public String getRequestName() {
        return LoginReq.class.getSimpleName();
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return LoginRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        LoginRsp responseO = (LoginRsp) response;
        // The null check comes first, so getUserInfoList is never called on a null reply.
        return (responseO != null && CollectionUtils.isNotEmpty(responseO.getUserInfoList()));
    }
}
