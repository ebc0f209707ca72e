/*
 * Fetches the user's own feed list one page at a time. The caller's CommonPageContext is the only
 * payload field, the call goes out as Get_MyFeedList, and the reply is decoded as
 * GetMyFeedListRsp. A reply is accepted only if it returns a page context.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetMyFeedListReq;
import com.qualatec.thrift.cloudcampus.GetMyFeedListRsp;
import com.qualatec.thrift.common.CommandType;
import com.qualatec.thrift.common.CommonPageContext;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * function:我的动态列表
 */
public class GetMyFeedListRequest extends BaseRequest {

	public GetMyFeedListRequest(ApiClient.ApiCallback callback, Object... args) {
		super(callback, args);
	}

	@Override
	public CommandType getCommandType() {
		return CommandType.Get_MyFeedList;
	}

	@Override
	public String getRequestName() {
		return GetMyFeedListReq.class.getSimpleName();
	}

	@Override
	public ByteBuffer buildPayload(Object... args) {
		GetMyFeedListReq req = new GetMyFeedListReq();
		// args[0] is cast directly, so it may be null, but any other non-CommonPageContext value
		// throws ClassCastException.
		req.setContext((CommonPageContext) args[0]);
		return RequestEncoder.encode(req);
	}

	@Override
	public Class<? extends TBase> getResponseClass() {
		return GetMyFeedListRsp.class;
	}

	@Override
	public boolean isValidResponse(TBase response) {
		GetMyFeedListRsp responseO = (GetMyFeedListRsp) response;
		// Only the returned context is checked, so no other field of the reply has any effect on
		// whether it is valid.
		return responseO != null && responseO.context != null;
	}

}
