/*
 * Fetches push messages by sending an empty GetSyncPushReq under the Get_Syncpush command and
 * decoding the reply as GetSyncPushRsp. Only a reply that carries a syncPushList is accepted,
 * though that list may be empty.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetSyncPushReq;
import com.qualatec.thrift.cloudcampus.GetSyncPushRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 获取PUSH消息
 */
public class GetSyncPushRequest extends BaseRequest {

    /**
     * The parameter is a plain array rather than varargs, so callers must pass an Object[] (or
     * null) explicitly, not loose arguments.
     */
    public GetSyncPushRequest(ApiClient.ApiCallback callback, Object[] args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Get_Syncpush;
    }

    @Override
    public String getRequestName() {
        return GetSyncPushReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        return RequestEncoder.encode(new GetSyncPushReq());
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetSyncPushRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        GetSyncPushRsp responseO = (GetSyncPushRsp) response;

        // A non-null reply without a syncPushList is treated as invalid.
        return responseO != null && responseO.syncPushList != null;
    }

}
