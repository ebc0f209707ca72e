/*
 * Requests a page of homework. buildPayload takes a CommonPageContext, the isMyUnchecked flag and
 * a classId, in that order, fills a GetHomeworkListReq and encodes it. Any non-null
 * GetHomeworkListRsp is accepted, and the request marks itself cacheable.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient.ApiCallback;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetHomeworkListReq;
import com.qualatec.thrift.cloudcampus.GetHomeworkListRsp;
import com.qualatec.thrift.common.CommandType;
import com.qualatec.thrift.common.CommonPageContext;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 获取作业列表
 */
public class HomeworkListRequest extends BaseRequest{
	
	
	// params: page, isMyUnchecked, classId

	
	public HomeworkListRequest(ApiCallback callback, Object... args) {
		super(callback, args);
	}

	public HomeworkListRequest(Object... args) {
		super(args);
	}

	@Override
	public CommandType getCommandType() {
		return CommandType.Get_HomeworkList;
	}
	
	@Override
	public String getRequestName() {
		return GetHomeworkListReq.class.getSimpleName();
	}

	@Override
	public ByteBuffer buildPayload(Object... params) {
		GetHomeworkListReq req = new GetHomeworkListReq();
		// params[0] is only cast, so null passes through to setContext. params[1] and params[2]
		// are unboxed, so they must be a non-null Boolean and a non-null Long, or the cast throws.
		req.setContext((CommonPageContext) params[0]);
		req.setIsMyUnchecked((boolean)params[1]);
		req.setClassId((long) params[2]);
		return RequestEncoder.encode(req);
	}

	@Override
	public Class<? extends TBase> getResponseClass() {
		return GetHomeworkListRsp.class;
	}

	@Override
	public boolean isValidResponse(TBase resp) {
		GetHomeworkListRsp response = (GetHomeworkListRsp)resp;
		return response != null;
	}

	/**
	 * Overriding this to return true marks the request as cacheable; any caching is done outside
	 * this class.
	 */
	@Override
	public boolean isCacheable() {
		return true;
	}

}
