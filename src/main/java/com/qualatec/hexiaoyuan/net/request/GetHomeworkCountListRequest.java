/*
 * Sends a date string in a GetHomeworkCountListReq and accepts any non-null
 * GetHomeworkCountListRsp. The constructor forwards the arguments without a callback.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetHomeworkCountListReq;
import com.qualatec.thrift.cloudcampus.GetHomeworkCountListRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 获取各班作业统计
 */
public class GetHomeworkCountListRequest extends BaseRequest {

    // params: date（null表示当前）

    public GetHomeworkCountListRequest(Object... args) {
        // Only the argument array is passed to the superclass; there is no callback parameter.
        super(args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        return GetHomeworkCountListReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        GetHomeworkCountListReq req = new GetHomeworkCountListReq();
        // A null date needs an explicit null element at index 0. An empty array throws
        // ArrayIndexOutOfBoundsException, and a null array throws NullPointerException.
        req.setDate((String) args[0]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetHomeworkCountListRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        // Only a null reply is rejected.
        return response != null;
    }
}
