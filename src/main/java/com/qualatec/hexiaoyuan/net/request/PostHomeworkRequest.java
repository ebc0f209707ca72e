/*
 * Publishes homework. buildPayload maps four positional args onto a PublishHomeworkReq and encodes
 * it with RequestEncoder; any non-null PublishHomeworkRsp is accepted.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.PublishHomeworkReq;
import com.qualatec.thrift.cloudcampus.PublishHomeworkRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;
import java.util.List;

import org.apache.thrift.TBase;

/**
 * 发布作业
 */
public class PostHomeworkRequest extends BaseRequest {

    // params: content, photoList, classIds, isSync

    public PostHomeworkRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        return PublishHomeworkReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        PublishHomeworkReq req = new PublishHomeworkReq();
        // content is a plain String here, not the LinkText that PostCommentRequest and
        // PostFeedWithLinksRequest take.
        req.setContent((String) args[0]);
        req.setPhotoList((List<String>) args[1]);
        // Both list casts are unchecked because of erasure, so wrong element types surface only
        // later, where the elements are read.
        req.setClassIds((List<Long>) args[2]);
        // The value must be a boxed Boolean; passing an Integer such as 1 throws
        // ClassCastException.
        req.setIsSync((Boolean) args[3]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return PublishHomeworkRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        return response != null;
    }
}
