/*
 * Represents the Hello command, which carries no encoded message. buildPayload and
 * getResponseClass return null, and isValidResponse rejects every response. The request name is
 * the literal "Hello" rather than a Thrift class name.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class HelloRequest extends BaseRequest{

    public HelloRequest(ApiClient.ApiCallback callback, Object... args) {
        super(callback, args);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.Hello;
    }

    @Override
    public String getRequestName() {
        // This is a fixed string, since no request message class is involved in this call.
        return "Hello";
    }

    @Override
    public ByteBuffer buildPayload(Object... args) {
        return null;
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return null;
    }

    @Override
    public boolean isValidResponse(TBase response) {
        // Returns false for every input, null or not.
        return false;
    }
}
