/*
 * Marks homework as done or a notice as read. buildPayload sets a FeedsType from args[0] and a
 * Long target id from args[1] on a PostOAActionReq and encodes it. Any non-null PostOAActionRsp is
 * valid.
 */
package com.qualatec.hexiaoyuan.net.request.api;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.FeedsType;
import com.qualatec.thrift.cloudcampus.PostOAActionReq;
import com.qualatec.thrift.cloudcampus.PostOAActionRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 确认作业完成或通知已读
 */
public class PostOAActionRequest extends BaseRequest {

    // params: type, targetId（作业id或通知id）

    public PostOAActionRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        return PostOAActionReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        PostOAActionReq req = new PostOAActionReq();
        // The same targetId field carries either kind of id, so the type and the id must be passed
        // as a matching pair.
        req.setType((FeedsType) args[0]);
        req.setTargetId((Long) args[1]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return PostOAActionRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        return response != null;
    }
}
