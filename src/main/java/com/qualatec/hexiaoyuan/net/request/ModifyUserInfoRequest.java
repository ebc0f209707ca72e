/*
 * Packs seven positional values into a ModifyUserInfoReq, among them a change mask, user id,
 * verification code, password, gender, phone and a free value. It encodes the request through
 * RequestEncoder and accepts any non-null ModifyUserInfoRsp.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.ModifyUserInfoReq;
import com.qualatec.thrift.cloudcampus.ModifyUserInfoRsp;
import com.qualatec.thrift.common.CommandType;
import com.qualatec.thrift.common.Gender;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 修改用户资料（手机号、性别、生日等）
 */
public class ModifyUserInfoRequest extends BaseRequest {

    // params: changeMask, userId, verifyCode, password, gender, mobilePhone, value

    public ModifyUserInfoRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        // Returns the simple class name "ModifyUserInfoReq".
        return ModifyUserInfoReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        // Every one of the seven indexes is read. Fewer elements throw
        // ArrayIndexOutOfBoundsException, and each element must match its cast exactly.
        ModifyUserInfoReq req = new ModifyUserInfoReq();
        // The mask and the user id must both be boxed Longs, so literals such as 4 and 1001 must
        // be written 4L and 1001L.
        req.setChangeMask((Long) args[0]);
        req.setUserId((Long) args[1]);
        req.setVerifyCode((String) args[2]);
        req.setPassword((String) args[3]);
        // Expects the Gender enum constant itself; an int or a string here throws
        // ClassCastException.
        req.setGender((Gender) args[4]);
        req.setMobilePhone((String) args[5]);
        req.setValue((String) args[6]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return ModifyUserInfoRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        // Only a null reply is rejected; the reply's fields are not inspected here.
        return response != null;
    }
}
