/*
 * Builds the comment-posting call. buildPayload casts the args by position into a PostCommentReq,
 * and RequestEncoder.encode turns that struct into the ByteBuffer payload. Any non-null
 * PostCommentRsp counts as a valid reply.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.LinkText;
import com.qualatec.thrift.cloudcampus.PostCommentReq;
import com.qualatec.thrift.cloudcampus.PostCommentRsp;
import com.qualatec.thrift.cloudcampus.UserInfo;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 发表评论或回复
 */
public class PostCommentRequest extends BaseRequest {

    // params: feedId, content, reply（被回复的用户，可为null）

    public PostCommentRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        return PostCommentReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        PostCommentReq req = new PostCommentReq();
        // A value of the wrong type at any position throws ClassCastException.
        req.setFeedId((Long) args[0]);
        req.setContent((LinkText) args[1]);
        // Casting null is legal, so a null reply reaches setReply unchanged. The slot must still
        // exist: args needs three elements, or reading index 2 throws
        // ArrayIndexOutOfBoundsException.
        req.setReply((UserInfo) args[2]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return PostCommentRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        return response != null;
    }
}
