/*
 * Builds the performance-report call for one whole class. The payload is a GetPerformanceReportReq
 * holding only a class id taken from the first argument, sent under Get_PerformanceReport and
 * decoded as GetPerformanceReportRsp. GetSubjectPerformanceReportRequest uses the same command and
 * message types but also sends a subject id and a page context.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetPerformanceReportReq;
import com.qualatec.thrift.cloudcampus.GetPerformanceReportRsp;
import com.qualatec.thrift.common.CommandType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 班级成绩列表接口
 * 
 */
public class GetClassPerformanceReportRequest extends BaseRequest {

	public GetClassPerformanceReportRequest(ApiClient.ApiCallback callback, Object... args) {
		super(callback, args);
	}

	public GetClassPerformanceReportRequest(Object... args) {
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
		// args[0] must be a Long. An empty args array throws ArrayIndexOutOfBoundsException and
		// another type throws ClassCastException, both before anything is encoded.
		req.setClassId((Long) args[0]);
		return RequestEncoder.encode(req);
	}

	@Override
	public Class<? extends TBase> getResponseClass() {
		return GetPerformanceReportRsp.class;
	}

	@Override
	public boolean isValidResponse(TBase response) {
		GetPerformanceReportRsp responseO = (GetPerformanceReportRsp) response;
		// Only the presence of the reports field is tested, so an empty reports collection still
		// counts as valid.
		return responseO != null && responseO.reports != null;
	}

}
