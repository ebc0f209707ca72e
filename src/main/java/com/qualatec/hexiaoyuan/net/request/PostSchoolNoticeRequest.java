/*
 * Publishes a school notice. buildPayload reads five args into a PostSchoolNoticeReq and encodes
 * it with RequestEncoder; any non-null PostSchoolNoticeRsp is accepted. Its argument order differs
 * from the homework and class-notice requests.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.NoticeTarget;
import com.qualatec.thrift.cloudcampus.PostSchoolNoticeReq;
import com.qualatec.thrift.cloudcampus.PostSchoolNoticeRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;
import java.util.List;

import org.apache.thrift.TBase;

/**
 * 发布校园公告
 */
public class PostSchoolNoticeRequest extends BaseRequest {

    // params: content, isSync, target, photoList, classIds

    public PostSchoolNoticeRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        return PostSchoolNoticeReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        PostSchoolNoticeReq req = new PostSchoolNoticeReq();
        req.setContent((String) args[0]);
        // Here isSync is second, at index 1, and the two lists come last. Reusing the homework
        // order would put the photo list at index 1, where this Boolean cast throws
        // ClassCastException.
        req.setIsSync((Boolean) args[1]);
        // target is cast to NoticeTarget; a null here is set as given.
        req.setTarget((NoticeTarget) args[2]);
        req.setPhotoList((List<String>) args[3]);
        req.setClassIds((List<Long>) args[4]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return PostSchoolNoticeRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        return response != null;
    }
}
