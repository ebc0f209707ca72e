/*
 * Fetches the receipt feedback for a single school notice. The payload holds only the notice id
 * from args[0], and the reply is decoded as GetSchoolNoticeFeedBackRsp. The reply is valid when
 * its feedBackList field is present; unlike GetNoticeCheckFeedbackRequest, no class id is sent and
 * an empty list is accepted.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetSchoolNoticeFeedBackReq;
import com.qualatec.thrift.cloudcampus.GetSchoolNoticeFeedBackRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * function:获取校园通知回执信息
 */
public class GetSchoolNoticeFeedBackRequest extends BaseRequest {
	public GetSchoolNoticeFeedBackRequest(ApiClient.ApiCallback callback, Object... args) {
		super(callback, args);
	}

	@Override
	public CommandType getCommandType() {
		return null;
	}

	@Override
	public String getRequestName() {
		return GetSchoolNoticeFeedBackReq.class.getSimpleName();
	}

	@Override
	public ByteBuffer buildPayload(Object... args) {
		GetSchoolNoticeFeedBackReq req = new GetSchoolNoticeFeedBackReq();
		// args[0] must be a Long, and no other argument is read.
		req.setNoticeId((Long) args[0]);
		return RequestEncoder.encode(req);
	}

	@Override
	public Class<? extends TBase> getResponseClass() {
		return GetSchoolNoticeFeedBackRsp.class;
	}

	@Override
	public boolean isValidResponse(TBase response) {
		// Short-circuit evaluation keeps the cast and the field access from running on a null
		// response.
		return (response != null && ((GetSchoolNoticeFeedBackRsp) response).feedBackList != null);
	}
}
