/*
 * Posts a feed entry. buildPayload copies content (a LinkText), the photo list and the amusement
 * id into a PostFeedReq and encodes it with RequestEncoder. A second constructor takes no
 * callback, and any non-null PostFeedRsp is valid.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.LinkText;
import com.qualatec.thrift.cloudcampus.PostFeedReq;
import com.qualatec.thrift.cloudcampus.PostFeedRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;
import java.util.List;

import org.apache.thrift.TBase;

/**
 * 发表动态
 */
public class PostFeedWithLinksRequest extends BaseRequest {

    // params: content, photoList, fakeId（本地任务id，不上传）, amusementId（0表示班级圈）

    public PostFeedWithLinksRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    public PostFeedWithLinksRequest(Object... args) {
        super(args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        return PostFeedReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        PostFeedReq req = new PostFeedReq();
        req.setContent((LinkText) args[0]);
        // The cast is unchecked because generics are erased, so a list holding non-String elements
        // passes here and fails only where its elements are read.
        req.setPhotoList((List<String>) args[1]);
        // Reads index 3 and skips args[2], so fakeId stays in args but never enters the payload.
        // args must still hold four elements.
        req.setAmusementId((Long) args[3]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return PostFeedRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        return response != null;
    }
}
