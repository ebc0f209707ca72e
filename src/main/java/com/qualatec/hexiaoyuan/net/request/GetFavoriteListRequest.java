/*
 * Sends a paging context and a user id in a GetFavoriteListReq, encoded through RequestEncoder,
 * and accepts any non-null GetFavoriteListRsp.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetFavoriteListReq;
import com.qualatec.thrift.cloudcampus.GetFavoriteListRsp;
import com.qualatec.thrift.common.CommandType;
import com.qualatec.thrift.common.CommonPageContext;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 分页获取成长记录（用户收藏的动态）
 */
public class GetFavoriteListRequest extends BaseRequest {

    // params: context（首页为null）, userId

    public GetFavoriteListRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        // Returns the simple class name "GetFavoriteListReq".
        return GetFavoriteListReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        GetFavoriteListReq req = new GetFavoriteListReq();
        // A null context passes the cast unchanged; any other non-CommonPageContext value throws
        // ClassCastException.
        req.setContext((CommonPageContext) args[0]);
        // The user id here is a Long, unlike the String user id in ChangeUserInfoRequest, so the
        // same id may need converting between the two requests.
        req.setUserId((Long) args[1]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetFavoriteListRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        // Only a null reply is rejected.
        return response != null;
    }
}
