/*
 * Publishes a class notice with the same four-argument order as PostHomeworkRequest, but into a
 * PostNoticeFeedReq. RequestEncoder.encode builds the payload, and any non-null PostNoticeFeedRsp
 * is valid.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.PostNoticeFeedReq;
import com.qualatec.thrift.cloudcampus.PostNoticeFeedRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;
import java.util.List;

import org.apache.thrift.TBase;

/**
 * 发布班级通知
 */
public class PostNoticeFeedRequest extends BaseRequest {

    // params: content, photoList, classIds, isSync

    public PostNoticeFeedRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        return PostNoticeFeedReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        PostNoticeFeedReq req = new PostNoticeFeedReq();
        // A String is expected, so passing a LinkText, as the feed and comment requests use,
        // throws ClassCastException.
        req.setContent((String) args[0]);
        req.setPhotoList((List<String>) args[1]);
        // This cast and the photo list cast above are unchecked, so element types are not verified
        // when they are set.
        req.setClassIds((List<Long>) args[2]);
        req.setIsSync((Boolean) args[3]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return PostNoticeFeedRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        return response != null;
    }
}
