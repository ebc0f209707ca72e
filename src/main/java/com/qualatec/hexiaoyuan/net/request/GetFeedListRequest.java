/*
 * Sends a paging context and an activity id in a GetFeedListReq and accepts the GetFeedListRsp
 * only when feedList is present.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetFeedListReq;
import com.qualatec.thrift.cloudcampus.GetFeedListRsp;
import com.qualatec.thrift.common.CommandType;
import com.qualatec.thrift.common.CommonPageContext;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 分页获取班级圈动态
 */
public class GetFeedListRequest extends BaseRequest {

    // params: context（首页为null）, amusementId（0表示班级圈）

    public GetFeedListRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        // Returns the simple class name "GetFeedListReq".
        return GetFeedListReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        GetFeedListReq req = new GetFeedListReq();
        // A null context passes the cast unchanged; a non-CommonPageContext value throws
        // ClassCastException.
        req.setContext((CommonPageContext) args[0]);
        // The id must be a boxed Long, so the zero case has to be passed as 0L. A plain 0
        // autoboxes to Integer and throws ClassCastException.
        req.setAmusementId((Long) args[1]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetFeedListRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        // The null test short-circuits before the field read. An empty feedList counts as valid,
        // because only null is tested.
        GetFeedListRsp rsp = (GetFeedListRsp) response;
        return rsp != null && rsp.feedList != null;
    }
}
