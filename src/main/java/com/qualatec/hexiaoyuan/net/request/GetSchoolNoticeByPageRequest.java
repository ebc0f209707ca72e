/*
 * Fetches a page of school notices. A GetSchoolNoticeByPageReq carries an optional page context
 * and the Boolean isMyUnchecked flag, and the reply is decoded as GetSchoolNoticeByPageRsp. Any
 * non-null reply counts as valid, and the request reports itself as retryable.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetSchoolNoticeByPageReq;
import com.qualatec.thrift.cloudcampus.GetSchoolNoticeByPageRsp;
import com.qualatec.thrift.common.CommandType;
import com.qualatec.thrift.common.CommonPageContext;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 获取校园通知列表
 * 
 */
public class GetSchoolNoticeByPageRequest extends BaseRequest {
	public GetSchoolNoticeByPageRequest(ApiClient.ApiCallback callback, Object... args) {
		super(callback, args);
	}

	@Override
	public CommandType getCommandType() {
		return null;
	}

	@Override
	public String getRequestName() {
		return GetSchoolNoticeByPageReq.class.getSimpleName();
	}

	@Override
	public ByteBuffer buildPayload(Object... args) {
		GetSchoolNoticeByPageReq req = new GetSchoolNoticeByPageReq();
		// The explicit null test gives the same result as a plain cast, since casting null yields
		// null. A non-null args[0] must be a CommonPageContext.
		req.setContext((args[0] == null) ? null : (CommonPageContext) args[0]);
		// args[1] must be a Boolean, so at least two arguments are needed.
		req.setIsMyUnchecked((Boolean) args[1]);
		return RequestEncoder.encode(req);
	}

	@Override
	public Class<? extends TBase> getResponseClass() {
		return GetSchoolNoticeByPageRsp.class;
	}

	@Override
	public boolean isValidResponse(TBase response) {
		return (response != null);
	}

	@Override
	public boolean isRetryable() {
		// This matches GetPluginListRequest and the profile requests, which also opt into
		// retrying.
		return true;
	}
}
