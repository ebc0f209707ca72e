/*
 * Sends an ExchangeScaleReq with no fields set and accepts any non-null ExchangeScaleRsp; the
 * constructor forwards a callback together with the arguments.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.ExchangeScaleReq;
import com.qualatec.thrift.cloudcampus.ExchangeScaleRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 获取积分兑换比例
 */
public class ExchangeScaleRequest extends BaseRequest {

    public ExchangeScaleRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        // Returns the simple class name "ExchangeScaleReq".
        return ExchangeScaleReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        // No setter is called and the arguments are ignored, so every call encodes a request with
        // no field values.
        ExchangeScaleReq req = new ExchangeScaleReq();
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return ExchangeScaleRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        // Only a null reply is rejected.
        return response != null;
    }
}
