/*
 * Wraps a list of ConfigStatus entries in a CheckConfigUpdateReq and encodes it through
 * RequestEncoder. The reply type is CheckConfigUpdateRsp, and any non-null reply passes
 * validation.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.CheckConfigUpdateReq;
import com.qualatec.thrift.cloudcampus.CheckConfigUpdateRsp;
import com.qualatec.thrift.cloudcampus.ConfigStatus;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;
import java.util.List;

import org.apache.thrift.TBase;

/**
 * 检查配置是否有更新
 */
public class CheckConfigUpdateRequest extends BaseRequest {

    // params: configs

    public CheckConfigUpdateRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        // Returns the simple class name "CheckConfigUpdateReq".
        return CheckConfigUpdateReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        CheckConfigUpdateReq req = new CheckConfigUpdateReq();
        // Because of erasure, the generic cast checks only that args[0] is a List, not its element
        // types. A list holding other objects passes here and fails later, where an element is
        // used as a ConfigStatus. A non-List argument throws ClassCastException here.
        req.setConfigs((List<ConfigStatus>) args[0]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return CheckConfigUpdateRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        // Only a null reply is rejected; the reply's fields are not read here.
        return response != null;
    }
}
