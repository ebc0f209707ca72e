/*
 * Sends a GetBehaviorCountReq with no fields set and accepts any non-null GetBehaviorCountRsp. The
 * constructor passes the arguments but no callback to the superclass.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetBehaviorCountReq;
import com.qualatec.thrift.cloudcampus.GetBehaviorCountRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 获取全校表现评价统计
 */
public class GetBehaviorCountRequest extends BaseRequest {

    /**
     * The arguments given here are not read by buildPayload.
     */
    public GetBehaviorCountRequest(Object... args) {
        super(args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        return GetBehaviorCountReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        // The request is encoded with no field values.
        GetBehaviorCountReq req = new GetBehaviorCountReq();
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetBehaviorCountRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        // Only a null reply is rejected.
        return response != null;
    }
}
