/*
 * Pages through the user's credit operation records. args[0] supplies the CommonPageContext, the
 * call is tagged Get_CreditOperationRecord, and the reply is decoded as
 * GetUserCreditOperationListRsp. Validity depends only on the reply returning a context, the same
 * rule GetMyFeedListRequest uses.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetUserCreditOperationListReq;
import com.qualatec.thrift.cloudcampus.GetUserCreditOperationListRsp;
import com.qualatec.thrift.common.CommandType;
import com.qualatec.thrift.common.CommonPageContext;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 获取用户的学分操作记录列表接口
 */
public class GetUserCreditOperationListRequest extends BaseRequest {

	public GetUserCreditOperationListRequest(ApiClient.ApiCallback callback, Object... args) {
		super(callback, args);
	}

	@Override
	public CommandType getCommandType() {
		return CommandType.Get_CreditOperationRecord;
	}

	@Override
	public String getRequestName() {
		return GetUserCreditOperationListReq.class.getSimpleName();
	}

	@Override
	public ByteBuffer buildPayload(Object... args) {
		GetUserCreditOperationListReq req = new GetUserCreditOperationListReq();
		// args[0] may be null, but any type other than CommonPageContext throws
		// ClassCastException.
		req.setContext((CommonPageContext) args[0]);
		return RequestEncoder.encode(req);
	}

	@Override
	public Class<? extends TBase> getResponseClass() {
		return GetUserCreditOperationListRsp.class;
	}

	@Override
	public boolean isValidResponse(TBase response) {
        GetUserCreditOperationListRsp responseO = (GetUserCreditOperationListRsp) response;
		// The records themselves are not inspected, so any reply that has a context is accepted,
		// whatever else it holds.
		return responseO != null && responseO.context != null;
	}

}
