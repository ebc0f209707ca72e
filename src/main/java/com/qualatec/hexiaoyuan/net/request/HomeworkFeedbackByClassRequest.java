/*
 * Requests homework feedback for one class. The two params, classId then homeWorkId, are copied as
 * longs into a GetHomeWorkFeedBackByClassReq and encoded. A reply is valid only when
 * CollectionUtils judges both the response and its homework list non-empty.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.net.ApiClient.ApiCallback;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetHomeWorkFeedBackByClassReq;
import com.qualatec.thrift.cloudcampus.GetHomeWorkFeedBackByClassRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 根据班级获取对应作业 feedback
 */
public class HomeworkFeedbackByClassRequest extends BaseRequest{
	
	
	// params: classId, homeWorkId

	public HomeworkFeedbackByClassRequest(ApiCallback<TBase> callback, Object[] params) {
		// params holds classId then homeWorkId, the order buildPayload reads them in.
		super(callback, params);
	}

	/**
	 * This constructor takes no callback, but the params must still be given in classId,
	 * homeWorkId order.
	 */
	public HomeworkFeedbackByClassRequest(Object... args) {
		super(args);
	}


	@Override
	public CommandType getCommandType() {
		return CommandType.Cmd_End;
	}
	
	@Override
	public String getRequestName() {
		return GetHomeWorkFeedBackByClassReq.class.getSimpleName();
	}

	@Override
	public ByteBuffer buildPayload(Object... params) {
		GetHomeWorkFeedBackByClassReq req = new GetHomeWorkFeedBackByClassReq();
		// The order is fixed: params[0] becomes classId and params[1] becomes homeWorkId. Swapping
		// them sends the ids the wrong way round, and each must be a non-null Long.
		req.setClassId((long)params[0]);
		req.setHomeWorkId((long)params[1]);
		return RequestEncoder.encode(req);
	}

	@Override
	public Class<? extends TBase> getResponseClass() {
		return GetHomeWorkFeedBackByClassRsp.class;
	}

	@Override
	public boolean isValidResponse(TBase resp) {
		GetHomeWorkFeedBackByClassRsp response = (GetHomeWorkFeedBackByClassRsp)resp;
		// The response object itself goes through CollectionUtils.isNotEmpty first, and the
		// homework list is read only when that test passes.
		return CollectionUtils.isNotEmpty(response) 
				&& CollectionUtils.isNotEmpty(response.getHomeWorkList());
	}
	
}
