/*
 * Asks for the viewing feedback recorded against one notice in one class. The payload is a
 * GetNoticeCheckFeedbackReq holding a notice id and a class id, and the reply is decoded as
 * GetNoticeCheckFeedbackRsp. A reply is valid only when its feedback list is non-empty.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetNoticeCheckFeedbackReq;
import com.qualatec.thrift.cloudcampus.GetNoticeCheckFeedbackRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * function:通知查看反馈信息
 */
public class GetNoticeCheckFeedbackRequest extends BaseRequest {
	public GetNoticeCheckFeedbackRequest(ApiClient.ApiCallback callback, Object... args) {
		super(callback, args);
	}

	@Override
	public CommandType getCommandType() {
		return null;
	}

	@Override
	public String getRequestName() {
		return GetNoticeCheckFeedbackReq.class.getSimpleName();
	}

	@Override
	public ByteBuffer buildPayload(Object... args) {
		GetNoticeCheckFeedbackReq req = new GetNoticeCheckFeedbackReq();
		// Both ids must arrive as Long values in a fixed order: the notice id in args[0], then the
		// class id in args[1].
		req.setNoticeId((Long) args[0]);
		req.setClassId((Long) args[1]);
		return RequestEncoder.encode(req);
	}

	@Override
	public Class<? extends TBase> getResponseClass() {
		return GetNoticeCheckFeedbackRsp.class;
	}

	@Override
	public boolean isValidResponse(TBase response) {
		// The null test runs first, so the cast and the field read never see a null response. A
		// present but empty feedback list is also rejected.
		return response != null && CollectionUtils.isNotEmpty(((GetNoticeCheckFeedbackRsp) response).feedbackList);
	}
}
