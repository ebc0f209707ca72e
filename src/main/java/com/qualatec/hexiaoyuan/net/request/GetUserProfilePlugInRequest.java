/*
 * Requests the user's profile plugins by sending an empty GetUserProfilePlugInReq tagged Cmd_End
 * and decoding the reply as GetUserProfilePlugInRsp. It accepts any non-null reply and reports
 * itself as retryable.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetUserProfilePlugInReq;
import com.qualatec.thrift.cloudcampus.GetUserProfilePlugInRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetUserProfilePlugInRequest extends BaseRequest {

    /**
     * Two constructors let callers build it with or without a callback; the second takes a plain
     * Object[] rather than varargs.
     */
    public GetUserProfilePlugInRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    public GetUserProfilePlugInRequest(Object[] args) {
        super(args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        return GetUserProfilePlugInReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        // Constructor arguments never reach the payload, because the message is sent with no
        // fields set.
        return RequestEncoder.encode(new GetUserProfilePlugInReq());
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetUserProfilePlugInRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {

        // The fields of the reply are not examined; only its presence matters.
        return (response != null);
    }

    @Override
    public boolean isRetryable() {
        return true;
    }

}
