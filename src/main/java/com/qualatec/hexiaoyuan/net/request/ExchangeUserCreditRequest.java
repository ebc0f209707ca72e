/*
 * Sends a credit amount in an ExchangeUserCreditReq, encoded through RequestEncoder, and accepts
 * any non-null ExchangeUserCreditRsp.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.ExchangeUserCreditReq;
import com.qualatec.thrift.cloudcampus.ExchangeUserCreditRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 兑换积分
 */
public class ExchangeUserCreditRequest extends BaseRequest {

    // params: nCredits

    public ExchangeUserCreditRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        // Returns the simple class name "ExchangeUserCreditReq".
        return ExchangeUserCreditReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        ExchangeUserCreditReq req = new ExchangeUserCreditReq();
        // The amount must be a boxed Long. An int literal such as 100 autoboxes to Integer and
        // throws ClassCastException, so it must be passed as 100L.
        req.setNCredits((Long) args[0]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return ExchangeUserCreditRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        // Only a null reply is rejected; the reply's fields are not inspected here.
        return response != null;
    }
}
