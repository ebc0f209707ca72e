/*
 * Requests the full lesson list by encoding an empty GetLessonInfoListReq, whatever params are
 * passed. A GetLessonInfoListRsp is accepted only when its lessonList field is set, and the
 * request marks itself cacheable, like HomeworkListRequest.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient.ApiCallback;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetLessonInfoListReq;
import com.qualatec.thrift.cloudcampus.GetLessonInfoListRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 获取所有课程列表
 */
public class LessonInfoListRequest extends BaseRequest {
    /**
     * Takes no parameters; buildPayload encodes an empty request.
     */
    public LessonInfoListRequest(ApiCallback callback, Object... args) {
        super(callback, args);
    }

    public LessonInfoListRequest(Object... args) {
        super(args);
    }

    @Override
    public CommandType getCommandType() {
        // Cmd_End is returned as the command type, the same value HomeworkCountRequest uses.
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        return GetLessonInfoListReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... params) {
        // buildPayload ignores params, so the constructors' args have no effect on what is sent.
        GetLessonInfoListReq req = new GetLessonInfoListReq();
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetLessonInfoListRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase resp) {
        GetLessonInfoListRsp response = (GetLessonInfoListRsp) resp;
        // The public lessonList field is read directly. An empty but non-null list still passes;
        // only a null response or a null list is rejected.
        return response != null && response.lessonList != null;
    }

    @Override
    public boolean isCacheable() {
        return true;
    }
}
