/*
 * Requests the user's amusement list under the Get_AmusementList command. The payload takes an
 * optional page context from the first argument and a banner flag from the fourth, while page and
 * number are always sent as zero. Any non-null decoded GetMyAmusementListRsp is accepted.
 */
package com.qualatec.hexiaoyuan.net.request;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.GetMyAmusementListReq;
import com.qualatec.thrift.cloudcampus.GetMyAmusementListRsp;
import com.qualatec.thrift.common.CommandType;
import com.qualatec.thrift.common.CommonPageContext;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetMyAmusementListRequest extends BaseRequest {

	/**
	 * This is the only constructor, so every instance is created with a callback.
	 */
	public GetMyAmusementListRequest(ApiClient.ApiCallback callback, Object... args) {
		super(callback, args);
	}

	@Override
	public CommandType getCommandType() {
		return CommandType.Get_AmusementList;
	}

	@Override
	public String getRequestName() {
		return GetMyAmusementListReq.class.getSimpleName();
	}

	@Override
	public ByteBuffer buildPayload(Object... args) {

		GetMyAmusementListReq req = new GetMyAmusementListReq();
		// When CollectionUtils reports args[0] as empty, the context is left null; otherwise
		// args[0] must be a CommonPageContext or the cast throws.
		req.setContext((CollectionUtils.isEmpty(args[0])) ? null : (CommonPageContext) args[0]);

		// 第0页
		req.setPage(0L);
		req.setNumber(0L);

		// The args array needs at least four elements, and args[3] must be a Boolean.
		req.setQueryBanner((Boolean) args[3]);
		return RequestEncoder.encode(req);
	}

	@Override
	public Class<? extends TBase> getResponseClass() {
		return GetMyAmusementListRsp.class;
	}

	@Override
	public boolean isValidResponse(TBase response) {
		return response != null && (GetMyAmusementListRsp) response != null;
	}

}
