/*
 * Requests the homework count by encoding an empty GetHomeworkCountReq, so any params are ignored.
 * A GetHomeworkCountRsp reply is accepted only when it carries a homework count.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetHomeworkCountReq;
import com.qualatec.thrift.cloudcampus.GetHomeworkCountRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 获取作业数量
 */
public class HomeworkCountRequest extends BaseRequest{
	
	
	/**
	 * No parameters are needed; buildPayload ignores whatever is passed.
	 */
	public HomeworkCountRequest(Object... args) {
		super(args);
	}


	@Override
	public CommandType getCommandType() {
		// Cmd_End is returned here, the same command type LessonInfoListRequest and
		// HomeworkFeedbackByClassRequest report.
		return CommandType.Cmd_End;
	}
	
	@Override
	public String getRequestName() {
		return GetHomeworkCountReq.class.getSimpleName();
	}

	@Override
	public ByteBuffer buildPayload(Object... params) {
		GetHomeworkCountReq req = new GetHomeworkCountReq();

		return RequestEncoder.encode(req);
	}

	@Override
	public Class<? extends TBase> getResponseClass() {
		return GetHomeworkCountRsp.class;
	}

	@Override
	public boolean isValidResponse(TBase resp) {
		// Casting null succeeds in Java, so a null resp gets past the cast and fails the first
		// test, making the result false.
		GetHomeworkCountRsp response = (GetHomeworkCountRsp)resp;
		return (response != null) && (response.getHomeworkCount() != null);
	}
	
}
