/*
 * Builds the request for one class's feedback on a homework check. buildPayload copies homeworkId
 * and classId from params into a GetHomeworkCheckFeedbackReq and encodes it with RequestEncoder,
 * and any non-null GetHomeworkCheckFeedbackRsp reply is accepted.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient.ApiCallback;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetHomeworkCheckFeedbackReq;
import com.qualatec.thrift.cloudcampus.GetHomeworkCheckFeedbackRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 获取家校本作业单个班级完成情况的反馈列表详情
 */
public class HomeworkCheckFeedbackRequest extends BaseRequest{
	
	
	// params: homeworkId, classId
	public HomeworkCheckFeedbackRequest(ApiCallback callback, Object... args) {
		super(callback, args);
	}


	@Override
	public CommandType getCommandType() {
		return CommandType.Get_Homework_CheckFeedback;
	}
	
	@Override
	public String getRequestName() {
		return GetHomeworkCheckFeedbackReq.class.getSimpleName();
	}

	@Override
	public ByteBuffer buildPayload(Object... params) {
		GetHomeworkCheckFeedbackReq req = new GetHomeworkCheckFeedbackReq();
		// Each param is cast to long, so it must be a non-null Long. An Integer such as 5 throws
		// ClassCastException, and null throws NullPointerException. params[0] is the homework id
		// and params[1] the class id.
		req.setHomeworkId((long)params[0]);
		req.setClassId((long)params[1]);
		return RequestEncoder.encode(req);
	}

	@Override
	public Class<? extends TBase> getResponseClass() {
		return GetHomeworkCheckFeedbackRsp.class;
	}

	@Override
	public boolean isValidResponse(TBase resp) {
		return (resp!=null);
	}
	
}
