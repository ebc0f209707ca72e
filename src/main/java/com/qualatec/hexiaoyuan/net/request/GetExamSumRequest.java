/*
 * Sends a paging context in a GetExamSumReq, encoded through RequestEncoder, and accepts the
 * GetExamSumRsp only when it carries examInfo.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetExamSumReq;
import com.qualatec.thrift.cloudcampus.GetExamSumRsp;
import com.qualatec.thrift.common.CommandType;
import com.qualatec.thrift.common.CommonPageContext;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 分页获取考试成绩
 */
public class GetExamSumRequest extends BaseRequest {

    // params: context（首页为null）

    public GetExamSumRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        return GetExamSumReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        GetExamSumReq req = new GetExamSumReq();
        // A null context passes the cast unchanged. Any other type than CommonPageContext throws
        // ClassCastException.
        req.setContext((CommonPageContext) args[0]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        // The reply class also fixes the cast used in isValidResponse, so the two must change
        // together.
        return GetExamSumRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        // The null test runs before the field read, so a null reply returns false safely. A
        // non-null reply with examInfo unset returns false as well.
        GetExamSumRsp rsp = (GetExamSumRsp) response;
        return rsp != null && rsp.examInfo != null;
    }
}
