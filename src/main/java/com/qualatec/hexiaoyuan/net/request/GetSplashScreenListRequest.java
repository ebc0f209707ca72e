/*
 * Sends a GetSplashScreenListReq with no fields set and accepts any non-null
 * GetSplashScreenListRsp. The Thrift types come from the splashscreen package, while CommandType
 * comes from common.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.common.CommandType;
import com.qualatec.thrift.splashscreen.GetSplashScreenListReq;
import com.qualatec.thrift.splashscreen.GetSplashScreenListRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 获取闪屏列表
 */
public class GetSplashScreenListRequest extends BaseRequest {

    public GetSplashScreenListRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        // Returns the simple class name "GetSplashScreenListReq".
        return GetSplashScreenListReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        // buildPayload reads no arguments, so the request is encoded with no field values.
        GetSplashScreenListReq req = new GetSplashScreenListReq();
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetSplashScreenListRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        // Only a null reply is rejected.
        return response != null;
    }
}
