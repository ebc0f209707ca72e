/*
 * Requests one feed by id through a GetFeedReq, encoded through RequestEncoder, and accepts any
 * non-null GetFeedRsp.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetFeedReq;
import com.qualatec.thrift.cloudcampus.GetFeedRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 获取单条动态
 */
public class GetFeedRequest extends BaseRequest {

    // params: feedId

    public GetFeedRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        // Returns the simple class name "GetFeedReq".
        return GetFeedReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        GetFeedReq req = new GetFeedReq();
        // Only index 0 is read, and it must be a boxed Long. An Integer id throws
        // ClassCastException, and an empty array throws ArrayIndexOutOfBoundsException.
        req.setFeedId((Long) args[0]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetFeedRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        // Only a null reply is rejected.
        return response != null;
    }
}
