/*
 * Builds a ClearUserCountReq from a MsgType and a union id, encodes it through RequestEncoder, and
 * accepts any non-null ClearUserCountRsp.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.ClearUserCountReq;
import com.qualatec.thrift.cloudcampus.ClearUserCountRsp;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 清除插件的新消息计数
 */
public class ClearUserCountRequest extends BaseRequest {

    // params: msgType, unionId

    public ClearUserCountRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Cmd_End;
    }

    @Override
    public String getRequestName() {
        // Returns the simple class name "ClearUserCountReq".
        return ClearUserCountReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        ClearUserCountReq req = new ClearUserCountReq();
        // Expects the MsgType enum constant itself at index 0; an int code or a name string there
        // throws ClassCastException.
        req.setMsgType((MsgType) args[0]);
        // The union id is read as a String from index 1, so a numeric id must be converted to text
        // before it is passed.
        req.setUnionId((String) args[1]);
        return RequestEncoder.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return ClearUserCountRsp.class;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        // Only a null reply is rejected.
        return response != null;
    }
}
