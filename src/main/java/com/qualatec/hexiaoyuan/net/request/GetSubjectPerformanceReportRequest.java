/*
 * Fetches performance reports for one subject within a class, one page at a time. It shares the
 * Get_PerformanceReport command and the GetPerformanceReportReq and GetPerformanceReportRsp types
 * with GetClassPerformanceReportRequest, but also fills in a subject id and a page context. A
 * reply is valid when its reports field is present.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetPerformanceReportReq;
import com.qualatec.thrift.cloudcampus.GetPerformanceReportRsp;
import com.qualatec.thrift.common.CommandType;
import com.qualatec.thrift.common.CommonPageContext;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 获取指定学科的成绩
 */
public class GetSubjectPerformanceReportRequest extends BaseRequest {
	public GetSubjectPerformanceReportRequest(ApiClient.ApiCallback callback, Object... args) {
		super(callback, args);
	}

	public GetSubjectPerformanceReportRequest(Object... args) {
		super(args);
	}

	@Override
	public CommandType getCommandType() {
		return CommandType.Get_PerformanceReport;
	}

	@Override
	public String getRequestName() {
		return GetPerformanceReportReq.class.getSimpleName();
	}

	@Override
	public ByteBuffer buildPayload(Object... args) {
		GetPerformanceReportReq req = new GetPerformanceReportReq();
		req.setClassId((Long) args[0]);
		// A null args[1] falls back to subject 0; otherwise it must be a Byte. For example, args
		// {42L, (byte) 3, ctx} sends class 42 and subject 3.
		req.setSubjectId(args[1] != null ? ((Byte) args[1]).byteValue() : 0);
		// args[2] may be null, but the array still needs three elements, or this line throws
		// ArrayIndexOutOfBoundsException.
		req.setContext((CommonPageContext) args[2]);
		return RequestEncoder.encode(req);
	}

	@Override
	public Class<? extends TBase> getResponseClass() {
		return GetPerformanceReportRsp.class;
	}

	@Override
	public boolean isValidResponse(TBase response) {
		GetPerformanceReportRsp responseO = (GetPerformanceReportRsp) response;
		return responseO != null && responseO.reports != null;
	}

}
