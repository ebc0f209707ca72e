/*
 * Pages through the notice feed under the Get_Notice_Feed command. It sends a GetNoticeFeedReq
 * built from a page context and the isMyUnchecked flag, and decodes the reply as GetNoticeFeedRsp.
 * Any non-null reply is accepted without looking at its fields.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetNoticeFeedReq;
import com.qualatec.thrift.cloudcampus.GetNoticeFeedRsp;
import com.qualatec.thrift.common.CommandType;
import com.qualatec.thrift.common.CommonPageContext;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 获取通知列表
 * 
 */
public class GetNoticeFeedRequest extends BaseRequest {

	public GetNoticeFeedRequest(ApiClient.ApiCallback callback, Object... args) {
		super(callback, args);
	}

	@Override
	public CommandType getCommandType() {
		return CommandType.Get_Notice_Feed;
	}

	@Override
	public String getRequestName() {
		return GetNoticeFeedReq.class.getSimpleName();
	}

	@Override
	public ByteBuffer buildPayload(Object... args) {
		GetNoticeFeedReq req = new GetNoticeFeedReq();
		// args[0] is the page context and may be null, while args[1] must be a Boolean, so the
		// array needs at least two elements.
		req.setContext((CommonPageContext) args[0]);
		req.setIsMyUnchecked((Boolean) args[1]);
		return RequestEncoder.encode(req);
	}

	@Override
	public Class<? extends TBase> getResponseClass() {
		return GetNoticeFeedRsp.class;
	}

	@Override
	public boolean isValidResponse(TBase response) {
		GetNoticeFeedRsp responseO = (GetNoticeFeedRsp) response;
		return responseO != null;
	}

}
