/*
 * Sends a GetBehaviorCountListReq with no fields set and accepts any non-null
 * GetBehaviorCountListRsp. The constructor forwards only the argument array and no callback.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetBehaviorCountListReq;
import com.qualatec.thrift.cloudcampus.GetBehaviorCountListRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 获取各班表现评价使用统计
 */
public class GetBehaviorCountListRequest extends BaseRequest {

    /**
     * No callback reaches the superclass, and buildPayload ignores the arguments.
     */
    public GetBehaviorCountListRequest(Object... args) {
        super(args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        return GetBehaviorCountListReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        // No setter is called, so the encoded request carries no field values.
        GetBehaviorCountListReq req = new GetBehaviorCountListReq();
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetBehaviorCountListRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        // Only a null reply is rejected.
        return response != null;
    }
}
