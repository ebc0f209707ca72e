/*
 * Sends one action on a feed item. buildPayload puts args[0], a MessageAction, and args[1], a Long
 * target id, into a PostFeedActionReq and encodes it with RequestEncoder. One request class covers
 * every action kind, so only the action field tells them apart in the payload.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.MessageAction;
import com.qualatec.thrift.cloudcampus.PostFeedActionReq;
import com.qualatec.thrift.cloudcampus.PostFeedActionRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 动态操作：赞、收藏、删除动态或评论、清空消息
 */
public class PostFeedActionRequest extends BaseRequest {

    // params: action, targetId

    public PostFeedActionRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        return PostFeedActionReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        PostFeedActionReq req = new PostFeedActionReq();
        req.setAction((MessageAction) args[0]);
        req.setTargetId((Long) args[1]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return PostFeedActionRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        // Only null is rejected; none of the response's fields are examined at this level.
        return response != null;
    }
}
