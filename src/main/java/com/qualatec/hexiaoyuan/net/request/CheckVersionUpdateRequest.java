/*
 * Sends a CheckVersionUpdateReq with no fields set and accepts any non-null CheckVersionUpdateRsp.
 * Its constructor forwards only the argument array and no callback.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.common.CheckVersionUpdateReq;
import com.qualatec.thrift.common.CheckVersionUpdateRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 检查版本更新
 */
public class CheckVersionUpdateRequest extends BaseRequest {

    /**
     * The superclass receives no callback here, and buildPayload ignores the arguments entirely.
     */
    public CheckVersionUpdateRequest(Object... args) {
        super(args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        return CheckVersionUpdateReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        // No setter is called, so the encoded request carries no field values.
        CheckVersionUpdateReq req = new CheckVersionUpdateReq();
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return CheckVersionUpdateRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        // Only a null reply is rejected.
        return response != null;
    }
}
