/*
 * Requests the school's teacher credit ranking by sending an empty GetSchoolTeacherCreditRankReq
 * tagged with CommandType.Cmd_End. The reply is decoded as GetSchoolTeacherCreditRankRsp, and any
 * non-null reply is valid.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetSchoolTeacherCreditRankReq;
import com.qualatec.thrift.cloudcampus.GetSchoolTeacherCreditRankRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetSchoolTeacherCreditRankRequest extends BaseRequest {
    /**
     * This is the only constructor, so instances are always built without an ApiCallback.
     */
    public GetSchoolTeacherCreditRankRequest(Object... args) {
        super(args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        return GetSchoolTeacherCreditRankReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        return RequestEncoder.encode(new GetSchoolTeacherCreditRankReq());
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetSchoolTeacherCreditRankRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        // The cast binds tighter than the comparison, so this is a plain null check. Casting null
        // never throws, but a reply of another type would throw ClassCastException here.
        return ((GetSchoolTeacherCreditRankRsp)response!=null);
    }



}
