/*
 * Requests the plugin list by sending an empty GetPluginListReq under the Get_PluginList command
 * and decoding the reply as GetPluginListRsp. Any non-null reply is valid, and the request marks
 * itself as retryable.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetPluginListReq;
import com.qualatec.thrift.cloudcampus.GetPluginListRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
    * 获取插件列表
    *
    */
public class GetPluginListRequest extends BaseRequest {

	public GetPluginListRequest(ApiClient.ApiCallback callback, Object... args) {
		super(callback, args);
	}

	@Override
	public CommandType getCommandType() {
		return CommandType.Get_PluginList;
	}

	@Override
	public String getRequestName() {
		return GetPluginListReq.class.getSimpleName();
	}

	@Override
	public ByteBuffer buildPayload(Object... args) {
		// The message carries no fields, so the constructor arguments are not used.
		return RequestEncoder.encode(new GetPluginListReq());
	}

	@Override
	public Class<? extends TBase> getResponseClass() {
		return GetPluginListRsp.class;
	}

	@Override
	public boolean isValidResponse(TBase response) {
		return response != null;
	}

	@Override
	public boolean isRetryable() {
		// Marking the call retryable is harmless here, because the empty payload is the same on
		// every attempt.
		return true;
	}

}
