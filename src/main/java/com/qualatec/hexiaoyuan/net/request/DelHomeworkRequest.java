/*
 * Sends one homework id in a DelHomeworkReq, encoded through RequestEncoder, and accepts any
 * non-null DelHomeworkRsp.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.DelHomeworkReq;
import com.qualatec.thrift.cloudcampus.DelHomeworkRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 删除作业
 */
public class DelHomeworkRequest extends BaseRequest {

    // params: homeworkId

    public DelHomeworkRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        // Returns the simple class name "DelHomeworkReq".
        return DelHomeworkReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        DelHomeworkReq req = new DelHomeworkReq();
        // The id must be a boxed Long, so a literal 3 must be passed as 3L. An empty argument
        // array throws ArrayIndexOutOfBoundsException.
        req.setHomeworkId((Long) args[0]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return DelHomeworkRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        // Only a null reply is rejected; the reply's fields are not inspected here.
        return response != null;
    }
}
